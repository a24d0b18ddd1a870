/*
 * Edit field with the condensed-light typeface and the shared font, placeholder and background
 * colours, built on the emoji filter and key listeners of MeaBaseEditText. The XML constructors
 * apply the styling, then choose the normal or lighter background from an attribute, then run the
 * filter setup again. Releasing the back key before the IME sees it clears focus, and listeners
 * are still notified.
 */
package net.caldetra.mea.view.customViews.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;

public class MeaCondensedLightEditText extends MeaBaseEditText {
    public MeaCondensedLightEditText(Context context) {
        super(context);
        init(context);
    }

    public MeaCondensedLightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // checkAttrs runs after init so its background choice is final; the single-argument
        // constructor keeps init's background.
        checkAttrs(context, attrs, 0);
        setAttributes(context,attrs,0);
    }

    public MeaCondensedLightEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        checkAttrs(context, attrs, defStyle);
        setAttributes(context, attrs, defStyle);
    }

    private void init(Context context) {
        // Skipped in the layout editor, so previews show the default typeface and colours, though
        // checkAttrs still sets the background there.
        if(isInEditMode())
            return;

        setTypeface(TypeFaces.condensedLight);
        setTextColor(MeaColor.getInstance().getFontColor());
        setHintTextColor(MeaColor.getInstance().getInputPlaceholderColor());
        setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
    }

    private void checkAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.MeaLayout, defStyle, 0);

        // The lighter background overrides the background that init sets.
        if (a.getBoolean(R.styleable.MeaLayout_layout_lighterbackground, false)) {
            setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
        } else {
            setBackgroundColor(MeaColor.getInstance().getBackgroundColor());
        }

        a.recycle();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back clears focus; the press and all other keys just go to the
        // superclass, which notifies listeners in every case.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP){
            // back button pressed.
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

}
