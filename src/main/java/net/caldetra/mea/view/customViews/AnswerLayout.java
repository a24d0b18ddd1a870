/*
 * Answer row that inflates the answer_check_box layout into itself and acts as one Checkable.
 * Setting or toggling its state is passed on to every Checkable descendant collected in
 * onFinishInflate. updateColors then repaints the row: a link-colored background with contrast
 * text and a visible tick when checked, and a lighter background with normal colors otherwise.
 * Every constructor creates the list of Checkables before onFinishInflate can fill it.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;

public class AnswerLayout extends RelativeLayout implements Checkable
{
    private boolean mChecked;

    // Used internally to keep track of all children that are Checkable.
    private List<Checkable> mCheckableViews;
    private MeaColor mColors = MeaColor.getInstance();
    private RelativeLayout mLayout;
    private TextView mText, mLetter;
    private ImageView mTickIcon;

    public AnswerLayout(Context context)
    {
        super(context);
        inflateLayout(context);
        initComponents();
    }

    public AnswerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout(context);
        initComponents();
    }

    public AnswerLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        initComponents();
    }

    private void initComponents()
    {
        // Created after inflateLayout. The list stays empty unless onFinishInflate runs, which the
        // framework does only when this view is inflated from XML, so a view built in code passes
        // its state to no children.
        mCheckableViews = new ArrayList<Checkable>(5);
    }

    protected void inflateLayout(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's views as children and returns this view
        // itself, so mLayout is this view.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.answer_check_box, this);
        mText = mLayout.findViewById(R.id.text);
        mLetter = mLayout.findViewById(R.id.letter);
        mTickIcon = mLayout.findViewById(R.id.tickIcon);

        // These initial colors match the unchecked look, apart from the background, which
        // updateColors only sets on the first state change.
        mText.setTextColor(mColors.getFontColor());
        mLetter.setTextColor(mColors.getCorporateLinkColor());
        mTickIcon.setColorFilter(mColors.getCorporateContrastColor());
        AccessibilityHelper.Companion.setViewButtonRole(this);
    }

    @Override
    public boolean isChecked()
    {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked)
    {
        mChecked = checked;
        // Children are set to the same value, so after this call they agree with mChecked.
        for (Checkable c : mCheckableViews)
        {
            c.setChecked(checked);
        }
        updateColors();
    }

    private void updateColors()
    {
        if (mChecked)
        {
            mLayout.setBackgroundColor(mColors.getCorporateLinkColor());
            mText.setTextColor(mColors.getCorporateContrastColor());
            mLetter.setTextColor(mColors.getCorporateContrastColor());
            mTickIcon.setVisibility(VISIBLE);
        }
        else
        {
            mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
            mText.setTextColor(mColors.getFontColor());
            mLetter.setTextColor(mColors.getCorporateLinkColor());
            mTickIcon.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void toggle()
    {
        // Each child flips its own state, so children stay in step with mChecked only if they
        // already matched it.
        mChecked = !mChecked;
        for (Checkable c : mCheckableViews)
        {
            c.toggle();
        }
        updateColors();
    }

    public void setText(String text)
    {
        mText.setText(text);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Scans the views added by inflateLayout in the constructor as well as any XML children,
        // so a Checkable inside the inflated answer layout is collected too.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            findCheckableChildren(getChildAt(i));
        }
    }

    /**
     * Add to our checkable list all the children of the view
     * implementing the interface {@link Checkable}.
     *
     * @param v the view to inspect
     */
    private void findCheckableChildren(View v)
    {
        // A view that is both Checkable and a ViewGroup is added and still searched, so nested
        // Checkables are collected as well, in depth-first order.
        if (v instanceof Checkable)
        {
            mCheckableViews.add((Checkable) v);
        }

        if (v instanceof ViewGroup)
        {
            final ViewGroup vg = (ViewGroup) v;
            final int childCount = vg.getChildCount();

            for (int i = 0; i < childCount; ++i)
            {
                findCheckableChildren(vg.getChildAt(i));
            }
        }
    }

    public void setLetter(String text)
    {
        mLetter.setText(text);
    }
}
