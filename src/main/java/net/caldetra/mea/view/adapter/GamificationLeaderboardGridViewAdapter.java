/*
 * Builds a leaderboard screen from the gamification ranking. The first three entries become podium
 * cards added to a supplied RelativeLayout, and the remaining entries are served as rows of a
 * two-column grid through the BaseAdapter methods. The constructor and notifyDataSetChanged run
 * the same steps: load the leaderboard, take the first entry's score as the full progress-bar
 * length, pass the first three or fewer entries to updateTop3Raking, then narrow the adapter's
 * list to what is left. Both the grid rows and the podium cards colour their progress bars with
 * drawables from createProgressbarDrawable. Both take their company line from the person-list
 * configuration's primary field id. Tapping a card or a row opens that person's details fragment.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.GamificationQueries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.image.BlurTransformation;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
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

public class GamificationLeaderboardGridViewAdapter extends BaseAdapter {
    private static String TAG = "GamificationLeaderboardListViewAdapter";

    /**
     * After construction or notifyDataSetChanged, this holds only the entries from the fourth one
     * on; the first three are drawn in mTopLayout and are not counted by getCount.
     */
    private List<ConventionProfile> mPersonList;
    private Activity mActivity;
    /**
     * May be null, in which case updateTop3Raking draws nothing, but the first three entries are
     * still taken out of mPersonList.
     */
    private RelativeLayout mTopLayout;
    private GlobalPreferences mGlobalPreferences;
    private MeaColor mColors;

    private ConventionProfileDao mConventionProfileDao;

    /**
     * Score of the first leaderboard entry, used as the max of every progress bar so each bar
     * shows a share of that score. On an empty leaderboard it keeps its previous value, starting
     * at 0.
     */
    private int mMaxPoints = 0;
    private int mImageSizeRank1 = (int)Utils.convertDpToPixel(80);
    private int mImageSizeRank = (int)Utils.convertDpToPixel(50);

    private PersonListConfiguration personListConfiguration;

    /**
     * Caches the row's child views on the row through setTag, so a recycled row skips the
     * findViewById lookups; entry is the row root itself.
     */
    static class ViewHolder {
        MeaLightTextView positionLabel;
        RoundedImageViewGlide personIcon;
        MeaRegularTextView nameLabel;
        MeaRegularTextView companyLabel;
        MeaLightTextView pointsLabel;
        ProgressBar progressBar;
        MeaDivider divider;
        RelativeLayout entry;
    }

    public GamificationLeaderboardGridViewAdapter(Activity activity, RelativeLayout topLayout) {
        mActivity = activity;
        mTopLayout = topLayout;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mColors = MeaColor.getInstance();

        mConventionProfileDao = DatabaseController.getDaoSession().getConventionProfileDao();

        //List initialisieren
        mPersonList = GamificationQueries.getInstance().getLeaderboard();

        // PersonListConfiguration
        MetaQueries metaQueries = MetaQueries.getInstance();
        // Fetched once per adapter; its primary id picks which person meta field is shown as the
        // company line in both the grid and the podium.
        personListConfiguration = metaQueries.getPersonListConfiguration(mGlobalPreferences.getCurrentConventionString());

        // Most Points for max ProgressBar length
        if (mPersonList.size() > 0) {
            // The first entry's score becomes the 100% mark, e.g. a first score of 200 makes a row
            // with 50 points fill a quarter of its bar.
            mMaxPoints = mPersonList.get(0).getScore();
        }

        //Top 3
        if(mPersonList.size() >= 3) {
            // The first three entries go to the podium before the list is narrowed, because
            // subList returns a view backed by mPersonList; clearing or replacing the list first
            // would leave the podium nothing to draw.
            updateTop3Raking(mPersonList.subList(0, 3));
            if(mPersonList.size() > 3)
                mPersonList = mPersonList.subList(3, mPersonList.size());
            else
                mPersonList.clear();

        } else {
            // With fewer than three entries, e.g. two, both go to the podium and the grid is left
            // empty; the clear runs only after updateTop3Raking has finished reading the subList
            // view.
            updateTop3Raking(mPersonList.subList(0, mPersonList.size()));
            mPersonList.clear();
        }
    }

    @Override
    public int getCount() {
        return mPersonList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPersonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; item ids are not used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions index the narrowed list, so position 0 here is the fourth leaderboard entry.
        final ConventionProfile profile = mPersonList.get(position);

        ViewHolder holder;
        // reuse views
        if (convertView == null) {
            // Only a fresh row inflates and caches its children; recycled rows reuse the holder.
            // For that reason, every colour, size, margin and text below is set on each bind, so
            // no value carries over from the row the view showed before.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_gamification_leaderboard, parent, false);
            // configure view holder
            holder = new ViewHolder();
            holder.positionLabel = (MeaLightTextView) convertView.findViewById(R.id.gamificationPosition);
            holder.personIcon = (RoundedImageViewGlide) convertView.findViewById(R.id.gamificationProfileIcon);
            holder.nameLabel = (MeaRegularTextView) convertView.findViewById(R.id.gamificationPersonName);
            holder.companyLabel = (MeaRegularTextView) convertView.findViewById(R.id.gamificationCompany);
            holder.pointsLabel = (MeaLightTextView) convertView.findViewById(R.id.gamificationPoints);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.gamificationProgressBar);
            holder.divider = (MeaDivider) convertView.findViewById(R.id.gamificationDivider);
            holder.entry = (RelativeLayout) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // View Color von den Eigenen absetzen
        if(UserManager.INSTANCE.isLoggedIn() && profile.getPerson_id().equals(UserPreferences.INSTANCE.getProfile().getPersonId())) {
            holder.positionLabel.setTextColor(mColors.getCorporateLinkColor());
            holder.nameLabel.setTextColor(mColors.getCorporateLinkColor());
            holder.companyLabel.setTextColor(mColors.getCorporateLinkColor());
            holder.pointsLabel.setTextColor(mColors.getCorporateLinkColor());
        } else {
            holder.positionLabel.setTextColor(mColors.getFontColor());
            holder.nameLabel.setTextColor(mColors.getFontColor());
            holder.companyLabel.setTextColor(mColors.getFontColor());
            holder.pointsLabel.setTextColor(mColors.getFontColor());
        }

        // Farben und Sizes
        holder.personIcon.getLayoutParams().width = mImageSizeRank;
        holder.personIcon.getLayoutParams().height = mImageSizeRank;
        ((RelativeLayout.LayoutParams)holder.personIcon.getLayoutParams()).leftMargin = 0;
        holder.positionLabel.setTextSize(11);
        holder.pointsLabel.setTextSize(11);

        // Progress Bar
        holder.progressBar.getProgressDrawable().setColorFilter(mColors.getCorporateColorLight(), PorterDuff.Mode.SRC_ATOP);
        // The bounds of the current progress drawable are saved before it is swapped, so the
        // replacement can start with the same bounds.
        Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
        // The logged-in user's own row with rank above 3 gets a link-coloured bar on a tinted
        // track. A row with rank 1 to 3 gets its medal colour. Any other row gets a link-coloured
        // bar on a plain background track. A rank below 1 matches no case in the switch, so the
        // existing drawable with the filter from the line above stays in place.
        if(UserManager.INSTANCE.isLoggedIn() && profile.getPerson_id().equals(UserPreferences.INSTANCE.getProfile().getPersonId()) && profile.getRank() > 3) {
            holder.progressBar.setProgressDrawable(createProgressbarDrawable(mColors.getCorporateLinkColor(), true));
        } else if (profile.getRank() < 4){
            switch(profile.getRank()) {
                case 1:
                    holder.progressBar.setProgressDrawable(createProgressbarDrawable(mActivity.getResources().getColor(R.color.gamificationRank1), true));
                break;
                case 2:
                    holder.progressBar.setProgressDrawable(createProgressbarDrawable(mActivity.getResources().getColor(R.color.gamificationRank2), true));
                break;
                case 3:
                    holder.progressBar.setProgressDrawable(createProgressbarDrawable(mActivity.getResources().getColor(R.color.gamificationRank3), true));
                break;
            }
        } else {
            holder.progressBar.setProgressDrawable(createProgressbarDrawable(mColors.getCorporateLinkColor(), false));
        }
        // Applies the saved bounds to whichever drawable is now in place.
        holder.progressBar.getProgressDrawable().setBounds(bounds);

        holder.divider.setBackgroundColor(mColors.getSeparatorColor());

        holder.entry.setBackgroundColor(mColors.getLighterBackgroundColor());
        // Max must be set before progress, because ProgressBar clamps progress to the current max;
        // with mMaxPoints of 0 every bar shows empty.
        holder.progressBar.setMax(mMaxPoints);
        holder.progressBar.setProgress(profile.getScore());

        // Margins Rechtes Item vs Linkes Item / Grid - Orientation
        if(position%2 == 0) {
            ((RelativeLayout.LayoutParams)holder.divider.getLayoutParams()).leftMargin =  (int)Utils.convertDpToPixel(16);
            ((RelativeLayout.LayoutParams)holder.divider.getLayoutParams()).rightMargin =  0;
            ((RelativeLayout.LayoutParams)holder.positionLabel.getLayoutParams()).leftMargin =  (int)Utils.convertDpToPixel(16);
            ((RelativeLayout.LayoutParams)((RelativeLayout) holder.entry.findViewById(R.id.gamificationUserLayout)).getLayoutParams()).rightMargin =  (int)Utils.convertDpToPixel(32);
        } else {
            ((RelativeLayout.LayoutParams)holder.divider.getLayoutParams()).rightMargin =  (int)Utils.convertDpToPixel(16);
            ((RelativeLayout.LayoutParams)holder.divider.getLayoutParams()).leftMargin =  0;
            ((RelativeLayout.LayoutParams)holder.positionLabel.getLayoutParams()).leftMargin =  (int)Utils.convertDpToPixel(32);
            ((RelativeLayout.LayoutParams)((RelativeLayout)holder.entry.findViewById(R.id.gamificationUserLayout)).getLayoutParams()).rightMargin =  (int)Utils.convertDpToPixel(16);
        }

        // Set Data
        holder.positionLabel.setText(String.valueOf(profile.getRank()));

        // A thumbnail counts as present only when it is non-null and non-empty.
        if(profile.getPerson().getThumbnailPath() != null && ! profile.getPerson().getThumbnailPath().isEmpty()) {
            MeaGlide.with(convertView.getContext())
                    .load(profile.getPerson().getThumbnailPath())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontTransform()
                            .dontAnimate())
                    .into(holder.personIcon);
        } else {
            // A request is still issued into the icon even without a thumbnail, so the placeholder
            // is shown and a recycled icon does not keep the earlier row's picture.
            MeaGlide.with(convertView.getContext())
                    .load("")
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile_placeholder)
                            .dontTransform()
                            .dontAnimate())
                    .into(holder.personIcon);
        }


        holder.nameLabel.setText(profile.getPerson().getFirstname() + " " + profile.getPerson().getLastname());

        PersonMetaFields companyField = null;
        // The company lookup runs only when a configuration with a primary field id exists;
        // otherwise companyField stays null.
        if( ! (personListConfiguration == null || personListConfiguration.getPrimaryId() == null))
            companyField = MetaQueries.getInstance().getPersonMetaField(profile.getPerson_id(), personListConfiguration.getPrimaryId());

        // Company Name zeigen oder leaven
        if( companyField != null && Utils.hasContent(companyField.getDataValue())) {
            holder.companyLabel.setText(companyField.getDataValue());
        } else {
            // The label is cleared explicitly so a recycled row never shows another person's
            // company.
            holder.companyLabel.setText("");
        }

        // Shows the score followed by the localized points label.
        holder.pointsLabel.setText(profile.getScore() + " " + L.get(LKey.GAMIFICATION_LBL_POINTS));

        // On Click
        holder.entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewController.getInstance().changeFragment(new PersonsDetailsFragment(profile.getPerson_id()), true, true, false);
            }
        });

        return convertView;
    }

    /**
     * Rebuilds the podium from scratch: each of the up to three entries inflates one card, which
     * is positioned by its list index and sized and coloured by its rank. Existing children are
     * removed first, so repeated calls from the constructor and notifyDataSetChanged do not stack
     * cards.
     */
    private void updateTop3Raking(List<ConventionProfile> personList) {
        if(mTopLayout != null) {
            mTopLayout.removeAllViews();
            // The inflater and most resources come from the controller's current activity, while
            // the rank colours below are read through mActivity.
            Activity currentActivity = Controller.getInstance().getCurrentActivity();
            LayoutInflater mLayoutInflater = currentActivity.getLayoutInflater();
            for(int i = 0; i < personList.size(); i++) {
                final ConventionProfile profile = personList.get(i);
                final Person person = profile.getPerson();
                View sliderItem = mLayoutInflater.inflate(R.layout.item_gamification_leaderboard_tablet_top, mTopLayout, false);
                ImageView heroImage = (ImageView) sliderItem.findViewById(R.id.sliderItemHeroImage);
                RoundedImageViewGlide sliderItemImage = (RoundedImageViewGlide) sliderItem.findViewById(R.id.sliderItemImage);
                MeaRegularTextView sliderItemFirstName = (MeaRegularTextView) sliderItem.findViewById(R.id.sliderItemFirstName);
                MeaRegularTextView sliderItemLastName = (MeaRegularTextView) sliderItem.findViewById(R.id.sliderItemLastName);
                MeaRegularTextView sliderItemCompany = (MeaRegularTextView) sliderItem.findViewById(R.id.sliderItemCompany);
                CardView sliderCard = (CardView) sliderItem.findViewById(R.id.slider_card);
                ProgressBar progressBar = (ProgressBar)sliderItem.findViewById(R.id.gamificationProgressBar);
                ImageView positionIcon = (ImageView)sliderItem.findViewById(R.id.positionIcon);
                ImageView pointsIcon = (ImageView)sliderItem.findViewById(R.id.pointsIcon);
                MeaLightTextView positionLabel = (MeaLightTextView)sliderItem.findViewById(R.id.gamificationPosition);
                MeaLightTextView pointsLabel = (MeaLightTextView)sliderItem.findViewById(R.id.gamificationPoints);

                // Card View Einstellungen für Shadow ab Lollipop
                sliderCard.setCardBackgroundColor(currentActivity.getResources().getColor(R.color.white));
                sliderCard.setCardElevation(10);
                sliderCard.setPreventCornerOverlap(false);
                // Corners are rounded by 4 only from API 21 on; older versions get square corners.
                if(Build.VERSION.SDK_INT >= 21) {
                    sliderCard.setRadius(4);
                } else {
                    // Corner Kids im unteren Bereich
                    sliderCard.setRadius(0);
                }

                // Position Card
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)sliderItem.getLayoutParams();
                // Placement follows list order: the first card is centred, the second goes left
                // and the third goes right.
                switch (i) {
                    case 0:
                        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        break;
                    case 1:
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        // A side card is pushed to the bottom only when its rank is above 1; a
                        // second entry that shares rank 1 stays top-aligned, level with the centre
                        // card.
                        if(profile.getRank() > 1)
                            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        break;
                    case 2:
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        if(profile.getRank() > 1)
                            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        break;
                }
                sliderItem.setLayoutParams(relativeParams);

                // Farben und Sizes
                int color;
                RelativeLayout.LayoutParams sliderCardParams;
                // Only rank 1 enlarges its card, to 160dp by 195dp. Ranks 1, 2 and 3 get label
                // sizes of 26, 23 and 20 and negative bottom margins of 7, 6 and 5dp, so larger
                // text is pulled down further. A rank outside 1 to 3 keeps the inflated defaults
                // and its bar colour.
                switch(profile.getRank()) {
                    case 1:
                        sliderCardParams = (RelativeLayout.LayoutParams)sliderCard.getLayoutParams();
                        sliderCardParams.height = (int)Utils.convertDpToPixel(195);
                        sliderCardParams.width = (int)Utils.convertDpToPixel(160);
                        sliderCard.setLayoutParams(sliderCardParams);

                        color = mActivity.getResources().getColor(R.color.gamificationRank1);
                        float textSize = 26;
                        positionLabel.setTextSize(textSize);
                        pointsLabel.setTextSize(textSize);
                        ((RelativeLayout.LayoutParams)pointsLabel.getLayoutParams()).bottomMargin = -(int)Utils.convertDpToPixel(7);
                        ((RelativeLayout.LayoutParams)positionLabel.getLayoutParams()).bottomMargin = -(int)Utils.convertDpToPixel(7);
                        // mutate() gives this icon its own drawable state, so the tint does not
                        // spread to other views that share the same drawable from resources.
                        positionIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        pointsIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        // Bounds are carried over to the new progress drawable as in getView.
                        Rect bounds =  progressBar.getProgressDrawable().getBounds();
                        progressBar.setProgressDrawable(createProgressbarDrawable(color, true));
                        progressBar.getProgressDrawable().setBounds(bounds);
                        break;
                    case 2:
                        color = mActivity.getResources().getColor(R.color.gamificationRank2);
                        float textSize2 = 23;
                        positionLabel.setTextSize(textSize2);
                        pointsLabel.setTextSize(textSize2);
                        ((RelativeLayout.LayoutParams)pointsLabel.getLayoutParams()).bottomMargin = -(int)Utils.convertDpToPixel(6);
                        ((RelativeLayout.LayoutParams)positionLabel.getLayoutParams()).bottomMargin = -(int)Utils.convertDpToPixel(6);
                        positionIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        pointsIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        Rect bounds2 =  progressBar.getProgressDrawable().getBounds();
                        progressBar.setProgressDrawable(createProgressbarDrawable(color, true));
                        progressBar.getProgressDrawable().setBounds(bounds2);
                        break;
                    case 3:
                        color = mActivity.getResources().getColor(R.color.gamificationRank3);
                        float textSize3 = 20;
                        positionLabel.setTextSize(textSize3);
                        pointsLabel.setTextSize(textSize3);
                        ((RelativeLayout.LayoutParams)pointsLabel.getLayoutParams()).bottomMargin = -(int)Utils.convertDpToPixel(5);
                        ((RelativeLayout.LayoutParams)positionLabel.getLayoutParams()).bottomMargin = -(int)Utils.convertDpToPixel(5);
                        positionIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        pointsIcon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        Rect bounds3 =  progressBar.getProgressDrawable().getBounds();
                        progressBar.setProgressDrawable(createProgressbarDrawable(color, true));
                        progressBar.getProgressDrawable().setBounds(bounds3);
                        break;
                }

                // The blurred hero background is loaded only when the path is non-null and not the
                // literal text "null". Otherwise any pending request on the hero image is cleared
                // and a plain background colour is shown.
                if (person.getThumbnailPath() != null && !person.getThumbnailPath().equals("null")) {
                    MeaGlide.with(currentActivity)
                            .load(person.getThumbnailPath())
                            .apply(
                                    RequestOptions.bitmapTransform(new BlurTransformation(currentActivity, 15, 1))
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .dontAnimate()
                            )
                            .into(heroImage);
                } else {
                    Glide.with(currentActivity)
                            .clear(heroImage);
                    heroImage.setImageDrawable(null);
                    heroImage.setBackgroundColor(currentActivity.getResources().getColor(R.color.heroImageBackgroundColor));
                }

                // The round avatar is loaded whatever the path is, with the placeholder covering a
                // missing image.
                sliderItemImage.setPadding(0, 0, 0, 0);
                MeaGlide.with(currentActivity)
                        .load(person.getThumbnailPath())
                        .apply(new RequestOptions()
                                        .placeholder(R.drawable.profile_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .dontAnimate()
                                        .dontTransform()
                        )
                        .into(sliderItemImage);

                sliderItemFirstName.setText(person.getFirstname());
                sliderItemFirstName.setTextColor(mColors.getFontColor());

                sliderItemLastName.setText(person.getLastname());
                sliderItemLastName.setTextColor(mColors.getFontColor());

                // PersonListConfiguration
                PersonMetaFields companyField = null;
                // The same primary-field company lookup as in getView, here keyed by the person's
                // own ID.
                if( ! (personListConfiguration == null || personListConfiguration.getPrimaryId() == null))
                    companyField = MetaQueries.getInstance().getPersonMetaField(person.getID(), personListConfiguration.getPrimaryId());

                // Company Name zeigen oder leaven
                if( companyField != null && Utils.hasContent(companyField.getDataValue())) {
                    sliderItemCompany.setText(companyField.getDataValue());
                } else {
                    sliderItemCompany.setText("");
                }
                sliderItemCompany.setTextColor(mColors.getLighterFontColor());

                positionLabel.setText(String.valueOf(profile.getRank()));
                pointsLabel.setText(String.valueOf(profile.getScore()));

                // Uses the same shared maximum as the grid, so podium and grid bars are on one
                // scale.
                progressBar.setMax(mMaxPoints);
                progressBar.setProgress(profile.getScore());

                sliderCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the details of the person on this card.
                        ViewController.getInstance().changeFragment(new PersonsDetailsFragment(person.getID()), true, true);
                    }
                });

                // Cards are added in list order, and the placement rules above set their positions
                // within the top layout.
                mTopLayout.addView(sliderItem);
            }
        }
    }

    /**
     * Returns a two-layer drawable of the form ProgressBar expects. The layer with id background
     * is a track, and the layer with id progress is a bar that ProgressBar clips by level
     * according to progress and max. With saturated set, the track is the given colour passed
     * through changeColorSaturation with 0.5f. Without it, the track uses the theme background
     * colour.
     */
    private LayerDrawable createProgressbarDrawable(int color, boolean saturated) {
        // progress-filter
        LayerDrawable layerDrawable;
        {
            final float innerRadius = Utils.convertDpToPixel(6);
            final GradientDrawable.Orientation gdo = GradientDrawable.Orientation.LEFT_RIGHT;

            GradientDrawable gradientDrawable;
            // Both gradient stops are the same colour, so each layer is a solid rounded rectangle.
            if(saturated)
                gradientDrawable = new GradientDrawable(gdo, new int[]{mColors.changeColorSaturation(color, 0.5f), mColors.changeColorSaturation(color, 0.5f)});
            else
                gradientDrawable = new GradientDrawable(gdo, new int[]{mColors.getBackgroundColor(), mColors.getBackgroundColor()});
            // Alpha 100 out of 255 makes the track translucent behind the bar.
            gradientDrawable.setAlpha(100);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(innerRadius);
            // FILL_HORIZONTAL gravity makes the track span the full width, and the non-zero level
            // keeps the clip from hiding the layer.
            ClipDrawable clipDrawable1 = new ClipDrawable(gradientDrawable, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL);
            clipDrawable1.setLevel(100);

            gradientDrawable = new GradientDrawable(gdo, new int[]{color, color});
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(innerRadius);
            // START gravity anchors the bar at the leading edge, so it grows from that edge as the
            // level rises.
            ClipDrawable clipDrawable2 = new ClipDrawable(gradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

            Drawable[] drawables = new Drawable[2];
            drawables[0] = clipDrawable1;
            drawables[1] = clipDrawable2;

            layerDrawable = new LayerDrawable(drawables);
            // These ids are how ProgressBar finds the layer it should clip; without them the whole
            // drawable would not act as track plus bar.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);
        }

        return layerDrawable;
    }

    /**
     * Reloads the leaderboard and repeats the constructor's split, which rebuilds the podium. The
     * list is narrowed before super is called, so the grid is redrawn with the new count and rows.
     */
    @Override
    public void notifyDataSetChanged() {
        //List initialisieren
        mPersonList = GamificationQueries.getInstance().getLeaderboard();

        // Most Points for max ProgressBar length
        if (mPersonList.size() > 0) {
            mMaxPoints = mPersonList.get(0).getScore();
        }

        //Top 3
        if(mPersonList.size() >= 3) {
            // As in the constructor, the podium reads the subList view before mPersonList is
            // replaced or cleared.
            updateTop3Raking(mPersonList.subList(0, 3));
            if(mPersonList.size() > 3)
                mPersonList = mPersonList.subList(3, mPersonList.size());
            else
                mPersonList.clear();

        } else {
            updateTop3Raking(mPersonList.subList(0, mPersonList.size()));
            mPersonList.clear();
        }
        // Only after the list swap does the grid get told to redraw.
        super.notifyDataSetChanged();
    }
}
