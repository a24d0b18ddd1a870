/*
 * Builds the rows of a ranked leaderboard from a profile list that the constructor loads and
 * notifyDataSetChanged reloads. Rows ranked 3 or better use a larger layout with a rank colour,
 * icon size, text size and margins for each rank. All other rows use a compact layout. Each row
 * has a progress bar whose maximum is the first entry's score, and its drawable is rebuilt on
 * every bind by createProgressbarDrawable. The signed-in user's row gets link-coloured text, and
 * tapping a row opens that person's details.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.GamificationQueries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.PersonsDetailsFragment;

public class GamificationLeaderboardListViewAdapter extends BaseAdapter {
    private static String TAG = "GamificationLeaderboardListViewAdapter";
    private List<ConventionProfile> mPersonList;
    private Activity  mActivity;
    private MeaColor mColors;
    private GlobalPreferences mGlobalPreferences;
    private ConventionProfileDao mConventionProfileDao;
    /**
     * View-type ids returned by getItemViewType; BaseAdapter needs them to lie in 0 to
     * getViewTypeCount()-1, so 0 and 1 fit the count of 2.
     */
    private static int TOP3 = 0;
    private static int OTHERS = 1;

    /**
     * Bar maximum shared by all rows; it stays 0 until a non-empty list is loaded.
     */
    private int mMaxPoints = 0;
    /**
     * Icon edge lengths in pixels, converted once when the adapter is created: 100, 95 and 90 dp
     * for ranks 1 to 3 and 50 dp for every other row.
     */
    private int mImageSizeRank1 = (int) Utils.convertDpToPixel(100);
    private int mImageSizeRank2 = (int) Utils.convertDpToPixel(95);
    private int mImageSizeRank3 = (int) Utils.convertDpToPixel(90);
    private int mImageSizeRank = (int) Utils.convertDpToPixel(50);
    /**
     * Can be null; when it has a primary id, that id picks the person meta field shown in the
     * company line.
     */
    private PersonListConfiguration personListConfiguration;

    public GamificationLeaderboardListViewAdapter(Activity activity){
        mActivity = activity;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();
        mConventionProfileDao = DatabaseController.getDaoSession().getConventionProfileDao();
        mPersonList = GamificationQueries.getInstance().getLeaderboard();
        personListConfiguration = MetaQueries.getInstance().getPersonListConfiguration(mGlobalPreferences.getCurrentConventionString());
        // Guards get(0), which would throw on an empty leaderboard.
        if(mPersonList.size()>0) {
            mMaxPoints = mPersonList.get(0).getScore();
        }
    }

    @Override
    public int getCount() {
        return mPersonList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView recycle top-three views and regular views apart, so a
        // convertView always comes from the layout that matches its type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A rank of 3 maps to TOP3 and a rank of 4 maps to OTHERS; the type depends on the rank
        // field, not on the list position.
        if (mPersonList.get(position).getRank() <= 3){
            return TOP3;
        }
        return OTHERS;
    }

    @Override
    public Object getItem(int position) {
        return mPersonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ConventionProfile profile = mPersonList.get(position);
        int type = getItemViewType(position);
        boolean top3 = type == TOP3;
        int currentRankColor = 0;

        if (convertView == null) {
            if (top3){
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_gamification_leaderboard_top, parent, false);
            }else{
                convertView = mActivity.getLayoutInflater().inflate(R.layout.item_gamification_leaderboard, parent, false);
            }

            holder = new ViewHolder();

            holder.positionLabel = convertView.findViewById(R.id.gamificationPosition);
            holder.personIcon = convertView.findViewById(R.id.gamificationProfileIcon);
            holder.nameLabel = convertView.findViewById(R.id.gamificationPersonName);
            holder.companyLabel = convertView.findViewById(R.id.gamificationCompany);
            holder.pointsLabel = convertView.findViewById(R.id.gamificationPoints);
            holder.progressBar = convertView.findViewById(R.id.gamificationProgressBar);
            holder.divider = convertView.findViewById(R.id.gamificationDivider);
            // The cast requires both layouts to have a RelativeLayout as their root.
            holder.entry = (RelativeLayout) convertView;

            // Only the top layout has these icons, so in regular rows these holder fields stay
            // null and are read only in the top-three branch.
            if (top3) {
                holder.topRankIcon = convertView.findViewById(R.id.positionIcon);
                holder.topPointsIcon = convertView.findViewById(R.id.pointsIcon);
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Compares this row's person with the stored profile of the signed-in user. Both branches
        // set all four colours because a recycled view keeps the last colour it was given.
        if (UserManager.INSTANCE.isLoggedIn() && profile.getPerson_id().equals(UserPreferences.INSTANCE.getProfile().getPersonId())){
            holder.positionLabel.setTextColor(mColors.getCorporateLinkColor());
            holder.nameLabel.setTextColor(mColors.getCorporateLinkColor());
            holder.companyLabel.setTextColor(mColors.getCorporateLinkColor());
            holder.pointsLabel.setTextColor(mColors.getCorporateLinkColor());
        }else {
            holder.positionLabel.setTextColor(mColors.getFontColor());
            holder.nameLabel.setTextColor(mColors.getFontColor());
            holder.companyLabel.setTextColor(mColors.getFontColor());
            holder.pointsLabel.setTextColor(mColors.getFontColor());
        }

        // Each rank case sets the same properties. Top views are only recycled among top ranks, so
        // a view that showed rank 1 and now shows rank 3 gets its icon size, text size and margins
        // overwritten.
        if (top3){
            switch (profile.getRank()){
                case 1:
                    currentRankColor = Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank1);
                    holder.personIcon.getLayoutParams().width = mImageSizeRank1;
                    holder.personIcon.getLayoutParams().height = mImageSizeRank1;
                    ((RelativeLayout.LayoutParams) holder.personIcon.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(6);
                    holder.positionLabel.setTextSize(26.0f);
                    holder.pointsLabel.setTextSize(26.0f);
                    ((RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(10);
                    ((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(7);
                    ((RelativeLayout.LayoutParams) holder.pointsLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(7);
                    break;
                case 2:
                    currentRankColor = Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank2);
                    holder.personIcon.getLayoutParams().width = mImageSizeRank2;
                    holder.personIcon.getLayoutParams().height = mImageSizeRank2;
                    ((RelativeLayout.LayoutParams) holder.personIcon.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(11);
                    holder.positionLabel.setTextSize(23.0f);
                    holder.pointsLabel.setTextSize(23.0f);
                    ((RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(9);
                    ((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(6);
                    ((RelativeLayout.LayoutParams) holder.pointsLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(6);
                    break;
                case 3:
                    currentRankColor = Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.gamificationRank3);
                    holder.personIcon.getLayoutParams().width = mImageSizeRank3;
                    holder.personIcon.getLayoutParams().height = mImageSizeRank3;
                    ((RelativeLayout.LayoutParams) holder.personIcon.getLayoutParams()).leftMargin = (int) Utils.convertDpToPixel(16);
                    holder.positionLabel.setTextSize(20.0f);
                    holder.pointsLabel.setTextSize(20.0f);
                    ((RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(7);
                    ((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(5);
                    ((RelativeLayout.LayoutParams) holder.pointsLabel.getLayoutParams()).bottomMargin = -(int) Utils.convertDpToPixel(5);
                    break;
            }

            // mutate() gives the icon its own drawable state, so the tint does not spread to other
            // views that share the same resource drawable.
            holder.topRankIcon.getDrawable().mutate().setColorFilter(currentRankColor, PorterDuff.Mode.SRC_ATOP);
            holder.topPointsIcon.getDrawable().mutate().setColorFilter(currentRankColor, PorterDuff.Mode.SRC_ATOP);
            holder.progressBar.getProgressDrawable().setColorFilter(currentRankColor, PorterDuff.Mode.SRC_ATOP);

            // Keeps the old drawable's bounds and puts them on the new one, so the replacement
            // draws at the current size before the next layout pass.
            Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
            // Top rows always pass true, so their track is the half-saturation variant of the rank
            // colour.
            holder.progressBar.setProgressDrawable(createProgressbarDrawable(currentRankColor, true));
            holder.progressBar.getProgressDrawable().setBounds(bounds);

            holder.entry.setBackgroundColor(mColors.getBackgroundColor());
            holder.divider.setBackgroundColor(mColors.getBackgroundColor());
        }else{
            // Regular rows reset the icon size, left margin, text sizes and label margins that a
            // top-style setup would otherwise leave.
            holder.personIcon.getLayoutParams().width = mImageSizeRank;
            holder.personIcon.getLayoutParams().height = mImageSizeRank;
            ((RelativeLayout.LayoutParams) holder.personIcon.getLayoutParams()).leftMargin = 0;
            holder.positionLabel.setTextSize(11.0f);
            holder.pointsLabel.setTextSize(11.0f);
            ((RelativeLayout.LayoutParams) holder.positionLabel.getLayoutParams()).bottomMargin = (int) Utils.convertDpToPixel(7);
            ((RelativeLayout.LayoutParams) holder.pointsLabel.getLayoutParams()).bottomMargin = (int) Utils.convertDpToPixel(7);

            currentRankColor = mColors.getCorporateColorLight();
            holder.progressBar.getProgressDrawable().setColorFilter(currentRankColor, PorterDuff.Mode.SRC_ATOP);

            Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
            // Only the current user's row gets the tinted track; other rows get a track in the
            // background colour.
            if (UserManager.INSTANCE.isLoggedIn() && profile.getPerson_id().equals(UserPreferences.INSTANCE.getCurrentUserId())) {
                holder.progressBar.setProgressDrawable(createProgressbarDrawable(mColors.getCorporateLinkColor(), true));
            }else{
                holder.progressBar.setProgressDrawable(createProgressbarDrawable(mColors.getCorporateLinkColor(), false));
            }
            holder.progressBar.getProgressDrawable().setBounds(bounds);

            holder.divider.setBackgroundColor(mColors.getSeparatorColor());
            holder.entry.setBackgroundColor(mColors.getLighterBackgroundColor());
        }

        // When there is no thumbnail, a request is still made with an empty path so the
        // placeholder replaces any picture the recycled view was showing.
        if (profile.getPerson().getThumbnailPath() != null && !profile.getPerson().getThumbnailPath().isEmpty()) {
            MeaGlide.with(convertView.getContext())
                    .load(profile.getPerson().getThumbnailPath())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontAnimate())
                    .into(holder.personIcon);
        }else {
            MeaGlide.with(convertView.getContext())
                    .load("")
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontAnimate())
                    .into(holder.personIcon);
        }

        String text = profile.getPerson().getFirstname() + " " + profile.getPerson().getLastname();
        holder.nameLabel.setText(text);

        // Builds the spoken description in this order: name, meta value if present, points text,
        // then rank. A regular row might read "name, 120 <points label>, 4".
        String accessibilityText = "" + text;
        PersonMetaFields personMetaField = null;
        // Looks up the meta field for each row while binding, and only when the configuration
        // names a primary field.
        if(personListConfiguration != null && personListConfiguration.getPrimaryId() != null) {
            personMetaField = MetaQueries.getInstance().getPersonMetaField(profile.getPerson_id(), personListConfiguration.getPrimaryId());
        }
        if (personMetaField != null && Utils.hasContent(personMetaField.getDataValue())) {
            holder.companyLabel.setText(personMetaField.getDataValue());
            accessibilityText = accessibilityText + ", " + personMetaField.getDataValue();
        } else {
            // Clears the label so a recycled row does not keep the previous person's value.
            holder.companyLabel.setText("");
        }

        // Top rows show only the number; regular rows add the localized points label after the
        // score.
        if (top3) {
            holder.pointsLabel.setText(String.valueOf(profile.getScore()));
        }else{
            holder.pointsLabel.setText(profile.getScore()+" "+ L.get(LKey.GAMIFICATION_LBL_POINTS));
        }
        accessibilityText += ", "+holder.pointsLabel.getText().toString();
        accessibilityText += ", " + profile.getRank();

        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current maximum. With a maximum of 200, a score of 50 fills a quarter of the bar.
        holder.progressBar.setMax(mMaxPoints);
        holder.progressBar.setProgress(profile.getScore());
        holder.positionLabel.setText(String.valueOf(profile.getRank()));

        AccessibilityHelper.Companion.setViewButtonRole(holder.entry);
        holder.entry.setContentDescription(accessibilityText);

        // A new listener is set on each bind and captures this row's profile, so a recycled view
        // opens the person it currently shows.
        holder.entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonsDetailsFragment fragment = new PersonsDetailsFragment(profile.getPerson_id());
                ViewController.getInstance().changeFragment(fragment, true, true, false);
            }
        });

        return convertView;
    }

    /**
     * Returns a two-layer bar drawable: a translucent full-width track and a progress layer in the
     * given colour. With currentUser true, the track uses changeColorSaturation(color, 0.5f);
     * otherwise it uses the background colour.
     */
    private LayerDrawable createProgressbarDrawable(int color, boolean currentUser){
        int[] colorsStarted;
        if (currentUser){
            colorsStarted = new int[]{mColors.changeColorSaturation(color, 0.5f), mColors.changeColorSaturation(color, 0.5f)};
        }else{
            colorsStarted = new int[]{mColors.getBackgroundColor(), mColors.getBackgroundColor()};
        }

        int[] colors = new int[]{color, color};
        GradientDrawable secondaryProgress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsStarted);
        // An alpha of 100 out of 255 makes the track mostly see-through.
        secondaryProgress.setAlpha(100);
        secondaryProgress.setShape(GradientDrawable.RECTANGLE);
        secondaryProgress.setCornerRadius(Utils.convertDpToPixel(5));
        // The horizontal fill gravity stretches the clipped track across the whole width, and the
        // non-zero level keeps the clip from drawing nothing.
        ClipDrawable clipSecondaryProgress = new ClipDrawable(secondaryProgress, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL);
        clipSecondaryProgress.setLevel(100);

        GradientDrawable progress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        progress.setShape(GradientDrawable.RECTANGLE);
        progress.setCornerRadius(Utils.convertDpToPixel(5));
        // Start gravity makes the progress layer grow from the leading edge as ProgressBar raises
        // its level with progress over max.
        ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);

        Drawable[] layersProgress = new Drawable[]{clipSecondaryProgress, clipProgress};

        LayerDrawable progressBarDrawable = new LayerDrawable(layersProgress);
        // These ids let ProgressBar find its background and progress layers. Without
        // android.R.id.progress, the bar would not follow setProgress.
        progressBarDrawable.setId(0, android.R.id.background);
        progressBarDrawable.setId(1, android.R.id.progress);
        return progressBarDrawable;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads the list and resets the maximum before super notifies the views, so the redraw
        // uses fresh data. An empty reload keeps the previous maximum.
        mPersonList = GamificationQueries.getInstance().getLeaderboard();
        if(mPersonList.size()>0) {
            mMaxPoints = mPersonList.get(0).getScore();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Caches the looked-up child views per row view. topRankIcon and topPointsIcon are only filled
     * for the top layout.
     */
    static class ViewHolder {
        RelativeLayout entry;
        MeaLightTextView positionLabel;
        RoundedImageViewGlide personIcon;
        MeaRegularTextView nameLabel;
        MeaRegularTextView companyLabel;
        MeaLightTextView pointsLabel;
        ProgressBar progressBar;
        MeaDivider divider;

        ImageView topRankIcon;
        ImageView topPointsIcon;
    }

}
