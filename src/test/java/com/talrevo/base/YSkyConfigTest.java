/*
 * Tests YSky's first-config request against the stub server. init() stores the app settings, and
 * reqYFirstSerConfig() fetches the config, stores it for RemoteConfig and YSky to read, and ends
 * by calling finish() on the main thread. The second test shows that finish() still comes when the
 * backend is down.
 */
package com.talrevo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kc.clean.imobile.WithStubServer;
import com.talrevo.base.mode.YConfigs;
import com.talrevo.base.yok.YOkCallBack;

import java.util.Arrays;

import app.config.RemoteConfig;
import app.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YSkyConfigTest extends WithStubServer {

    /**
     * Records that finish() ran. await() polls up to 10 s of real time, sleeping 20 ms and then
     * idling the main looper, so that a callback posted from a network thread gets to run.
     */
    static class Done extends YOkCallBack {
        boolean finished;

        @Override
        public void finish() {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            finished = true;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!finished && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("finish() was not called", finished);
        }
    }

    /** The served config is stored: RemoteConfig and YSky read its values afterwards. */
    @Test
    public void firstServerConfigIsStored() throws Exception {
        YConfigs configs = new YConfigs();
        configs.setAppSource("sjiql");
        configs.setAppChannel("test");
        configs.setAppPackage("com.kc.clean.imobile");
        configs.setAppVersion("1.0.0");
        YSky.init(configs);
        // init() stores the app source in AppPrefs at once, before any request.
        assertEquals("sjiql", AppPrefs.getInstance().getAppSource());

        Done done = new Done();
        YSky.reqYFirstSerConfig(done, false);
        done.await();

        RemoteConfig rc = RemoteConfig.getInstance();
        // All of these values come from the config the stub server serves.
        assertFalse(YSky.getYIsShow());
        assertTrue(rc.isYReady());
        assertEquals(20, rc.getYCInterTime());
        assertEquals(Arrays.asList(9, 12, 18, 21), rc.getYLightTime());
        // A time of 23:30 falls in the slot whose position is "night".
        assertEquals("night", rc.getYPositionDetailBean("23:30").getPosition());
        assertEquals("com.kc.clean.imobile", rc.getPkg());
    }

    /** Without the backend the callback still comes. */
    @Test
    public void finishIsCalledWhenTheBackendIsDown() throws Exception {
        // The server stays down only inside the try block; finally restarts it for the tests that
        // follow.
        StubServer.stop();
        try {
            Done done = new Done();
            YSky.reqYFirstSerConfig(done, true);
            done.await();
        } finally {
            StubServer.start();
        }
    }
}
