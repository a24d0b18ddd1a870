/*
 * Drives a row of exhibitor cards for one dashboard entry, from a list built with that entry's
 * limit, sort, favourites, image and category settings. The constructor and refreshData both
 * append a show-all card (id -1) when more exhibitors exist than are listed. The constructor also
 * swaps an empty favourites list for four grey placeholder cards. onBindViewHolder picks one of
 * three renderings per row by checking the show-all id first and then mIsDummyList. onViewRecycled
 * undoes the image load and tint so a reused card starts plain, and taps open either the full
 * exhibitor list or one exhibitor's detail page through ViewController.
 */
package net.caldetra.mea.view.adapter.dashboard;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.ExhibitorQueries;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.exhibitors.detail.ExhibitorDetailFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;

public class DashExhibitorAdapter extends RecyclerView.Adapter<DashExhibitorAdapter.ExhibitorRecyclerViewHolder> {

    private final static String TAG = DashExhibitorAdapter.class.getSimpleName();
    private Activity mActivity;
    private List<Exhibitor> mExhibitors;
    /**
     * mLimit is the dashboard entry's item limit. mRemainingCount is the number of exhibitors
     * beyond those shown, and refreshData only updates it when mLimit is not 0.
     */
    private int mLimit, mRemainingCount;
    /**
     * mIsDummyList is true only while the rows are the placeholder cards made by the constructor;
     * it switches onBindViewHolder into placeholder drawing.
     */
    private boolean mOnlyFav, mImgRequired, mIsDummyList = false;
    /**
     * Sentinel row with id -1 that onBindViewHolder renders as the show-all card; it ends up last
     * because it is appended after the real exhibitors.
     */
    private Exhibitor mShowAllDummy = new Exhibitor(-1L);
    private String mSort;
    /**
     * Static, so every new adapter overwrites it with the query singleton; refreshData uses it to
     * reload.
     */
    private static ExhibitorQueries sExhibitorQueries;
    private GlobalPreferences mGlobalPref;
    private MeaColor mColors;
    /**
     * Category ids from the dashboard entry, passed both to the reload query and to the full list
     * opened by the show-all card.
     */
    private String[] mCategories;

    public DashExhibitorAdapter(Activity activity, List<Exhibitor> exhibitors, DashboardData dashboardData, int remainingCount) {
        this.mActivity = activity;
        mExhibitors = new ArrayList<>();
        sExhibitorQueries = ExhibitorQueries.getsInstance();
        mRemainingCount = remainingCount;
        mLimit = dashboardData.getLimit();
        mOnlyFav = dashboardData.getFavOnly();
        mSort = dashboardData.getSort();
        mImgRequired = dashboardData.getImgRequired();

        mGlobalPref = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();

        // The caller's list is kept rather than copied, and the ArrayList made above is dropped,
        // so the sentinel appended below and a later refreshData clear act on the caller's list
        // too.
        mExhibitors = exhibitors;
        mCategories = dashboardData.getIds();

        // The sentinel is added only when more exhibitors exist than are listed; the contains
        // check keeps this instance's sentinel from being appended twice.
        if (mRemainingCount > 0 && !mExhibitors.contains(mShowAllDummy)) {
            mExhibitors.add(mShowAllDummy);
        }

        // Fill ExhibitorList with dummy POI's if FavList is empty
        if (mExhibitors.size() == 0 && mOnlyFav) {
            // A fresh list leaves the caller's empty list untouched. The loop adds ids -2, -3, -4
            // and -5, four placeholders that cannot collide with the -1 sentinel. The emptiness
            // test can only pass when no sentinel was added, since mRemainingCount > 0 would have
            // made the list non-empty.
            mExhibitors = new ArrayList<>();
            for (int i = -2; i > -6; i--) {
                mExhibitors.add(new Exhibitor((long) i));
            }
            mIsDummyList = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Reloads from the query using the settings captured in the constructor. mIsDummyList is
     * reset here, so reloaded rows bind as real exhibitors.
     */
    public void refreshData() {
        mIsDummyList = false;
        // Clears in place, so whatever list the constructor kept, possibly the caller's, is
        // emptied before the query results go in; placeholders are not rebuilt here even if the
        // result is empty.
        mExhibitors.clear();
        ExhibitorQueries.DashExhibitorData dashExhibitorData =
                sExhibitorQueries.getExhibitorForDash(
                        mLimit,
                        mSort,
                        mOnlyFav,
                        mImgRequired,
                        mCategories);
        mExhibitors.addAll(dashExhibitorData.exhibitorList);

        // With mLimit 0 the previous mRemainingCount stays and no show-all card is added; clear()
        // above has already removed any old one.
        if (mLimit != 0) {
            mRemainingCount = dashExhibitorData.remainingCount;

            if (mRemainingCount > 0 && !mExhibitors.contains(mShowAllDummy)) {
                mExhibitors.add(mShowAllDummy);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public DashExhibitorAdapter.ExhibitorRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout root must be a CardView, as the cast below assumes; elevation is removed, and
        // corners are rounded to 4 only from Lollipop on.
        View view = mActivity.getLayoutInflater().inflate(R.layout.dashboard_exhibitor_slider_item, parent, false);
        CardView cardview = ((CardView) view);
        cardview.setCardElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardview.setRadius(4f);
        } else {
            cardview.setRadius(0f);
        }
        return new ExhibitorRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DashExhibitorAdapter.ExhibitorRecyclerViewHolder holder, int position) {

        if (mExhibitors != null) {
            // Margins are set on the card's existing params. The first card gets the wider
            // start/end margin on its left and the last card gets it on its right, so a lone card
            // gets it on both sides; cards in between use the normal item margin.
            RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.mEntry.getLayoutParams());
            if (position == 0) {
                layoutParams.leftMargin = (int)mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMarginStartEnd);
            } else {
                layoutParams.leftMargin = (int)mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMargin);
            }
            if (position + 1 == mExhibitors.size()) {
                layoutParams.rightMargin = (int)mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMarginStartEnd);
            } else {
                layoutParams.rightMargin = (int)mActivity.getResources().getDimension(R.dimen.exhibitorDashItemMargin);
            }
            // On tablets inner cards lose one pixel of left margin; with five items that applies
            // to positions 1 to 3 only.
            if (Utils.isTablet(mActivity) && position != 0 && position + 1 != mExhibitors.size()) {
                layoutParams.leftMargin -= 1;
            }

            // The show-all test comes before mIsDummyList, though the two never coexist, because
            // placeholders are only built from an empty list.
            if (mExhibitors.get(position).getId() == -1) {
                holder.mExhibitorImg.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                Glide.with(mActivity)
                        .load(R.drawable.arrow)
                        .into(holder.mExhibitorImg);
                holder.mEntry.setContentDescription(L.get(LKey.DASHBOARD_LBL_EXHIBITOR_SHOW_ALL));
                // The localized label is set, then read back, run through Utils.replaceInFormat
                // with "%1s" and formatted with mRemainingCount, so the card shows how many
                // exhibitors are left.
                holder.mExhibitorTitle.setText(L.get(LKey.DASHBOARD_LBL_EXHIBITOR_SHOW_ALL));
                holder.mExhibitorTitle.setText(String.format(Utils.replaceInFormat(holder.mExhibitorTitle.getText().toString(), "%1s"), String.valueOf(mRemainingCount)));
                holder.mExhibitorTitle.setTextColor(mColors.getCorporateLinkColor());
                // The divider is hidden here, and the real-exhibitor branch makes it visible again
                // when that exhibitor has an image, since holders are reused.
                holder.mEntry.findViewById((R.id.divider)).setVisibility(View.INVISIBLE);
                holder.mEntry.setOnClickListener(v -> {
                    // Opens the full exhibitor list with the same categories and favourites flag
                    // as this strip.
                    ViewController.getInstance().changeFragment(ExhibitorsFragment.newInstance(mCategories, null, true, mOnlyFav), true, true);
                });
            } else if (mIsDummyList) {
                holder.mExhibitorImg.clearColorFilter();
                holder.mExhibitorImg.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));
                // margins is 10 dp in pixels. If that comes to 20 px, doubleMargins is 40, the
                // tablet offset is 60 and the phone offset is 40.
                int margins = (int) Utils.convertDpToPixel(5 * 2);
                int doubleMargins = margins * 2;
                int offset;
                RelativeLayout.LayoutParams logoParams = ((RelativeLayout.LayoutParams) holder.mExhibitorImg.getLayoutParams());
                if (Utils.isTablet(mActivity)) {
                    offset = margins * 3;
                    logoParams.width = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemWidth) - offset;
                    logoParams.height = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemLogoHeight) - offset;
                    logoParams.setMargins(offset / 2, margins, offset / 2, margins);
                } else {
                    logoParams.width = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemWidth) - margins;
                    logoParams.height = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemLogoHeight) - doubleMargins;
                    logoParams.setMargins(margins / 2, margins, margins / 2, margins);
                    offset = doubleMargins;
                }

                RelativeLayout.LayoutParams nameParams = ((RelativeLayout.LayoutParams) holder.mExhibitorTitle.getLayoutParams());
                holder.mExhibitorTitle.setText("");
                holder.mExhibitorTitle.setBackgroundColor(mActivity.getResources().getColor(R.color.DashboardPlaceholderColor));
                if (Utils.isTablet(mActivity)) {
                    nameParams.width = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemWidth) - offset;
                    nameParams.height = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashNameHeight) - offset;
                    nameParams.setMargins(offset, doubleMargins, offset, doubleMargins);
                } else {
                    // On phones the name block is narrowed by twice the offset, 80 px in the 20 px
                    // example, and inset by doubleMargins on each side.
                    nameParams.width = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashItemWidth) - offset * 2;
                    nameParams.height = (int) mActivity.getResources().getDimension(R.dimen.exhibitorDashNameHeight) - offset;
                    nameParams.setMargins(doubleMargins, margins, doubleMargins, margins);
                }

                holder.mEntry.setContentDescription("Dummy");
            } else {
                final Exhibitor exhibitor = mExhibitors.get(position);
                // A picture link counts only if it is non-null, non-empty and not the literal text
                // "null". Only then is the card clickable, opening the exhibitor's detail page;
                // without one, any listener from a previous binding is removed.
                if (exhibitor.getPicturelink() != null && !exhibitor.getPicturelink().isEmpty() && !exhibitor.getPicturelink().equals("null")) {
                    holder.mExhibitorImg.clearColorFilter();
                    MeaGlide.with(holder.mEntry.getContext())
                            .load(exhibitor.getPicturelink())
                            .into(holder.mExhibitorImg);
                    holder.mEntry.findViewById((R.id.divider)).setVisibility(View.VISIBLE);
                    holder.mEntry.findViewById((R.id.divider)).setBackgroundColor(mColors.getSeparatorColor());
                    holder.mEntry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewController.getInstance().changeFragment(
                                    ExhibitorDetailFragment.newInstance(
                                            exhibitor.getId()
                                    ), true, true);
                        }
                    });
                } else {
                    holder.mEntry.setOnClickListener(null);
                }
                // The same three checks apply to the name. Without a usable name the title text is
                // left as it is, and only the content description falls back to the localized
                // open-exhibitor label.
                if (exhibitor.getName() != null && !exhibitor.getName().isEmpty() && !exhibitor.getName().equals("null")) {
                    holder.mExhibitorTitle.setText(exhibitor.getName());
                    holder.mExhibitorTitle.setTextColor(mColors.getFontColor());
                    holder.mEntry.setContentDescription(exhibitor.getName());
                } else {
                    holder.mEntry.setContentDescription(L.get(LKey.POI_LBL_OPEN_EXHIBITOR));
                }
                // Reassigning the params, which were changed in place above, requests a new layout
                // so the new margins take effect.
                holder.mEntry.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onViewRecycled(DashExhibitorAdapter.ExhibitorRecyclerViewHolder holder) {
        super.onViewRecycled(holder);

        // Cancels any pending image load and drops the show-all tint, so the next binding of this
        // holder starts from a plain image.
        Glide.with(mActivity).clear(holder.mExhibitorImg);
        holder.mExhibitorImg.clearColorFilter();
    }

    @Override
    public int getItemCount() {
        return mExhibitors != null ? mExhibitors.size() : 0;
    }

    public static class ExhibitorRecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView mExhibitorImg;
        private MeaRegularTextView mExhibitorTitle;
        private CardView mEntry;

        public ExhibitorRecyclerViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once here and reused for every binding of this holder.
            mExhibitorImg = itemView.findViewById(R.id.exhibitorDashImage);
            mExhibitorTitle = itemView.findViewById(R.id.exhibitorDashTitle);
            mEntry = itemView.findViewById(R.id.slider_card_exhibitor);
            // Marks the card as a button for accessibility services, matching its click behaviour.
            AccessibilityHelper.Companion.setViewButtonRole(mEntry);
        }
    }
}
