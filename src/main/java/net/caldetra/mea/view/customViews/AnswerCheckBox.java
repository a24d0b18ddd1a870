/*
 * Check box that ignores touches on itself, so the touch goes on to an enclosing view.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AnswerCheckBox extends android.widget.CheckBox
{
    public AnswerCheckBox(Context context)
    {
        super(context);
    }

    public AnswerCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnswerCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // Make touch event not be consumed by the checkbox
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Since super is never called, touching the box never toggles it; its state changes only
        // from code.
        return false;
    }
}
