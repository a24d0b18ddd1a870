/*
 * Adds nothing to RippleMeaButton: all three constructors pass their arguments straight to it, so
 * look and behaviour come from that class.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The button the layouts and screens use: the corporate-coloured button with press highlight that
 * RippleMeaButton implements (its tag and its styleable are already named MeaButton).
 */
public class MeaButton extends RippleMeaButton {

    public MeaButton(Context context) {
        super(context);
    }

    public MeaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeaButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
}
