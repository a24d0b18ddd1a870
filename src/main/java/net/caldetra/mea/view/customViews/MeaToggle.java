/*
 * Builds a two-button toggle from the mea_toggle layout, where one button means checked and the
 * other unchecked. setChecked is the single point that colours the buttons, rewrites their content
 * descriptions and notifies the listener. The selected button is filled with the corporate
 * background and contrast text, and the other with mBackgroundColor and link-coloured text.
 * setEnabled switches both the border and the buttons between this scheme and a separator-coloured
 * one. setBackgroundColor changes only the unselected button's fill, by storing the colour and
 * re-running setChecked.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class MeaToggle extends LinearLayout {

    private String mPositiveText = "";
    private String mNegativeText = "";
    private boolean mIsChecked = false;
    private MeaRegularTextView mPositiveButton;
    private MeaRegularTextView mNegativeButton;
    /**
     * Fill of the unselected button. It starts at 0, transparent in ARGB, and stays so with the
     * one-argument constructor, which reads no attributes.
     */
    private int mBackgroundColor = 0;

    private OnCheckChangeListener mListener;

    public MeaToggle(Context context) {
        super(context);
        initView(context);
    }

    public MeaToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context, attrs);
    }

    public MeaToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    public MeaToggle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context){
        // Inflation must come first; every findViewById and drawable cast below depends on the
        // layout's ids and LayerDrawable backgrounds.
        inflate(context, R.layout.mea_toggle, this);
        mPositiveButton = (MeaRegularTextView) findViewById(R.id.positiveButton);
        mNegativeButton = (MeaRegularTextView) findViewById(R.id.negativeButton);

        AccessibilityHelper.Companion.setViewButtonRole(mPositiveButton);
        AccessibilityHelper.Companion.setViewButtonRole(mNegativeButton);

        LayerDrawable bg = ((LayerDrawable) findViewById(R.id.layout).getBackground());
        GradientDrawable gd = (GradientDrawable) bg.findDrawableByLayerId(R.id.border);
        gd.setColor(MeaColor.getInstance().getCorporateLinkColor());

        // The buttons' own colour change is switched off, so the fills and text colours set by
        // this class are the only ones applied.
        mPositiveButton.disableColorChange();
        mPositiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MeaToggle.this.setChecked(true);
            }
        });

        mNegativeButton.disableColorChange();
        mNegativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MeaToggle.this.setChecked(false);
            }
        });

        // Initial paint shows the unchecked state, before any attributes are read.
        changeBackgroundColor(mNegativeButton, mPositiveButton);
    }

    private void initAttrs(Context c, AttributeSet attrs){
        TypedArray ar = c.obtainStyledAttributes(attrs, R.styleable.MeaToggle, 0, 0);
        // Raw indices assume the MeaToggle styleable order: 0 checked, 1 background colour, 2
        // negative text, 3 positive text.
        mPositiveText = ar.getString(3);
        mNegativeText = ar.getString(2);
        mIsChecked = ar.getBoolean(0, false);
        mBackgroundColor = ar.getColor(1, MeaColor.getInstance().getBackgroundColor());
        ar.recycle();

        mPositiveButton.setText(mPositiveText);
        mPositiveButton.setContentDescription(mPositiveText);
        mNegativeButton.setText(mNegativeText);
        mNegativeButton.setContentDescription(mNegativeText);

        // mIsChecked already holds this value, so no change is reported; this call only paints and
        // sets the selected-state descriptions.
        setChecked(mIsChecked);

        invalidate();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        // Computed before the assignment; calling with the current state repaints without
        // notifying the listener.
        boolean notify = (mIsChecked != checked);
        mIsChecked = checked;
        if (mIsChecked){
            changeBackgroundColor(mPositiveButton, mNegativeButton);
        } else {
            changeBackgroundColor(mNegativeButton, mPositiveButton);
        }
        // Only the selected button's description is wrapped in the formatted tb_state_selected
        // string; the other gets its plain text.
        mPositiveButton.setContentDescription(mIsChecked ? L.str(R.string.tb_state_selected, mPositiveText) : mPositiveText);
        mNegativeButton.setContentDescription(mIsChecked ? mNegativeText : L.str(R.string.tb_state_selected, mNegativeText));
        if (mListener != null && notify){ mListener.OnCheckChange(checked); }
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The view's own background is not changed; the colour reaches only the unselected button
        // through setChecked.
        mBackgroundColor = color;
        setChecked(mIsChecked);
        invalidate();
    }

    public void setPositiveText(String text){
        mPositiveText = text;
        // The content description is not updated here; it follows the new text at the next
        // setChecked.
        mPositiveButton.setText(mPositiveText);
        invalidate();
    }

    public void setNegativeText(String text){
        mNegativeText = text;
        mNegativeButton.setText(mNegativeText);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {

        mNegativeButton.setEnabled(enabled);
        mPositiveButton.setEnabled(enabled);

        if (!enabled){
            // Disabled: the border turns separator-coloured and the buttons take the inverted
            // disabled scheme.
            final LayerDrawable background = (LayerDrawable) findViewById(R.id.layout).getBackground();
            final GradientDrawable border = (GradientDrawable) background.findDrawableByLayerId(R.id.border);
            border.setColor(MeaColor.getInstance().getSeparatorColor());
            if (mIsChecked){
                changeColorForDisabled(mPositiveButton, mNegativeButton);
            } else {
                changeColorForDisabled(mNegativeButton, mPositiveButton);
            }
        } else {
            final LayerDrawable background = (LayerDrawable) findViewById(R.id.layout).getBackground();
            final GradientDrawable border = (GradientDrawable) background.findDrawableByLayerId(R.id.border);
            border.setColor(MeaColor.getInstance().getCorporateLinkColor());
            if (mIsChecked){
                // Re-enabling restores the normal scheme for the current state without notifying
                // the listener.
                changeBackgroundColor(mPositiveButton, mNegativeButton);
            } else {
                changeBackgroundColor(mNegativeButton, mPositiveButton);
            }
        }
        invalidate();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener){
        mListener = listener;
    }

    public void removeOnCheckChangeListener(){
        mListener = null;
    }

    private void changeBackgroundColor(MeaRegularTextView selected, MeaRegularTextView other){
        // Each button's background must be a LayerDrawable with a GradientDrawable layer named
        // toggleBackground; otherwise these casts throw.
        LayerDrawable normalState = (LayerDrawable) selected.getBackground();
        GradientDrawable selectedButton = (GradientDrawable) normalState.findDrawableByLayerId(R.id.toggleBackground);
        normalState = (LayerDrawable) other.getBackground();
        GradientDrawable otherButton = (GradientDrawable) normalState.findDrawableByLayerId(R.id.toggleBackground);

        selectedButton.setColor(MeaColor.getInstance().getCorporateBackgroundColor());
        selected.setTextColor(MeaColor.getInstance().getCorporateContrastColor());

        otherButton.setColor(mBackgroundColor);
        other.setTextColor(MeaColor.getInstance().getCorporateLinkColor());

        invalidate();
    }

    private void changeColorForDisabled(MeaRegularTextView selected, MeaRegularTextView other){
        final LayerDrawable normalState = (LayerDrawable) selected.getBackground();
        final GradientDrawable selectedButton = (GradientDrawable) normalState.findDrawableByLayerId(R.id.toggleBackground);
        final LayerDrawable normalState2 = (LayerDrawable) other.getBackground();
        final GradientDrawable otherButton = (GradientDrawable) normalState2.findDrawableByLayerId(R.id.toggleBackground);

        // Inverts the normal scheme: the selected button gets a separator fill with
        // mBackgroundColor text, and the other the reverse.
        selectedButton.setColor(MeaColor.getInstance().getSeparatorColor());
        selected.setTextColor(mBackgroundColor);

        otherButton.setColor(mBackgroundColor);
        other.setTextColor(MeaColor.getInstance().getSeparatorColor());

        invalidate();
    }

    public interface OnCheckChangeListener {
        void OnCheckChange(boolean isChecked);
    }
}
