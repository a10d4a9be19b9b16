/*
 * div(a, b, scale) rounds the quotient to scale decimals, half up: 1/8 = 0.125 gives 0.13, 2/3
 * gives 0.67, and 1990 cents become 19.9.
 */
package com.kc.clean.imobile.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArithUtilTest {
    @Test
    public void priceInCentsIsDividedAndRoundedHalfUp() {
        assertEquals(19.9, ArithUtil.div(1990.0, 100.0, 2), 0.0);
        assertEquals(0.13, ArithUtil.div(1.0, 8.0, 2), 0.0);
        assertEquals(0.67, ArithUtil.div(2.0, 3.0, 2), 0.0);
    }
}
