/*
 * Checks the options GlideApp puts on its requests. A request built through GlideApp.with carries
 * the ARGB_8888 decode format and has hardware bitmaps off, and on a low-RAM device the format
 * becomes RGB_565. Each test reads request.getOptions() without starting a load, so no image has
 * to exist.
 */
package com.kc.clean.imobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * This runs both before and after each test. Glide is then built again inside the test, after
     * any low-RAM flag is set, and it is not left over for the next test.
     */
    @Before
    @After
    public void tearDownGlide() {
        GlideApp.tearDown();
    }

    @Test
    public void withGivesGlideRequestsWhoseRequestsCarryTheModuleOptions() {
        GlideRequests requests = GlideApp.with(context);
        GlideRequest<Drawable> request = requests.load("file:///nothing.png");

        assertSame(GlideRequests.class, requests.getClass());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, request.getOptions().get(Downsampler.DECODE_FORMAT));
        assertEquals(Boolean.FALSE, request.getOptions().get(Downsampler.ALLOW_HARDWARE_CONFIG));
    }

    @Test
    public void lowRamDeviceDecodesRgb565() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The flag is set before the first GlideApp.with call, which builds Glide for this device
        // state.
        shadowOf(am).setIsLowRamDevice(true);

        GlideRequest<Drawable> request = GlideApp.with(context).load(android.R.drawable.ic_menu_delete);

        assertTrue(am.isLowRamDevice());
        assertEquals(DecodeFormat.PREFER_RGB_565, request.getOptions().get(Downsampler.DECODE_FORMAT));
    }
}
