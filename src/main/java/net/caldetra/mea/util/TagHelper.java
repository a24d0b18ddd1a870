package net.caldetra.mea.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.view.customViews.FlowLayout;

/**
 * Builds tag checkboxes for the current convention and stores a user's chosen tags per tag type.
 */
public class TagHelper
{
    private static final String TAG = TagHelper.class.getSimpleName();

    public interface OnChangedListener
    {
        /**
         * Called whenever changes were made to the checkbox selection
         */
        void onChanged();
    }

    private Activity mActivity;
    private GlobalPreferences mGlobalPreferences;
    private MeaColor mColors;
    private DaoSession mDaoSession;
    private OnChangedListener mListener;

    public TagHelper(Activity activity)
    {
        mActivity = activity;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();
        mDaoSession = DatabaseController.getDaoSession();
    }

    /**
     * Reads straight from the database on every call; returns only tags of the current convention.
     */
    private List<Tag> loadTags()
    {
        return DatabaseController
                .getDaoSession()
                .getTagDao()
                .queryBuilder()
                .where(TagDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionLong()))
                .list();
    }

    /**
     * Returns a checkbox drawable of the specified resource id
     * @param id Drawable xml resource id
     * @return Checkbox drawable of the specified resource id
     */
    private Drawable loadCheckboxResource(int id)
    {
        Resources resources = mActivity.getResources();
        GradientDrawable mCheckbox = null;

        try
        {
             // On any failure the exception is swallowed and null is returned, so the callers'
             // setColor calls would throw.
             mCheckbox = (GradientDrawable) Drawable.createFromXml(resources, resources.getXml(id));

            int borderWidth;

            // Tablets get a 1-pixel stroke and phones a 2-pixel stroke; fillTags overwrites it
            // with a 1dp stroke anyway.
            if(Utils.isTablet(mActivity))
                borderWidth = 1;
            else
                borderWidth = 2;

            mCheckbox.setStroke(borderWidth, mColors.getCorporateLinkColor());
        }
        catch (Exception e)
        {
        }

        return mCheckbox;
    }

    /**
     * Checked tags use the contrast colour over the filled background; unchecked ones use the
     * corporate colour over the faint fill.
     */
    private void setCheckboxTextColor(CheckBox checkbox)
    {
        if(checkbox.isChecked())
            checkbox.setTextColor(mColors.getCorporateContrastColor());
        else
            checkbox.setTextColor(mColors.getCorporateBackgroundColor());
    }

    /**
     * Fills the specified flowlayout with tags. The selectedTags list
     * is used to determine if a checkbox is to be checked upon creation.
     *
     * @param layout FlowLayout to fill with tags
     * @param selectedTags List of tags, that are to be pre-checked
     */
    public void fillTags(FlowLayout layout, List<Tag> selectedTags)
    {
        // Clears the layout first so repeated calls do not add duplicate checkboxes.
        layout.removeAllViews();

        // Query all tags by convention
        List<Tag> tags = loadTags();

        // Sort tags by id
        Collections.sort(tags, new Comparator<Tag>() {
            @Override
            public int compare(Tag lhs, Tag rhs) {
                // getId() returns Long objects, so == compares references; two equal ids outside
                // the boxed cache can fall through to the later branches.
                if(lhs.getId() == rhs.getId())
                    return 0;
                else if(lhs.getId() < rhs.getId())
                    return -1;
                else
                    return 1;
            }
        });

        for(Tag tag : tags)
        {
            // Create and tag checkboxes
            CheckBox checkbox = new CheckBox(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            int border = (int) Utils.convertDpToPixel(4.0f);

            checkbox.setPadding(border, border, border, border);
            checkbox.setLayoutParams(params);
            checkbox.setTextColor(mColors.getFontColor());
            // Hides the standard tick; the checked state shows only through the background and
            // text colour.
            checkbox.setButtonDrawable(android.R.color.transparent);
            checkbox.setTypeface(TypeFaces.bold);
            // saveTags reads the Tag back from here, so every child of the layout has to be a
            // CheckBox carrying its Tag.
            checkbox.setTag(tag);
            checkbox.setText(tag.getName());
            checkbox.setTextSize(12.0f);
            checkbox.setMaxLines(1);
            checkbox.setEllipsize(TextUtils.TruncateAt.END);
            // Gravity 4 is not one of the named Gravity constants; it is passed as it stands.
            checkbox.setGravity(4);

            // Create coloring of the checkbox
            int checked = mColors.getCorporateBackgroundColor();
            // Unchecked fill is the same corporate colour at 10% opacity.
            int unchecked = mColors.changeAlpha(checked, 0.1f);

            StateListDrawable stateListDrawable = new StateListDrawable();
            GradientDrawable drawableChecked = (GradientDrawable) loadCheckboxResource(R.xml.checked_checkbox);
            GradientDrawable drawableUnchecked = (GradientDrawable) loadCheckboxResource(R.xml.unchecked_checkbox);

            drawableChecked.setColor(mColors.getCorporateBackgroundColor());
            drawableChecked.setStroke((int) Utils.convertDpToPixel(1.0f), mColors.getCorporateBackgroundColor());

            drawableUnchecked.setColor(unchecked);
            drawableUnchecked.setStroke((int) Utils.convertDpToPixel(1.0f), unchecked);

            stateListDrawable.addState(new int[] { android.R.attr.state_checked }, drawableChecked);
            // Negative attribute means "not checked", so each state has exactly one drawable.
            stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, drawableUnchecked);

            checkbox.setBackground(stateListDrawable);

            // Check view, if tag is preselected
            if(selectedTags != null && !selectedTags.isEmpty())
            {
                for(Tag selectedTag : selectedTags)
                {
                    // Same Long reference comparison as in the sort; large ids may fail to match
                    // and stay unchecked.
                    if(selectedTag.getId() == tag.getId())
                    {
                        // The listener is attached only after this, so pre-checking neither
                        // recolours nor notifies mListener.
                        checkbox.setChecked(true);
                        break;
                    }
                }
            }

            setCheckboxTextColor(checkbox);

            // Change color upon checked change
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCheckboxTextColor(checkbox);

                    if(mListener != null)
                        mListener.onChanged();
                }
            });

            layout.addView(checkbox);
        }
    }

    /**
     * Method to resize the tag indicator according to the picture
     * size
     *
     * @param tagsIndicator Rating bar to resize
     */
    public void adjustTagsIndicator(RatingBar tagsIndicator)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A fixed density of 160 (mdpi) gives the bitmap's height in dp units, which
        // convertDpToPixel then scales for this screen.
        options.inTargetDensity = 160;

        Bitmap tagsIndicatorTicker = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.checkmark, options);
        int tickerHeight = tagsIndicatorTicker.getHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagsIndicator.getLayoutParams();
        params.height = (int) Utils.convertDpToPixel(tickerHeight);
        tagsIndicator.setLayoutParams(params);
    }

    /**
     * Changes the tags indicator drawable color according
     * to the isError param. With isError beeing true,
     * the indicator will get the fail color, otherwise it will
     * have the normal background color.
     * @param tagsIndicator Tags indicator to color
     * @param isError True, if an error occured, false otherwise
     */
    public void setTagsIndicatorColor(RatingBar tagsIndicator, boolean isError)
    {
        // Style tags indicator
        LayerDrawable layerDrawable = (LayerDrawable) tagsIndicator.getProgressDrawable();

        if(!isError)
        {
            // Layers 0 and 1 are the background and secondary progress; layer 2 is always given
            // the success colour.
            layerDrawable.getDrawable(0).setColorFilter(mColors.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            layerDrawable.getDrawable(1).setColorFilter(mColors.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            layerDrawable.getDrawable(0).setColorFilter(mActivity.getResources().getColor(R.color.failColor), PorterDuff.Mode.SRC_ATOP);
            layerDrawable.getDrawable(1).setColorFilter(mActivity.getResources().getColor(R.color.failColor), PorterDuff.Mode.SRC_ATOP);
        }

        layerDrawable.getDrawable(2).setColorFilter(mActivity.getResources().getColor(R.color.successColor), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Returns the number of checked tags inside a layout
     *
     * @param layout Layout to get the tags from
     * @return Number of checked tags
     */
    public int getSelectedTagsCount(FlowLayout layout)
    {
        int selectedTagsCount = 0;

        for(int i = 0; i < layout.getChildCount(); i++)
        {
            // Assumes every child is a CheckBox, as fillTags builds it; any other view throws
            // ClassCastException.
            CheckBox checkbox = (CheckBox) layout.getChildAt(i);

            if(checkbox.isChecked())
            {
                selectedTagsCount++;
            }
        }

        return selectedTagsCount;
    }

    /**
     * Saves all tag ids with the specified tag type for a user.
     * This removes all tags with the specified tag type for the user
     * and writes the tags according to the checkbox selections
     *
     * @param layout FlowLayout containing the tag checkboxes
     * @param tagType Tag type of the selected tags
     * @return String arraylist of all tag ids
     */
    public ArrayList<String> saveTags(FlowLayout layout, String tagType)
    {
        // Get basic info
        String userId = UserPreferences.INSTANCE.getProfile().getPersonId();
        Long convention = mGlobalPreferences.getCurrentConventionLong();
        ArrayList<String> tagIds = new ArrayList<>();
        List<PersonHasTags> personHasTags = new ArrayList<>();

        // Iterate over all tag checkboxes
        for(int i = 0; i < layout.getChildCount(); i++)
        {
            CheckBox checkbox = (CheckBox) layout.getChildAt(i);

            if(checkbox.isChecked())
            {
                Tag tag = (Tag) checkbox.getTag();
                Long tagId = tag.getId();

                tagIds.add(String.valueOf(tagId));
                personHasTags.add(new PersonHasTags(userId, tagId, tagType, convention));
            }
        }

        // Remove all tags of the specified tag type
        mDaoSession.getPersonHasTagsDao()
                .queryBuilder()
                .where(PersonHasTagsDao.Properties.Person_id.eq(userId),
                       PersonHasTagsDao.Properties.Convention_id.eq(convention),
                       PersonHasTagsDao.Properties.Tag_type.eq(tagType))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        // Write all new tags
        mDaoSession.getPersonHasTagsDao().insertInTx(personHasTags);

        return tagIds;
    }

    public void setOnChangedListener(OnChangedListener l)
    {
        this.mListener = l;
    }

    public void removeOnChangedListener()
    {
        this.mListener = null;
    }
}
