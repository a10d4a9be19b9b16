/*
 * Checks that doubleClick drops a click that comes too soon after the last one it accepted. Time
 * is moved only on Robolectric's main-looper clock, so the window is measured on that clock.
 */
package com.kc.clean.imobile.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RxUtilsTest {
    @Test
    public void secondClickWithinTheWindowIsDropped() {
        View view = new View(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        RxUtils.doubleClick(view, () -> clicks[0]++);

        view.performClick();
        // 200 ms is still inside the window, so the next click is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        view.performClick();
        assertEquals(1, clicks[0]);

        // A full interval has now passed since the accepted click, so the next click counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RxUtils.CLICK_INTERVAL_MS));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
