/*
 * Turns the RoundTextView styled attributes of a view into its background: flat or left-to-right
 * gradient shapes with corner radii, a possibly dashed stroke and a pressed variant. On Lollipop
 * and later with ripple enabled and no gradient, the background is a RippleDrawable instead. The
 * constructor only reads attributes into the public fields, and nothing is drawn until
 * updateBackground runs, which both setters call after changing a field. updateBackground,
 * applyShape and applyGradient share normalDrawable, pressedDrawable and cornerRadii, so each call
 * reconfigures the same objects. For a TextView it can also install a pressed text color.
 */
package app.chart.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.kc.clean.imobile.R;

public class RoundViewHelper {
	public View view;
	public Context context;

	public int solidColor;
	public int gradientStartColor;
	public int gradientEndColor;
	public int rippleColor;
	public int pressedStartColor;
	public int pressedEndColor;
	public int topLeftRadius;
	public int topRightRadius;
	public int bottomLeftRadius;
	public int bottomRightRadius;
	public int cornerRadius;
	public int strokeWidth;
	public int strokeColor;
	public int pressedStrokeColor;
	public int dashGap;
	public int dashWidth;
	public int pressedTextColor;

	public boolean radiusHalfHeight;
	public boolean widthHeightEqual;
	public boolean rippleEnabled;

	/**
	 * Reused by every updateBackground call; applyShape or applyGradient overwrite its colors,
	 * corners and stroke each time.
	 */
	public GradientDrawable normalDrawable = new GradientDrawable();
	public GradientDrawable pressedDrawable = new GradientDrawable();
	/**
	 * Eight floats, an x and a y radius per corner in the order top-left, top-right, bottom-right,
	 * bottom-left, which is the layout GradientDrawable.setCornerRadii takes.
	 */
	public float[] cornerRadii = new float[8];

	public RoundViewHelper(View view, Context context, AttributeSet attrs) {
		this.view = view;
		this.context = context;
		loadAttributes(context, attrs);
	}

	/**
	 * Scales by screen density and adds 0.5 before the int cast truncates, so the result rounds to
	 * the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
	 */
	public int dpToPx(float dp) {
		return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final ColorStateList createRippleColorList(int normalColor, int rippleColor) {
		return new ColorStateList(
				new int[][] {
						new int[] {android.R.attr.state_pressed},
						new int[] {android.R.attr.state_focused},
						new int[] {android.R.attr.state_activated},
						new int[0]
				},
				new int[] {
						rippleColor, rippleColor, rippleColor,
						normalColor
				}
		);
	}

	public boolean isRadiusHalfHeight() {
		return radiusHalfHeight;
	}

	public boolean isWidthHeightEqual() {
		return widthHeightEqual;
	}

	/**
	 * Redraws at once with the new fill, but a gradient still takes precedence whenever both
	 * gradient colors are nonzero.
	 */
	public void setSolidColor(int solidColor) {
		this.solidColor = solidColor;
		updateBackground();
	}

	/**
	 * The TypedArray is recycled only after every read.
	 */
	public final void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);

		solidColor = a.getColor(R.styleable.RoundTextView_rv_backgroundColor, 0);

		// Both default to 0, and updateBackground uses a gradient only when both are nonzero, so a
		// fully transparent end color (0) turns the gradient off.
		gradientStartColor = a.getColor(R.styleable.RoundTextView_rv_backgroundStartColor, 0);
		gradientEndColor = a.getColor(R.styleable.RoundTextView_rv_backgroundEndColor, 0);

		// Integer.MAX_VALUE marks a pressed-state color that was not set
		rippleColor = a.getColor(R.styleable.RoundTextView_rv_backgroundPressColor, Integer.MAX_VALUE);

		pressedStartColor = a.getColor(R.styleable.RoundTextView_rv_backgroundPressStartColor, Integer.MAX_VALUE);
		pressedEndColor = a.getColor(R.styleable.RoundTextView_rv_backgroundPressEndColor, Integer.MAX_VALUE);

		// getDimensionPixelSize already yields pixels, unlike setCornerRadius below, whose
		// argument is in dp.
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius, 0);
		strokeWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);

		strokeColor = a.getColor(R.styleable.RoundTextView_rv_strokeColor, 0);

		pressedStrokeColor = a.getColor(R.styleable.RoundTextView_rv_strokePressColor, Integer.MAX_VALUE);

		dashGap = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeDashGap, 0);
		dashWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeDashWidth, 0);

		pressedTextColor = a.getColor(R.styleable.RoundTextView_rv_textPressColor, Integer.MAX_VALUE);

		radiusHalfHeight = a.getBoolean(R.styleable.RoundTextView_rv_isRadiusHalfHeight, false);
		widthHeightEqual = a.getBoolean(R.styleable.RoundTextView_rv_isWidthHeightEqual, false);
		// Any per-corner radius above zero makes applyShape and applyGradient use all four
		// per-corner values and ignore cornerRadius, so corners left unset come out square.
		topLeftRadius = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_TL, 0);
		topRightRadius = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_TR, 0);
		bottomLeftRadius = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_BL, 0);
		bottomRightRadius = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_BR, 0);

		// Defaults to true, so on API 21 and later a flat background gets a RippleDrawable unless
		// the attribute is false.
		rippleEnabled = a.getBoolean(R.styleable.RoundTextView_rv_isRippleEnable, true);

		a.recycle();
	}

	@SuppressLint("ObsoleteSdkInt")
	public void updateBackground() {
		// Built on every call, but it only becomes the background on the gradient path or when the
		// ripple path is not taken.
		StateListDrawable selector = new StateListDrawable();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && rippleEnabled) {
			// With a gradient, even this ripple-enabled path uses the state selector; only the
			// flat-color case below gets a ripple.
			if (gradientStartColor != 0 && gradientEndColor != 0) {
				applyGradient(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);

				selector.addState(new int[] { -android.R.attr.state_pressed }, normalDrawable);

				// && binds tighter than ||. The pressed gradient is added when both pressed colors
				// are set, or when a pressed stroke color is set; each unset pressed value falls
				// back to its normal one.
				if (pressedStartColor != Integer.MAX_VALUE && pressedEndColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
					applyGradient(pressedDrawable, pressedStartColor == Integer.MAX_VALUE ? gradientStartColor : pressedStartColor, pressedEndColor == Integer.MAX_VALUE ? gradientEndColor : pressedEndColor, pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
					selector.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
				}
				view.setBackground(selector);
			}
			else {
				applyShape(normalDrawable, solidColor, strokeColor);
				// The ripple wraps normalDrawable as its content; with rippleColor unset it falls
				// back to solidColor, so the ripple has the same color as the fill.
				RippleDrawable rippleDrawable = new RippleDrawable(createRippleColorList(solidColor, rippleColor == Integer.MAX_VALUE ? solidColor : rippleColor), normalDrawable, null);
				view.setBackground(rippleDrawable);
			}
		}
		else {
			if (gradientStartColor != 0 && gradientEndColor != 0) {
				applyGradient(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);

				selector.addState(new int[] { -android.R.attr.state_pressed }, normalDrawable);

				if (pressedStartColor != Integer.MAX_VALUE && pressedEndColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
					applyGradient(pressedDrawable, pressedStartColor == Integer.MAX_VALUE ? gradientStartColor : pressedStartColor, pressedEndColor == Integer.MAX_VALUE ? gradientEndColor : pressedEndColor, pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
					selector.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
				}
			}
			else {
				applyShape(normalDrawable, solidColor, strokeColor);

				selector.addState(new int[] { -android.R.attr.state_pressed }, normalDrawable);

				// No ripple exists on this path, so rippleColor serves as the pressed fill; for
				// example, with rippleColor unset but pressedStrokeColor set, the pressed shape
				// keeps solidColor and only its stroke changes.
				if (rippleColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
					applyShape(pressedDrawable, rippleColor == Integer.MAX_VALUE ? solidColor : rippleColor, pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
					selector.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
				}
			}

			// View.setBackground exists from API 16; older releases need the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(selector);
			}
			else {
				view.setBackgroundDrawable(selector);
			}
		}

		if (view instanceof TextView && pressedTextColor != Integer.MAX_VALUE) {
			// The current default text color becomes the non-pressed color, so the text color must
			// already be set before this runs.
			final int normalColor = ((TextView)view).getTextColors().getDefaultColor();
			((TextView)view).setTextColor(
					new ColorStateList(
						new int[][] { new int[] { -android.R.attr.state_pressed } , new int[] { android.R.attr.state_pressed } },
	                    new int[] { normalColor, pressedTextColor }
					)
			);
		}
	}

	/**
	 * Fills with one flat color; the corner choice and the stroke are set exactly as in
	 * applyGradient.
	 */
	public final void applyShape(GradientDrawable drawable, int fillColor, int strokeColor) {
		drawable.setColor(fillColor);
		if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
			cornerRadii[0] = cornerRadii[1] = topLeftRadius;
			cornerRadii[2] = cornerRadii[3] = topRightRadius;
			cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
			cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
			drawable.setCornerRadii(cornerRadii);
		} else {
			// cornerRadius applies only when no per-corner radius is above zero.
			drawable.setCornerRadius(cornerRadius);
		}
		// A dashWidth of 0, the default, draws a continuous stroke.
		drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
	}

	/**
	 * Unlike the attribute, this argument is in dp and is converted by dpToPx before the redraw;
	 * per-corner radii above zero still take precedence over it.
	 */
	public void setCornerRadius(int radius) {
		this.cornerRadius = dpToPx(radius);
		updateBackground();
	}

	public final void applyGradient(GradientDrawable drawable, int startColor, int endColor, int strokeColor) {
		// Colors run from start on the left to end on the right, for both the normal and the
		// pressed drawable.
		drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		drawable.setColors(new int[] {startColor, endColor});

		if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
			cornerRadii[0] = cornerRadii[1] = topLeftRadius;
			cornerRadii[2] = cornerRadii[3] = topRightRadius;
			cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
			cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
			drawable.setCornerRadii(cornerRadii);
		}
		else {
			drawable.setCornerRadius(cornerRadius);
		}

		drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
	}
}
