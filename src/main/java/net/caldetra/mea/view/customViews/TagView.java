/*
 * Builds a tag chip: a vertical LinearLayout with a bordered background around one single-line
 * TextView that shows the tag name. Every constructor runs initComponent, which applies
 * density-based border and padding, loads both background drawables through the activity that is
 * current at construction, and adds the text view. Callers then set the name and id, can estimate
 * the chip's width with getTagWidthBeforeDrawing before layout, and switch its highlighting with
 * setIsSearchedTag.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.BasicActivity;

public class TagView extends LinearLayout{

    private static final String TAG = "TagView";


    /**
     * Resolved for each tag as it is constructed, so the tag inflates and loads drawables with whichever
     * activity is current at that moment, not the one passed to the constructor.
     */
    private BasicActivity mActivity = Controller.getInstance().getCurrentActivity();
    /**
     * Density-scaled sizes, computed once when the class loads and shared by all tags. With a
     * density of 2.0 the border is 2 px and the padding is 10 px.
     */
    private static int mTagBorder = (int) (AppSettings.density*1);
    private static int mTagPadding = (int) (AppSettings.density*5);
    private  String mTagName;
    private  long mTagId;
    /**
     * Kept so getTagWidthBeforeDrawing can read its margins. setLayoutParameters does not replace
     * it, so margins only count if callers change this object through getLayoutParameter.
     */
    private  LayoutParams mTagContainerParameters;
    private  TextView mTag;
    private  LinearLayout.LayoutParams mTagParameters;
    private boolean mIsSearchedTag;
    private MeaColor mColors = MeaColor.getInstance();


    public TagView(Context context) {
        super(context);
        initComponent();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponent();
    }

    public void setTagId(long tagId){
        this.mTagId = tagId;
    }

    public long getTagId(){
        return this.mTagId;
    }

    /**
     * Adds both margins, the border on each side, the text padding on each side and the measured
     * text width, then rounds. With density 2.0, zero margins and a name 40.4 px wide, 0 + 4 + 20
     * + 40.4 rounds to 64. It needs setTagName first, and it measures the full name even when the
     * view would ellipsize it.
     */
    public int getTagWidthBeforeDrawing(){
        int width = mTagContainerParameters.rightMargin + mTagContainerParameters.leftMargin;
        width = width + (2 * mTagBorder) + (2 * mTagPadding);
        width = Math.round(width + mTag.getPaint().measureText(mTagName));
        return width;
    }

    public LinearLayout.LayoutParams getLayoutParameter(){
        return mTagContainerParameters;
    }

    public void setLayoutParameters(LayoutParams layoutParameters){
        setLayoutParams(layoutParameters);
    }

    public String getTagName() {
        return mTagName;
    }

    public void setTagName(String tagName) {
        this.mTagName = tagName;
        mTag.setText(mTagName);
    }

    public boolean getIsSearchedTag() {
        return mIsSearchedTag;
    }

    /**
     * Casts the container background to GradientDrawable, so the drawable from R.xml.tag_container
     * must be one. A searched tag gets the normal font color on the theme background. Otherwise
     * the fill is set to 0, which is fully transparent, and the text turns bold.
     */
    public void setIsSearchedTag(boolean isSearchedTag) {
        this.mIsSearchedTag = isSearchedTag;
        if (mIsSearchedTag){
            mTag.setTextColor(mColors.getFontColor());
            ((GradientDrawable)this.getBackground()).setColor(mColors.getBackgroundColor());
        }else {
            mTag.setTypeface(TypeFaces.bold);
            ((GradientDrawable)this.getBackground()).setColor(0);
        }
    }

    /**
     * Runs after the field initializers, so mActivity and mColors are already set when it uses
     * them.
     */
    private void initComponent(){

        mTagContainerParameters = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(mTagContainerParameters);
        this.setPadding(mTagBorder, mTagBorder, mTagBorder, mTagBorder);
        this.setGravity(Gravity.CENTER);

        this.setBackground(Utils.loadDrawableResource(R.xml.tag_container, mActivity));


        mTagParameters = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);

        mTag = new TextView(mActivity);
        mTag.setLayoutParams(mTagParameters);
        mTag.setPadding(mTagPadding, 0, mTagPadding , 0);
        mTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.personListTagTextSize));
        mTag.setGravity(Gravity.CENTER);
        mTag.setSingleLine(true);
        mTag.setEllipsize(TextUtils.TruncateAt.END);

        mTag.setBackground(Utils.loadDrawableResource(R.xml.tag, mActivity));

        mTag.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mTag.setTextColor(mColors.getLighterFontColor());

        this.addView(mTag);
    }

    private void changeColors(){
        Log.d(TAG, ((GradientDrawable)this.getBackground()).toString());
    }
}
