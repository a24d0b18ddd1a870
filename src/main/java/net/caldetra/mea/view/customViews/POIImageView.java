/*
 * An ImageView that animates a zoom toward a point of its bitmap, then places a pulsing marker and
 * an optional popup over that point. setImage must run first, because smoothZoomToPosition turns
 * bitmap coordinates into view pixels with the factor setImage stores. Each zoom records its
 * scale, pivot and translation in the mLast* fields. A later zoom or smoothZoomOut reads those
 * fields to animate back from the state currently shown. The marker and popup live in
 * RelativeLayouts outside this view and are found by id.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;

public class POIImageView extends ImageView {

	private static final int ZOOM_DURATION = 1200;
	/**
	 * Factor from bitmap pixels to view pixels, set by setImage and 1 until then.
	 */
	private float mBitmapScale = 1f;
	private ImageView mPointImage;

	/**
	 * The mLast* fields describe the zoom currently on screen, and mLastScale of 1 means not
	 * zoomed in.
	 */
	private float mLastRawX = 0;
	private float mLastRawY = 0;
	private float mLastScale = 1f;
	private int mPointX = 0;
	private int mPointY = 0;
	private float mTransformX = 0;
	private float mTransformY = 0;
	private float mLastTransformX = 0;
	private float mLastTransformY = 0;

	public POIImageView(Context context) {
		super(context);
	}

	public POIImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public POIImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * select and animate image to position
	 */
	public void smoothZoomToPosition(int x, int y, final float scale, final OnClickListener clickListener, final RelativeLayout popUpLayout, final String link) {
		mPointX = (int) (x * mBitmapScale);
		mPointY = (int) (y * mBitmapScale);
		mTransformX = 0;
		mTransformY = 0;

		// The translation pushes the scaled image back so that no empty strip shows at an edge.
		// For example, with width 1000, scale 2 and point x 100, 100 - 250 < 0, so mTransformX =
		// 100. Scaling about pivot 100 moves the left edge to -100, and the +100 shift returns it
		// to 0. With point x 900, the result is -100 and the right edge goes from 1100 back to
		// 1000.
		if (mPointX - getWidth() / scale * 0.5 < 0) {
			mTransformX = mPointX * (scale - 1);
		} else if (mPointX + getWidth() / scale * 0.5 > getWidth()) {
			mTransformX = (mPointX - getWidth()) * (scale - 1);
		}

		if (mPointY - getHeight() / scale * 0.5 < 0) {
			mTransformY = mPointY * (scale - 1);
		} else if (mPointY + getHeight() / scale * 0.5 > getHeight()) {
			mTransformY = (mPointY - getHeight()) * (scale - 1);
		}

		AnimationSet set = new AnimationSet(true);
		// When a zoom is already shown, a scale-out phase about the old pivot is played first.
		final boolean isZoomedIn = mLastScale != 1f;
		if (isZoomedIn) {
			ScaleAnimation scaleOut = new ScaleAnimation(mLastScale, 1f, mLastScale, 1f, Animation.ABSOLUTE, mLastRawX, Animation.ABSOLUTE, mLastRawY);
			scaleOut.setDuration(ZOOM_DURATION);
			scaleOut.setFillBefore(false);
			scaleOut.setFillAfter(true);
			set.addAnimation(scaleOut);
			TranslateAnimation translateOut = new TranslateAnimation(mLastTransformX, 0, mLastTransformY, 0);
			translateOut.setDuration(ZOOM_DURATION);
			set.addAnimation(translateOut);
		}
		ScaleAnimation scaleIn = new ScaleAnimation(1f, scale, 1f, scale, Animation.ABSOLUTE, mPointX, Animation.ABSOLUTE, mPointY);
		scaleIn.setDuration(ZOOM_DURATION);
		// The zoom-in waits for the zoom-out to finish, so a re-zoom lasts 2 × 1200 ms.
		if (isZoomedIn)
			scaleIn.setStartOffset(ZOOM_DURATION);
		scaleIn.setFillBefore(false);
		scaleIn.setFillAfter(true);
		set.addAnimation(scaleIn);

		TranslateAnimation translateIn = new TranslateAnimation(0, mTransformX, 0, mTransformY);
		translateIn.setDuration(ZOOM_DURATION);
		if (isZoomedIn)
			translateIn.setStartOffset(ZOOM_DURATION);
		set.addAnimation(translateIn);

		// Fill-after keeps the zoomed frame on screen once the set ends instead of snapping back.
		set.setFillAfter(true);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Any marker and popup from the previous point are hidden while the image moves;
				// they are looked up in this view's grandparent.
				RelativeLayout parent = (RelativeLayout) getParent().getParent();
				if (parent != null) {
					ImageView existingPoint = (ImageView) parent.findViewById(R.id.imagePoi);
					if (existingPoint != null) {
						existingPoint.setVisibility(ImageView.INVISIBLE);
						setPopupVisibility(View.INVISIBLE, parent);
						existingPoint.setAnimation(null);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (popUpLayout != null) {
					// The marker is reused when the popup layout already holds one with that id,
					// otherwise it is created once and added there.
					mPointImage = (ImageView) popUpLayout.findViewById(R.id.imagePoi);

					if (mPointImage == null) {
						mPointImage = new ImageView(getContext());
						mPointImage.setId(R.id.imagePoi);
						mPointImage.setImageResource(R.drawable.ellipse);
						mPointImage.setVisibility(ImageView.INVISIBLE);
						popUpLayout.addView(mPointImage);

					}

					if (clickListener != null) {
						mPointImage.setOnClickListener(clickListener);
						mPointImage.setClickable(true);
					}

					final RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The marker sits centred below the rounded bubble, pushed down by 0.65 of the
					// arrow dimension.
					layoutParameters.addRule(RelativeLayout.BELOW, R.id.roundedLayout);

					layoutParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
					layoutParameters.setMargins(0, (int) (getResources().getDimensionPixelSize(R.dimen.poiDownArrowSize) * 0.65), 0, 0);

					mPointImage.setLayoutParams(layoutParameters);

					final RelativeLayout.LayoutParams popupLayoutParameters = (RelativeLayout.LayoutParams) popUpLayout.getLayoutParams();
					popUpLayout.setLayoutParams(popupLayoutParameters);

					final int poiHeight = mPointImage.getDrawable().getIntrinsicHeight();

					// Posted so that popUpLayout's width and height are measured after the layout
					// change before they are used.
					popUpLayout.post(new Runnable() {

						@Override
						public void run() {
							// The popup is centred horizontally on the point and its bottom sits
							// half a marker height below it. For example, with point (400, 300),
							// popup 200×150, marker height 40 and no translation, left = 300 and
							// top = 300 - 150 + 20 = 170.
							int left = (int) (mPointX - popUpLayout.getWidth() * 0.5f + mTransformX);
							int top = mPointY - popUpLayout.getHeight() + (int) (poiHeight * 0.5f) + (int) mTransformY;
							popupLayoutParameters.setMargins(left, top, 0, 0);
							popUpLayout.setLayoutParams(popupLayoutParameters);

							// An empty link hides the bubble and arrow, but the marker still shows
							// and pulses.
							if (!link.equals("")) {
								setPopupVisibility(View.VISIBLE, popUpLayout);
							} else {
								setPopupVisibility(View.INVISIBLE, popUpLayout);
							}

							// The marker alpha pulses between 0.2 and 0.8, reversing every 375 ms,
							// until its animation is cleared.
							Animation anim = new AlphaAnimation(0.2f, 0.8f);
							anim.setDuration(375);
							anim.setRepeatCount(Animation.INFINITE);
							anim.setRepeatMode(Animation.REVERSE);

							mPointImage.startAnimation(anim);
							mPointImage.setVisibility(ImageView.VISIBLE);
						}
					});
				}
			}
		});

		this.startAnimation(set);

		// The state is stored as soon as the animation starts, so a call made mid-animation
		// reverses from the new target.
		mLastScale = scale;
		mLastRawX = mPointX;
		mLastRawY = mPointY;
		mLastTransformX = mTransformX;
		mLastTransformY = mTransformY;
	}

	/**
	 * Only the bubble and arrow are toggled here; callers toggle the marker themselves.
	 */
	private void setPopupVisibility(int visibility, RelativeLayout popUpLayout) {
		RelativeLayout round = (RelativeLayout) popUpLayout.findViewById(R.id.roundedLayout);
		round.setVisibility(visibility);

		final View arrowDown = popUpLayout.findViewById(R.id.poiLinkPopUpArrowDown);
		arrowDown.setVisibility(visibility);
	}

	/**
	 * zoom out and deselect image
	 */
	public void smoothZoomOut() {
		RelativeLayout parent = (RelativeLayout) getParent().getParent();
		if (parent != null) {
			ImageView existingPoint = (ImageView) parent.findViewById(R.id.imagePoi);
			if (existingPoint != null) {
				existingPoint.setVisibility(ImageView.INVISIBLE);
				setPopupVisibility(View.INVISIBLE, parent);
				existingPoint.setAnimation(null);
			}

		}
		AnimationSet set = new AnimationSet(true);
		// This always scales from mLastScale about the last pivot in 500 ms, so when nothing is
		// zoomed (scale 1) it has no visible effect.
		ScaleAnimation scaleOut = new ScaleAnimation(mLastScale, 1f, mLastScale, 1f, Animation.ABSOLUTE, mLastRawX, Animation.ABSOLUTE, mLastRawY);
		scaleOut.setDuration(500);
		scaleOut.setFillBefore(true);
		scaleOut.setFillAfter(true);
		set.addAnimation(scaleOut);

		TranslateAnimation translateOut = new TranslateAnimation(mLastTransformX, 0, mLastTransformY, 0);
		translateOut.setDuration(500);
		set.addAnimation(translateOut);

		this.startAnimation(set);
		// mLastRawX and mLastRawY are kept, since they are read only while mLastScale differs from
		// 1.
		mLastScale = 1;
		mLastTransformX = 0;
		mLastTransformY = 0;
	}

	/**
	 * give this view the measured height and the bitmap to set so
	 * that we know the scale factor
	 */
	public void setImage(Bitmap bitmap, int maxHeight) {
		super.setImageBitmap(bitmap);
		// For example, a 2000 px tall bitmap shown at maxHeight 1000 gives 0.5, so bitmap point
		// (800, 600) maps to view point (400, 300).
		mBitmapScale = (float) maxHeight / (float) bitmap.getHeight();
	}

}
