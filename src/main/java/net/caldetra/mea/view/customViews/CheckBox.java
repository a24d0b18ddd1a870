/*
 * Row component with a label, top and bottom borders and an inner platform check box whose state
 * it exposes. Tapping anywhere on the row flips the inner box. Listeners registered here are
 * attached to that box, so they fire whenever its state changes, whether from a tap or a
 * setChecked call.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;

public class CheckBox extends CustomComponent
{
    private MeaColor mColors;
    private android.widget.CheckBox mBox;
    /**
     * Set in inflateLayout and needed by initComponents to load the selector drawable.
     */
    private Context mContext;

    public CheckBox(Context context)
    {
        super(context);
        mColors = MeaColor.getInstance();
        initComponents();
    }

    public CheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mColors = MeaColor.getInstance();
        initComponents();
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mColors = MeaColor.getInstance();
        initComponents();
    }

    @Override
    protected void inflateLayout(Context context)
    {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mLayout = (RelativeLayout) inflater.inflate(R.layout.check_box, this);
    }

    private void initComponents()
    {
        // Requires inflateLayout to have run already, since mLayout and mContext come from it.
        mBox = mLayout.findViewById(R.id.box);
        StateListDrawable drawable = (StateListDrawable) mContext.getResources().getDrawable(R.drawable.checkbox_selector);
        if (drawable != null)
        {
            // The selector's images are tinted with the link color, so every state shows in that
            // color.
            drawable.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        }
        mBox.setButtonDrawable(drawable);
        ((TextView) mLayout.findViewById(R.id.label)).setTextColor(mColors.getFontColor());

        mLayout.findViewById(R.id.topBorder).setBackgroundColor(mColors.getSeparatorColor());
        mLayout.findViewById(R.id.bottomBorder).setBackgroundColor(mColors.getSeparatorColor());

        mLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setChecked(!isChecked());
            }
        });
    }

    public void setChecked(boolean checked)
    {
        mBox.setChecked(checked);
    }

    public boolean isChecked()
    {
        return mBox.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
    {
        mBox.setOnCheckedChangeListener(listener);
    }

    public void removeOnCheckedChangeListener()
    {
        // With the listener removed, setChecked changes the state without any callback.
        mBox.setOnCheckedChangeListener(null);
    }

    /**
     * The size is taken in pixels, not scaled pixels.
     */
    public void setTextSize(float size)
    {
        ((TextView) mLayout.findViewById(R.id.label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Arguments come in right, left, top, bottom order and are passed to setPadding as left, top,
     * right, bottom.
     */
    public void setTextPadding(int right, int left, int top, int bottom)
    {
        ((TextView) mLayout.findViewById(R.id.label)).setPadding(left, top, right, bottom);
    }

    /**
     * Takes the same argument order as setTextPadding; the lookup by id finds the same view held
     * in mBox.
     */
    public void setCheckboxPadding(int right, int left, int top, int bottom)
    {
        ((android.widget.CheckBox) mLayout.findViewById(R.id.box)).setPadding(left, top, right, bottom);
    }
}
