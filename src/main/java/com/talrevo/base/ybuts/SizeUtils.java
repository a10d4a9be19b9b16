package com.talrevo.base.ybuts;

import android.content.res.Resources;

/**
 * Size conversions by the screen's density.
 */
public class SizeUtils {
    /** dp to pixels, rounded to the nearest pixel: 10 dp at density 2.75 gives 28 px. */
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
