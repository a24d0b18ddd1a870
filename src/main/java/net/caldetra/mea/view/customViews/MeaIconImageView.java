/*
 * An ImageView that tints its background and image with a corporate color using PorterDuff
 * SRC_ATOP, which keeps each drawable's shape and alpha while painting the color over it. The
 * color is the corporate link color, or the corporate contrast color when the first attribute of
 * the MeaColorFilter styleable is true. The background and image setters reapply the tint after
 * delegating to ImageView, and init tints whatever the XML set during construction.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;

public class MeaIconImageView extends ImageView {

    private final static String TAG = "MeaIconImageView";

    /**
     * Java runs this initializer only after the ImageView constructor returns, so any overridden
     * setter called from inside super sees 0 here; the constructors therefore assign the color
     * again and then call init.
     */
    private int colorFilter = MeaColor.getInstance().getCorporateLinkColor();

    public MeaIconImageView(Context context) {
        super(context);
        colorFilter = MeaColor.getInstance().getCorporateLinkColor();
        init(context);
    }

    public MeaIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorFilter = MeaColor.getInstance().getCorporateLinkColor();
        checkAttr(context, attrs, 0);
        init(context);
    }

    public MeaIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorFilter = MeaColor.getInstance().getCorporateLinkColor();
        checkAttr(context, attrs, defStyleAttr);
        init(context);
    }

    public MeaIconImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        colorFilter = MeaColor.getInstance().getCorporateLinkColor();
        checkAttr(context, attrs, defStyleAttr);
        init(context);
    }


    private void checkAttr(Context context, AttributeSet attrs, int defStyleAttr) {

	    final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MeaColorFilter, defStyleAttr, 0);

	    // Index 0 is the first attribute of the MeaColorFilter styleable; when it is absent or
	    // false, the link color is kept.
	    boolean inverted = attributes.getBoolean(0, false);

	    if (inverted) {
	        colorFilter = MeaColor.getInstance().getCorporateContrastColor();
        } else {
	        colorFilter = MeaColor.getInstance().getCorporateLinkColor();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);

        if (null != getBackground()) {
            // The tint goes onto the drawable that getBackground returns, so a null background,
            // such as after setBackgroundResource(0), leaves nothing to tint.
            getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);

        if (null != getBackground()) {
            getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        if (null != getDrawable()) {
            getDrawable().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Tints a background and image set from XML, which super applied before colorFilter was chosen.
     */
    private void init(Context context) {

	    if (null != getBackground()) {
            getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }

        if (null != getDrawable()) {
            getDrawable().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        if (null != this.getDrawable()) {
            getDrawable().setColorFilter( colorFilter, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        if (null != this.getDrawable()) {
            // Tints with the corporate link color directly rather than colorFilter, so here the
            // inverted attribute has no effect.
            getDrawable().setColorFilter( MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setImageIcon(@Nullable Icon icon) {
        super.setImageIcon(icon);

        if (null != this.getDrawable()) {
            // Like setImageBitmap, this uses the link color, not colorFilter.
            getDrawable().setColorFilter( MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

}
