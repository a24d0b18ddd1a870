/*
 * Feeds a horizontal dashboard slider with person cards for one group, loaded through
 * PersonQueries and bound into card views inflated from dashboard_slider_item. refreshData builds
 * the backing list in one of three forms: a plain result list; a list cut to mLimit with an extra
 * entry whose ID is "-1" acting as a "show all" button; or four "dummy" placeholder entries when
 * the query finds nobody. onBindViewHolder reads each entry's ID to pick one of those three render
 * paths and resets whatever the other paths changed, because RecyclerView reuses holders between
 * entry kinds. Clicking a card swaps fragments through ViewController, either to the group's
 * person list or to the person's detail view.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.image.BlurTransformation;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

public class DashboardSliderRecyclerViewAdapter extends RecyclerView.Adapter<DashboardSliderRecyclerViewAdapter.SliderViewHolder> {
    protected Activity mActivity;
    private static final String TAG = "PersonRecyclerViewAdapter";
    /**
     * Backing list for the adapter; after refreshData it may hold the "-1" button entry or dummy
     * entries, not only real persons.
     */
    protected List<Person> mPersonsList;
    /**
     * Number of persons the query returned, taken before any truncation, so the "show all" label
     * can show the full count.
     */
    private int mListSize = 0;
    private Long mGroupId;
    protected GlobalPreferences mGlobalPreferences;
    protected MeaColor mColors;
    private Boolean mFavOnly;
    private String mSort;
    private String mDisplay;
    protected String mMemberId;
    protected PersonDao mPersonDao;
    protected PersonQueries mPersonQueries;
    /**
     * Maximum number of real persons shown before the "show all" entry is appended; 0 disables the
     * limit.
     */
    private int mLimit;
    private boolean mOnlyWithImage;
    private boolean mIsDummyList = false; //Will be true if the list we use is filled with dummy list entries.

    /**
     * Caches the card's child views and the margins the layout XML gave lastName and company, so a
     * real person's card can get back its original spacing after a dummy bind has overwritten
     * those margins.
     */
    public static class SliderViewHolder extends RecyclerView.ViewHolder {

        ImageView sliderHeroImage;
        RoundedImageViewGlide sliderImage;
        MeaRegularTextView firstName;
        MeaRegularTextView lastName;
        MeaRegularTextView company;
        CardView listEntry;
        int lastNameLeftMargin;
        int lastNameRightMargin;
        int companyLeftMargin;
        int companyTopMargin;
        int companyRightMargin;

        public SliderViewHolder(View itemView) {
            super(itemView);
            sliderHeroImage = itemView.findViewById(R.id.sliderItemHeroImage);
            sliderImage = itemView.findViewById(R.id.sliderItemImage);
            firstName = itemView.findViewById(R.id.sliderItemFirstName);
            lastName = itemView.findViewById(R.id.sliderItemLastName);
            company = itemView.findViewById(R.id.sliderItemCompany);
            listEntry = itemView.findViewById(R.id.slider_card);
            AccessibilityHelper.Companion.setViewButtonRole(listEntry);
            // The casts assume lastName and company sit inside a LinearLayout in
            // dashboard_slider_item; another parent type would throw ClassCastException here.
            LinearLayout.LayoutParams lastNameParams = (LinearLayout.LayoutParams) lastName.getLayoutParams();
            LinearLayout.LayoutParams companyParams = (LinearLayout.LayoutParams) company.getLayoutParams();
            lastNameLeftMargin = lastNameParams.leftMargin;
            lastNameRightMargin = lastNameParams.rightMargin;
            companyLeftMargin = companyParams.leftMargin;
            companyTopMargin = companyParams.topMargin;
            companyRightMargin = companyParams.rightMargin;
        }
    }

    /**
     * Stores the filter settings, restricts the query to the single given group, and then loads
     * data at once. The group IDs must be set on mPersonQueries before refreshData runs, because
     * refreshData uses that object for its query.
     */
    public DashboardSliderRecyclerViewAdapter(Activity context, Long groupId, boolean favOnly, String sort, String display, int mLimit, boolean onlyWithImage) {
        mActivity = context;
        this.mGroupId = groupId;
        mPersonDao = DatabaseController.getDaoSession().getPersonDao();
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();
        mFavOnly = favOnly;
        this.mSort = sort;
        this.mDisplay = display;
        this.mLimit = mLimit;
        this.mOnlyWithImage = onlyWithImage;

        mPersonQueries = new PersonQueries();

        mPersonQueries.setGroupIds(Collections.singletonList(mGroupId));

        // mMemberId holds the current user's ID when logged in, otherwise the string "-1".
        if (UserManager.INSTANCE.isLoggedIn()) {
            mMemberId = UserPreferences.INSTANCE.getCurrentUserId();
        } else {
            mMemberId = "-1";
        }

        refreshData();
    }

    /**
     * Re-runs the sorted, group-filtered query and rebuilds mPersonsList, then tells the
     * RecyclerView that all data changed.
     */
    public void refreshData() {
        Log.d(TAG, "refreshData");

        mPersonsList = mPersonQueries.getPersonListWithGroupSorted(mSort, mFavOnly, mOnlyWithImage);

        // update always with list size
        mListSize = mPersonsList.size();

        // Truncation applies only when not in favourites mode, a nonzero limit exists and the
        // result exceeds it. Example: 12 persons with mLimit 5 gives 5 persons plus the "-1" entry
        // (6 items), while mListSize stays 12 for the counter label. With mFavOnly true, every
        // favourite is shown and no button is added.
        if (!mFavOnly && mListSize > mLimit && mLimit != 0) {
            // The add below goes through this subList view, so it is placed after the limit within
            // the list the query returned.
            mPersonsList = mPersonsList.subList(0, mLimit);

            // A person with id -1 is added. This has the meaning of a
            // "open the person list" button!
            mPersonsList.add(new Person("-1"));
            notifyDataSetChanged();
        } else {
            // Whatever the sort or favourites setting, an empty result is what leads to the
            // placeholder list here; a non-empty result below the limit is shown as returned.
            if (((mFavOnly || mSort.equals("checkin")) && mListSize == 0) || (mListSize == 0)) {

                mPersonsList = new ArrayList<>();

                // Four "dummy"-prefixed IDs make onBindViewHolder draw grey skeleton cards instead
                // of an empty slider.
                for (int i = 0; i < 4; i++) {
                    mPersonsList.add(new Person("dummy" + i));
                }
                // Set here and read through isDummyList; this method never sets it back to false.
                mIsDummyList = true;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Inflates a white, flat card. On API 21 and above the corner radius becomes 4 pixels (the
     * float 4F cast to int); below that the radius is 0.
     */
    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView view = (CardView) (mActivity.getLayoutInflater().inflate(R.layout.dashboard_slider_item, parent, false));
        view.setCardBackgroundColor(mActivity.getResources().getColor(R.color.white));
        view.setCardElevation(0F);
        view.setPreventCornerOverlap(false);
        int defaultRadius = 0;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            defaultRadius = (int) 4F;
            view.setRadius((float) defaultRadius);
        } else {
            view.setRadius(defaultRadius);
        }
        return new SliderViewHolder(view);
    }

    /**
     * Chooses the render path from the entry's ID: "-1" gives the "show all" button, an ID
     * starting with "dummy" gives a placeholder, and any other ID gives a real person. Because
     * holders are reused across paths, each path sets or clears tint, padding, backgrounds, text,
     * visibility and margins that another path may have changed.
     */
    @Override
    public void onBindViewHolder(SliderViewHolder holder, int position) {
        final Person currentPerson = mPersonsList.get(position);

        if (mPersonsList.get(position).getID().equals("-1")) {
            // Tints the arrow drawable with the link color and pads it, 15dp on phones and 30dp on
            // tablets, so the arrow sits smaller inside the round image.
            holder.sliderImage.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

            int padding;
            if (!Utils.isTablet(mActivity)) {
                padding = (int) (Utils.convertDpToPixel(15F));
            } else {
                padding = (int) (Utils.convertDpToPixel(30F));
            }
            holder.sliderImage.setPadding(padding, padding, padding, padding);
            holder.sliderImage.setImageResource(R.drawable.arrow);

            // For "setup_complete" and "checkin" sorts the label has no number; for other sorts
            // the localized counter text gets mListSize inserted, e.g. "12" when 12 persons
            // matched even though only 5 cards are shown.
            if (mSort.equals("setup_complete") || mSort.equals("checkin")) {
                holder.firstName.setText(L.get(LKey.DASHBOARD_LBL_PERSON_SHOW_ALL));
            } else {
                holder.firstName.setText(L.get(LKey.DASHBOARD_LBL_PERSON_SHOW_ALL_COUNTER));
                holder.firstName.setText(String.format(Utils.replaceInFormat(holder.firstName.getText().toString(),"%1s"), String.valueOf(mListSize)));
            }


            holder.firstName.setTextColor(mColors.getCorporateLinkColor());

            holder.listEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full person list for the same group; the "fromDashboard" argument
                    // lets the target fragment know where it was opened from.
                    MeaFragment personFragment = new PersonListFragment(mGroupId);
                    personFragment.setName(L.get(LKey.PERSONS_NAV_ITEM_TITLE));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromDashboard", true);
                    personFragment.setArguments(bundle);
                    ViewController.getInstance().changeFragment(personFragment, true, true);
                }
            });

            // hide not used entries
            holder.sliderHeroImage.setVisibility(View.GONE);
            holder.lastName.setVisibility(View.GONE);
            holder.company.setVisibility(View.GONE);

            // The spoken description is the visible button label.
            holder.listEntry.setContentDescription(holder.firstName.getText().toString());

        } else {

            // Placeholder card: backgrounds in placeholder colors with empty text turn the name
            // and company views into grey bars. Margins of 40dp and 25dp shorten the bars, and a
            // fixed 15dp height gives them a size despite having no text.
            if(currentPerson.getID().startsWith("dummy")) {

                holder.sliderImage.clearColorFilter();
                holder.sliderImage.setPadding(0, 0, 0, 0);
                holder.sliderImage.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));
                holder.sliderHeroImage.setBackgroundColor(mActivity.getResources().getColor(R.color.heroImageBackgroundColor));
                holder.firstName.setText("");
                holder.firstName.setVisibility(View.GONE);
                holder.lastName.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));
                holder.lastName.setText("");
                holder.company.setText("");
                holder.company.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));

                ((LinearLayout.LayoutParams) holder.company.getLayoutParams()).leftMargin = (int) (Utils.convertDpToPixel(25F));
                ((LinearLayout.LayoutParams) holder.company.getLayoutParams()).topMargin = (int) (Utils.convertDpToPixel(10F));
                ((LinearLayout.LayoutParams) holder.company.getLayoutParams()).rightMargin = (int) (Utils.convertDpToPixel(25F));
                ((LinearLayout.LayoutParams) holder.lastName.getLayoutParams()).leftMargin = (int) (Utils.convertDpToPixel(40F));
                ((LinearLayout.LayoutParams) holder.lastName.getLayoutParams()).rightMargin = (int) (Utils.convertDpToPixel(40F));
                holder.lastName.setHeight((int) (Utils.convertDpToPixel(15F)));
                holder.company.setHeight((int) (Utils.convertDpToPixel(15F)));
                holder.listEntry.setContentDescription("Dummy");
            }
            else {

                // Accessibility text starts as "first last " and, further down, gets the shown
                // meta value appended.
                String contentDescription = "";
                contentDescription += currentPerson.getFirstname() + " " + currentPerson.getLastname() + " ";

                // Undoes every change the other two paths may have left on this reused holder:
                // tint, padding, placeholder backgrounds, the fixed heights that setHeight left
                // (min 0 and max Integer.MAX_VALUE release them), and the margins saved in the
                // holder's constructor.
                holder.sliderImage.clearColorFilter();
                holder.sliderImage.setPadding(0, 0, 0, 0);
                holder.sliderImage.setBackgroundResource(0);
                holder.firstName.setVisibility(View.VISIBLE);
                holder.lastName.setBackgroundResource(0);
                holder.company.setBackgroundResource(0);
                holder.lastName.setMinHeight(0);
                holder.lastName.setMaxHeight(Integer.MAX_VALUE);
                holder.company.setMinHeight(0);
                holder.company.setMaxHeight(Integer.MAX_VALUE);
                ((LinearLayout.LayoutParams) holder.company.getLayoutParams()).leftMargin = holder.companyLeftMargin;
                ((LinearLayout.LayoutParams) holder.company.getLayoutParams()).topMargin = holder.companyTopMargin;
                ((LinearLayout.LayoutParams) holder.company.getLayoutParams()).rightMargin = holder.companyRightMargin;
                ((LinearLayout.LayoutParams) holder.lastName.getLayoutParams()).leftMargin = holder.lastNameLeftMargin;
                ((LinearLayout.LayoutParams) holder.lastName.getLayoutParams()).rightMargin = holder.lastNameRightMargin;
                // The small round image always goes through Glide, so a missing thumbnail shows
                // profile_placeholder.
                MeaGlide.with(mActivity)
                        .load(currentPerson.getThumbnailPath())
                        .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate())
                        .into(holder.sliderImage);
                // The thumbnail path is checked against both null and the literal string "null".
                // Only a usable path is loaded, blurred, as the hero background; otherwise any
                // pending load on the hero view is cancelled and a flat background color is shown.
                if (currentPerson.getThumbnailPath() != null && !currentPerson.getThumbnailPath().equals("null")) {
                    MeaGlide
                            .with(mActivity)
                            .load(currentPerson.getThumbnailPath())
                            .apply(
                                    RequestOptions.bitmapTransform(new BlurTransformation(mActivity, 15, 1))
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .dontAnimate())
                            .into(holder.sliderHeroImage);
                } else {
                    Glide.with(mActivity).clear(holder.sliderHeroImage);
                    holder.sliderHeroImage.setImageDrawable(null);
                    holder.sliderHeroImage.setBackgroundColor(mActivity.getResources().getColor(R.color.heroImageBackgroundColor));
                }

                holder.firstName.setText(currentPerson.getFirstname());
                holder.firstName.setTextColor(mColors.getFontColor());
                holder.lastName.setText(currentPerson.getLastname());
                holder.lastName.setTextColor(mColors.getFontColor());
                // The list configuration for the current convention names which meta fields are
                // primary and secondary; each is looked up for this person only when its ID is
                // set.
                PersonListConfiguration configurations = MetaQueries.getInstance().getPersonListConfiguration(mGlobalPreferences.getCurrentConventionString());

                PersonMetaFields primaryMetaField = null;
                PersonMetaFields secondaryMetaField = null;

                if (configurations != null) {
                    if (configurations.getPrimaryId() != null) {
                        primaryMetaField = MetaQueries.getInstance().getPersonMetaField(currentPerson.getID(), configurations.getPrimaryId());
                    }
                    if (configurations.getSecondId() != null) {
                        secondaryMetaField = MetaQueries.getInstance().getPersonMetaField(currentPerson.getID(), configurations.getSecondId());
                    }
                }

                // mDisplay picks which single meta value appears under the name. Example: with
                // "name+primary" and an empty primary value, the secondary value is not used as a
                // fallback, because the second branch requires "name+secondary", so the company
                // line is hidden.
                if (primaryMetaField != null && Utils.hasContent(primaryMetaField.getDataValue()) && mDisplay.equals("name+primary")) {
                    holder.company.setVisibility(View.VISIBLE);
                    holder.company.setText(primaryMetaField.getDataValue());
                    holder.company.setTextColor(mColors.getFontColor());
                    contentDescription += primaryMetaField.getDataValue();

                } else if (secondaryMetaField != null && Utils.hasContent(secondaryMetaField.getDataValue()) && mDisplay.equals("name+secondary")) {
                    holder.company.setVisibility(View.VISIBLE);
                    holder.company.setText(secondaryMetaField.getDataValue());
                    holder.company.setTextColor(mColors.getFontColor());
                    contentDescription += secondaryMetaField.getDataValue();

                } else {
                    holder.company.setText("");
                    holder.company.setVisibility(View.GONE);
                    holder.firstName.setPadding(0, 0, 0, 0);
                }

                holder.listEntry.setContentDescription(contentDescription);

                holder.listEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap opens the detail view for this person's ID.
                        PersonsDetailsFragment personsDetailsFragment = new PersonsDetailsFragment(currentPerson.getID());
                        ViewController.getInstance().changeFragment(personsDetailsFragment, true, true);

                    }
                });
            }

            // Edge margins for person and dummy cards: the first card gets the larger start/end
            // margin on its left, the last card gets it on its right, and every other side gets
            // the normal item margin. With 3 cards, position 0 gets a wide left edge and position
            // 2 a wide right edge; a single card gets both.
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams)holder.listEntry.getLayoutParams();

            if (position == 0) {
                params.leftMargin = (int) (mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMarginStartEnd));
            } else {
                params.leftMargin = (int) (mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMargin));
            }

            if (position+1 == mPersonsList.size()) {
                params.rightMargin = (int) (mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMarginStartEnd));
            } else {
                params.rightMargin = (int) (mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMargin));
            }

            holder.listEntry.setLayoutParams(params);

            // show hidden entries
            holder.sliderHeroImage.setVisibility(View.VISIBLE);
            holder.lastName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels pending Glide loads on both images and removes the arrow tint, so a reused holder
     * cannot receive a late image from its previous entry or keep the "show all" coloring.
     */
    @Override
    public void onViewRecycled(SliderViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.with(mActivity).clear(holder.sliderHeroImage);
        Glide.with(mActivity).clear(holder.sliderImage);
        holder.sliderImage.clearColorFilter();
    }

    @Override
    public int getItemCount() {
        // Returns 0 before any list has been assigned.
        return mPersonsList != null ? mPersonsList.size() : 0;
    }

    // proof if list is filled with dummy entries.
    public boolean isDummyList(){return mIsDummyList;}

    /**
     * Returns 0 for every position, so item IDs do not tell entries apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


}
