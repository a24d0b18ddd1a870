/*
 * Expandable text view from the at.blogc library that switches to the regular typeface from
 * TypeFaces once any constructor finishes, while the layout editor preview keeps the default
 * typeface.
 */
package net.caldetra.mea.view.customViews.text;

import android.content.Context;
import android.util.AttributeSet;

import at.blogc.android.views.ExpandableTextView;

import net.caldetra.mea.util.TypeFaces;

public class MeaRegularExpandableTextView extends ExpandableTextView {

    private static final String TAG = MeaRegularExpandableTextView.class.getSimpleName();

    public MeaRegularExpandableTextView(Context context) {
        super(context);
        init(context);
    }

    public MeaRegularExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeaRegularExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after super in each constructor, so it overrides any typeface set by XML or style.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        setTypeface(TypeFaces.regular);
    }
}
