/*
 * Edit field with the regular typeface, the link colour for its text and the shared placeholder
 * and background colours, built on MeaBaseEditText. The XML constructors style it, choose the
 * normal or lighter background from an attribute, then repeat the filter setup. Its key handling
 * and cursor tint only delegate to the base class.
 */
package net.caldetra.mea.view.customViews.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

public class MeaRegularEditText extends MeaBaseEditText {
    public MeaRegularEditText(Context context) {
        super(context);
        init(context);
    }

    public MeaRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        checkAttrs(context, attrs, 0);
        // setAttributes ran once in super and runs again here; because it replaces the filter
        // array, one emoji filter remains.
        setAttributes(context,attrs,0);
    }

    public MeaRegularEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        checkAttrs(context, attrs, defStyle);
        setAttributes(context,attrs,defStyle);
    }

    private void init(Context context) {
        if(isInEditMode())
            return;

        setTypeface(TypeFaces.regular);
        setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
        // EditableTextView replaces this text colour with the font colour after inflation.
        setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        setHintTextColor(MeaColor.getInstance().getInputPlaceholderColor());
    }

    private void checkAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.MeaLayout, defStyle, 0);

        // The lighter background replaces the one init set; without the attribute, the same normal
        // background is set again.
        if (a.getBoolean(R.styleable.MeaLayout_layout_lighterbackground, false)) {
            setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
        } else {
            setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
        }

        a.recycle();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Plain delegation: key codes still reach listeners through the base class, and back does
        // not change focus.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void setCursorDrawableColor(int color) {
        super.setCursorDrawableColor(color);
    }
}
