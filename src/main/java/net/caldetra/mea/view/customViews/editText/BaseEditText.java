/*
 * Shared superclass for the app's edit texts: every constructor forwards its arguments unchanged
 * to AppCompatEditText, and the class adds no behaviour of its own.
 */
package net.caldetra.mea.view.customViews.editText;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Common base of the app's edit texts (MeaBaseEditText and its typeface variants).
 */
public class BaseEditText extends AppCompatEditText {

    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
