// Stand-in for the 7moor customer-service SDK's com.m7.imkfsdk.KfStartHelper (not on Maven
// Central). There is no chat service to reach: initSdkChat records the chat request (with the
// server group set on RequestUrl) and opens nothing.
package com.m7.imkfsdk;

import android.app.Activity;

import com.moor.imkf.requesturl.RequestUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KfStartHelper {

    /** One initSdkChat call. */
    public static final class ChatRequest {
        public final String accessId;
        public final String userName;
        public final String userId;
        public final int requestBasic;

        ChatRequest(String accessId, String userName, String userId, int requestBasic) {
            this.accessId = accessId;
            this.userName = userName;
            this.userId = userId;
            this.requestBasic = requestBasic;
        }
    }

    /**
     * Shared by every helper for the life of the process and never cleared. ChatRequest and
     * getRequests exist only in this stub.
     */
    private static final List<ChatRequest> requests = Collections.synchronizedList(new ArrayList<>());

    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        if (activity.isFinishing()) {
            return;
        }
        requests.add(new ChatRequest(accessId, userName, userId, RequestUrl.getRequestBasic()));
    }

    /** The chat requests made so far, oldest first. */
    public static List<ChatRequest> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }
}
