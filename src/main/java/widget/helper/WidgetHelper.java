/*
 * Stateless static helpers with no shared state of their own. Their only outside dependency is the
 * static YBastApp.instance, which the permission check needs to be set before it can answer true.
 * The list parser is lenient: pieces that are not numbers are skipped, so they never fail the
 * call.
 */
package widget.helper;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.talrevo.base.ybase.YBastApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers of the talrevo code: strings, number lists, the phone permission and the
 * pinned-widget callback action.
 */
public final class WidgetHelper {
    /** Action of the broadcast the launcher sends when a pinned widget has been added. */
    public static final String ACTION_WIDGET_CREATED = "com.kc.clean.imobile.action.WIDGET_CREATED";

    /** Hidden texts stay hidden here: the text is given back as it is. */
    public static String decode(String text) {
        return text;
    }

    /**
     * The integers of a comma list such as "3,5, 8". When the text holds none, the fallback's
     * numbers (if it is a list of numbers), else an empty list.
     */
    public static List<Integer> loadIntList(Object fallback, String text) {
        List<Integer> out = new ArrayList<>();
        // A null text is treated like one with no numbers, so only the fallback can fill the list.
        if (text != null) {
            for (String part : text.split(",")) {
                String p = part.trim();
                if (p.isEmpty()) continue;
                try {
                    // Pieces that are not numbers are dropped silently: "3,x,8" gives [3, 8].
                    out.add(Integer.parseInt(p));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // The fallback is used only when nothing parsed: "a,b" with fallback [1, 2.7] gives [1,
        // 2], because intValue truncates.
        if (out.isEmpty() && fallback instanceof List) {
            for (Object o : (List<?>) fallback) {
                if (o instanceof Number) out.add(((Number) o).intValue());
            }
        }
        return out;
    }

    /** Whether the app holds the phone-state permission (needed for the IMEI). */
    public static boolean hasPermission() {
        // Before the app instance is set, this answers false instead of calling into
        // ContextCompat.
        return YBastApp.instance != null && ContextCompat.checkSelfPermission(YBastApp.instance,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The action AppWgBroadcastReceiver answers: the pinned-widget callback. */
    public static String getTag() {
        return ACTION_WIDGET_CREATED;
    }
}
