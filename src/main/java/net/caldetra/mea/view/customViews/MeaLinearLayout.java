/*
 * Gives a LinearLayout a background color chosen from custom attributes at inflation, remembers
 * that color as the base, and on touch animates toward a darker shade and back. The background is
 * chosen in this order: a tablet color, then one of the boolean flags backed by MeaColor, then a
 * plain android:background color, and otherwise the parent's color once attached. bgColor is
 * shared by the setBackgroundColor override and the touch animation. The colorIsChanging and
 * isReversing flags stop animated frames from overwriting bgColor. The press effect exists only
 * after setOnClickListener is called, and only while changeColor is true.
 */
package net.caldetra.mea.view.customViews;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;

public class MeaLinearLayout extends LinearLayout {

	private static final String TAG = "MeaLinearLayout";
	private boolean changeColor = true;
	/**
	 * Base color that the press animation darkens and restores to; it stays -1 until a color is
	 * stored.
	 */
	private int bgColor = -1;
	private int darkerBgColor = -1;
	private boolean isTablet = false;
	/**
	 * Set on ACTION_DOWN and cleared only when the reverse animation ends; while it is set,
	 * setBackgroundColor leaves bgColor untouched.
	 */
	private boolean colorIsChanging = false;
	/**
	 * True when no flag or android:background was given; the color is then resolved in
	 * onAttachedToWindow.
	 */
	private boolean useParent = false;
	private boolean isReversing = false;

	public MeaLinearLayout(Context context) {
		// This constructor skips isTablet and checkAttrs, so the fields keep their defaults.
		super(context);
	}

	public MeaLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		isTablet = Utils.isTablet(context);
		checkAttrs(context, attrs, 0);
	}

	public MeaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		isTablet = Utils.isTablet(context);
		checkAttrs(context, attrs, defStyle);
	}

	public MeaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		isTablet = Utils.isTablet(context);
		checkAttrs(context, attrs, defStyleAttr);
	}

	public void disableColorChange() {
		changeColor = false;
	}

	public void enableColorChange() {
		changeColor = true;
	}

	private void checkAttrs(Context context, AttributeSet attrs, int defStyle) {
		int[] bg = new int[]{android.R.attr.background};
		// The three arrays read the same attrs against different attribute sets, and all are
		// recycled at the end.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MeaLayout, defStyle, 0);
		TypedArray bga = context.obtainStyledAttributes(attrs, bg, defStyle, 0);
		TypedArray colorChangeTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MeaColorChange, defStyle, 0);
		boolean isSetByTabletColor = false;

		if (isTablet) {
			// Presence is tested with hasValue; the value itself is read with getColor below.
			if (ta.hasValue(R.styleable.MeaLayout_layout_tabletbackgroundcolor)) {
				setBackgroundColor(ta.getColor(R.styleable.MeaLayout_layout_tabletbackgroundcolor, -1));
				isSetByTabletColor = true;
			}
		}
		// Equivalent to "no tablet color was applied"; the first true flag below wins, e.g.
		// lighter beats corporate.
		if (!isTablet || (isTablet && !isSetByTabletColor)) {
			if (ta.getBoolean(R.styleable.MeaLayout_layout_lighterbackground, false)) {
				setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
			} else if (ta.getBoolean(R.styleable.MeaLayout_layout_corporatebackground, false)) {
				setBackgroundColor(MeaColor.getInstance().getCorporateBackgroundColor());
			} else if (ta.getBoolean(R.styleable.MeaLayout_layout_corporatecontrastbackground, false)) {
				setBackgroundColor(MeaColor.getInstance().getCorporateContrastColor());
			} else if (ta.getBoolean(R.styleable.MeaLayout_layout_background, false)) {
				setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
			} else if (bga.getString(0) == null) {
				useParent = true;
			} else {
				// Only a color background is parsed; a drawable reference is left as applied by the
				// framework.
				TypedValue bgValue = bga.peekValue(0);
				// Color types cover #RGB through #AARRGGBB literals; other types such as
				// references skip this branch.
				if (bgValue != null && bgValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
						&& bgValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
					// The string form of the color, e.g. "#ff336699", is re-parsed so it passes
					// through the override and is recorded as bgColor.
					setBackgroundColor(Color.parseColor(bga.getString(0)));
				}
			}
		}
		// Defaults to true when the attribute is absent.
		changeColor = colorChangeTypedArray.getBoolean(R.styleable.MeaColorChange_change, true);

		ta.recycle();
		bga.recycle();
		colorChangeTypedArray.recycle();
	}

	@Override
	public void setBackgroundColor(int color) {
		// Only calls made outside an animation update bgColor, so frames from the press animation
		// never replace the base.
		if (!colorIsChanging && !isReversing) {
			bgColor = color;
		}
		super.setBackgroundColor(color);
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		// Each call installs a new touch listener that replaces any earlier OnTouchListener.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (!changeColor) {
					return false;
				}

				float[] hsv = new float[3];

				Color.colorToHSV(bgColor, hsv);
				// Lowers brightness to 90%, e.g. V 1.0 for white becomes 0.9, giving a light grey.
				hsv[2] *= 0.9f;

				darkerBgColor = Color.HSVToColor(hsv);

				// A new 250 ms animator from bgColor to the darker shade is built on every touch
				// event, including moves.
				final ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), bgColor, darkerBgColor);
				colorAnim.setDuration(250);

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						colorIsChanging = true;
						colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animator) {
								setBackgroundColor((Integer) animator.getAnimatedValue());
							}
						});
						colorAnim.start();
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						// Reverses a fresh animator, which has no update listener, so the color is
						// restored by the end callback.
						isReversing = true;
						colorAnim.reverse();
						colorAnim.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								isReversing = false;
								colorIsChanging = false;
								// Both flags are cleared first, so this call and any later
								// external calls store into bgColor again.
								setBackgroundColor(bgColor);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						});
						break;
				}
				// Returning false leaves the event unconsumed, so the click listener passed to
				// super still receives it.
				return false;
			}
		});

		super.setOnClickListener(l);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getParent() != null && useParent) {
			Drawable background = ((View) getParent()).getBackground();
			// Only a solid ColorDrawable parent background is copied; any other drawable leaves
			// this view's background as it is.
			if (background instanceof ColorDrawable) {
				bgColor = ((ColorDrawable) background).getColor();
				setBackgroundColor(bgColor);
			}
		}
	}

}
