// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (Umeng analytics, not on Maven Central).
// An analytics service is not rebuilt: events and settings are only kept in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    private static volatile PageMode pageMode;
    /**
     * Grows without limit for the life of the process; getRecordedEvents has no Umeng counterpart.
     */
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static PageMode getPageCollectionMode() {
        return pageMode;
    }

    /** The event ids recorded so far, oldest first. */
    public static List<String> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
