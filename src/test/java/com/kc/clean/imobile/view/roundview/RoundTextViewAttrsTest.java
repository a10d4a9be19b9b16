/*
 * Checks how RoundViewHelper, the delegate that RoundConstraintLayout builds from its
 * AttributeSet, reads the rv_ attributes and turns them into a background. The first test gives
 * every attribute its own value: colours that differ only in their last digit, and sizes from 11
 * to 18 px. That way, a value read through the wrong index shows up in the wrong field. The second
 * test builds the background and checks the colours of the drawable for the pressed state when no
 * pressed gradient colours are set.
 */
package com.kc.clean.imobile.view.roundview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import org.robolectric.RuntimeEnvironment;

import app.chart.adapter.RoundViewHelper;
import com.kc.clean.imobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundTextViewAttrsTest {

    /** RoundViewHelper reads the RoundTextView attributes by index: each must land in its own field. */
    @Test
    public void eachAttributeIsReadIntoItsField() {
        Context context = RuntimeEnvironment.getApplication();
        // Sizes are given in px so they arrive unchanged whatever the screen density: "11px" reads
        // as 11.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_backgroundColor, "#ff000001")
                .addAttribute(R.attr.rv_backgroundEndColor, "#ff000002")
                .addAttribute(R.attr.rv_backgroundPressColor, "#ff000003")
                .addAttribute(R.attr.rv_backgroundPressEndColor, "#ff000004")
                .addAttribute(R.attr.rv_backgroundPressStartColor, "#ff000005")
                .addAttribute(R.attr.rv_backgroundStartColor, "#ff000006")
                .addAttribute(R.attr.rv_cornerRadius, "11px")
                .addAttribute(R.attr.rv_cornerRadius_BL, "12px")
                .addAttribute(R.attr.rv_cornerRadius_BR, "13px")
                .addAttribute(R.attr.rv_cornerRadius_TL, "14px")
                .addAttribute(R.attr.rv_cornerRadius_TR, "15px")
                .addAttribute(R.attr.rv_isRadiusHalfHeight, "true")
                .addAttribute(R.attr.rv_isRippleEnable, "false")
                .addAttribute(R.attr.rv_isWidthHeightEqual, "true")
                .addAttribute(R.attr.rv_strokeColor, "#ff000007")
                .addAttribute(R.attr.rv_strokeDashGap, "16px")
                .addAttribute(R.attr.rv_strokeDashWidth, "17px")
                .addAttribute(R.attr.rv_strokePressColor, "#ff000008")
                .addAttribute(R.attr.rv_strokeWidth, "18px")
                .addAttribute(R.attr.rv_textPressColor, "#ff000009")
                .build();

        // The layout's constructor reads the attributes into its delegate.
        RoundViewHelper h = new RoundConstraintLayout(context, attrs).getDelegate();

        assertEquals(0xff000001, h.solidColor);
        assertEquals(0xff000002, h.gradientEndColor);
        // The pressed background colour is kept in the field named rippleColor.
        assertEquals(0xff000003, h.rippleColor);
        assertEquals(0xff000004, h.pressedEndColor);
        assertEquals(0xff000005, h.pressedStartColor);
        assertEquals(0xff000006, h.gradientStartColor);
        assertEquals(11, h.cornerRadius);
        assertEquals(12, h.bottomLeftRadius);
        assertEquals(13, h.bottomRightRadius);
        assertEquals(14, h.topLeftRadius);
        assertEquals(15, h.topRightRadius);
        // These two flags are read through methods, while the others are plain fields.
        assertTrue(h.isRadiusHalfHeight());
        assertFalse(h.rippleEnabled);
        assertTrue(h.isWidthHeightEqual());
        assertEquals(0xff000007, h.strokeColor);
        assertEquals(16, h.dashGap);
        assertEquals(17, h.dashWidth);
        assertEquals(0xff000008, h.pressedStrokeColor);
        assertEquals(18, h.strokeWidth);
        assertEquals(0xff000009, h.pressedTextColor);
    }

    /** With or without the ripple, an unset pressed gradient color falls back to the normal one, not the 'not set' marker. */
    @Test
    public void anUnsetPressedGradientFallsBackToTheNormalOne() {
        Context context = RuntimeEnvironment.getApplication();
        // The ripple setting doubles as the assert message, so a failure shows which case broke.
        for (String ripple : new String[] {"true", "false"}) {
            // Only the normal gradient ends and a pressed stroke colour are set; neither pressed
            // gradient colour is given.
            RoundViewHelper gradient = new RoundConstraintLayout(context, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.rv_backgroundStartColor, "#ff112233")
                    .addAttribute(R.attr.rv_backgroundEndColor, "#ff445566")
                    .addAttribute(R.attr.rv_strokePressColor, "#ff000008")
                    .addAttribute(R.attr.rv_isRippleEnable, ripple)
                    .build()).getDelegate();
            gradient.updateBackground();
            // Both ripple settings produce a state list; otherwise this cast would fail.
            StateListDrawable states = (StateListDrawable) gradient.view.getBackground();
            GradientDrawable pressed = (GradientDrawable) states.getStateDrawable(states.findStateDrawableIndex(new int[] {android.R.attr.state_pressed}));
            // The pressed drawable repeats the normal start and end colours.
            assertArrayEquals(ripple, new int[] {0xff112233, 0xff445566}, pressed.getColors());
        }
    }
}
