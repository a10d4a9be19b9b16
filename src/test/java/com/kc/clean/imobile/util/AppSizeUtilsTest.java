/*
 * Checks that isUpdata(local, server) compares versions part by part as numbers, and that a
 * missing part counts lower. For example, 1.9.3 against 1.10.0 is an update, even though comparing
 * them as text says otherwise.
 */
package com.kc.clean.imobile.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSizeUtilsTest {
    @Test
    public void updateOnlyWhenTheServerVersionIsNumericallyHigher() {
        assertTrue(AppSizeUtils.isUpdata("1.9.3", "1.10.0"));
        assertTrue(AppSizeUtils.isUpdata("1.0", "1.0.1"));
        assertFalse(AppSizeUtils.isUpdata("1.0.0", "1.0.0"));
        assertFalse(AppSizeUtils.isUpdata("1.0.1", "1.0"));
        assertFalse(AppSizeUtils.isUpdata("2.0.0", "1.99.99"));
    }
}
