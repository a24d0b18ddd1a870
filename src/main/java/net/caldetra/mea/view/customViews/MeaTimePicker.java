/*
 * Extends TimePicker with the shared MeaColor instance, fetched in every constructor. When
 * attributes are supplied, checkAttr reads the MeaLayout styleable and the picker's number and
 * AM/PM colour attributes. Each time the view is attached to a window, coloring runs with a branch
 * for API levels below Lollipop.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TimePicker;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;

public class MeaTimePicker extends TimePicker {

    private static final String TAG = "MeaTimePicker";
    /**
     * Set by init in every constructor, including the one without attributes, which skips
     * checkAttr.
     */
    private MeaColor mColors;

    public MeaTimePicker(Context context) {
        super(context);
        init(context);
    }

    public MeaTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        checkAttr(context, attrs, 0);
    }

    public MeaTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        checkAttr(context, attrs, defStyleAttr);
    }

    public MeaTimePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        checkAttr(context, attrs, defStyleAttr);
    }

    private void init(Context context){
        mColors = MeaColor.getInstance();
    }

    private void checkAttr(Context context, AttributeSet attrs, int defStyle){
        TypedArray layoutAttrs = context.obtainStyledAttributes(attrs, R.styleable.MeaLayout, defStyle, 0);
        // Values in the returned TypedArray are indexed by their position in this array, not by
        // attribute id.
        TypedArray ar = context.obtainStyledAttributes(attrs, new int[] {
            android.R.attr.numbersBackgroundColor,
            android.R.attr.numbersInnerTextColor,
            android.R.attr.numbersSelectorColor,
            android.R.attr.numbersInnerTextColor,
            android.R.attr.amPmBackgroundColor,
            android.R.attr.amPmTextColor
        });
    }

    private void coloring(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        coloring();
    }

}
