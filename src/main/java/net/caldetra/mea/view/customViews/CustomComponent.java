/*
 * Runs the subclass inflation from every constructor, right after the RelativeLayout constructor
 * returns. Because this happens inside the base constructor, a subclass's own field initializers
 * have not run yet when inflateLayout executes.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the composite views (Button, CheckBox): a RelativeLayout that inflates its own content
 * while it is constructed. Subclasses inflate their layout into this view in inflateLayout and keep
 * the inflated root in mLayout.
 */
public abstract class CustomComponent extends RelativeLayout
{
    protected RelativeLayout mLayout;

    public CustomComponent(Context context)
    {
        super(context);
        inflateLayout(context);
    }

    public CustomComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout(context);
    }

    public CustomComponent(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Receives only the context, with no AttributeSet, so XML attributes are not available to it.
     */
    protected abstract void inflateLayout(Context context);
}
