/*
 * A plain view that fills itself with the app-wide separator color from MeaColor; each constructor
 * applies it, except in the layout editor, where the color is skipped.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.caldetra.mea.util.MeaColor;

public class Separator extends View {

    public Separator(Context context) {
        super(context);
        init();
    }

    public Separator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Separator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        if (isInEditMode()) return;
        setBackgroundColor(MeaColor.getInstance().getSeparatorColor());
    }
}
