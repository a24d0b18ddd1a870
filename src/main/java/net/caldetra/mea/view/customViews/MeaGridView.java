/*
 * A GridView that, when its height is wrap_content, measures itself tall enough to show every row
 * instead of fitting into a bounded height.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MeaGridView extends GridView{

    public MeaGridView(Context context) {
        super(context);
    }

    public MeaGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    public MeaGridView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        final int heightSpec;
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
        // bits carry the mode; AT_MOST lets the grid take all the height its rows need.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        else heightSpec = heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
    
}
