/*
 * Builds the dashboard's tile views from stored dashboard items. Each public create method turns
 * one item into a view: it reads the item's JSON, inflates a layout sized from the screen width,
 * fills it and wires its tap navigation. Six of them parse into the shared DashboardData singleton
 * and read it back at once, so a tile's values must be read before the next create call parses
 * another item. The countdown, sponsor rotation and schedule tiles each add one runnable and one
 * handler to two parallel lists in matching order, and the kill, pause and resume methods act on
 * those lists. Header, custom and sponsor taps share one routing rule: a link containing the app's
 * custom schema goes to deep-link navigation, an https link opens inside the app, and anything
 * else goes to the system as a view intent.
 */
package net.caldetra.mea.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joshdholtz.sentry.Sentry;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.DashboardQueries;
import net.caldetra.mea.database.customQueries.ExhibitorQueries;
import net.caldetra.mea.database.customQueries.GalleryQueries;
import net.caldetra.mea.database.customQueries.SponsorQueries;
import net.caldetra.mea.interfaces.LinkNotifier;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.adapter.DashboardSliderRecyclerViewAdapter;
import net.caldetra.mea.view.adapter.NotificationDashboardAdapter;
import net.caldetra.mea.view.adapter.dashboard.DashExhibitorAdapter;
import net.caldetra.mea.view.customViews.dashboardTiles.GalleryTile;
import net.caldetra.mea.view.customViews.dashboardTiles.HtmlTile;
import net.caldetra.mea.view.customViews.dashboardTiles.QRCodeTile;
import net.caldetra.mea.view.customViews.dashboardTiles.ScheduleTile;
import net.caldetra.mea.view.customViews.dashboardTiles.VotingTile;
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.SponsorsFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;
import net.caldetra.mea.view.fragments.exhibitors.overview.ExhibitorsFragment;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class takes dashboard_items from the db (created in the synchronize process) and creates
 * an appropriate view with the data for the specific tile.
 */

public class TileCreator {

    private static final String TAG = "TileCreator";
    RecyclerView.OnScrollListener mScrollListener;

    /**
     * DashboardData is a shared singleton. Each create method overwrites it with its own item's
     * JSON through setData. Click listeners that read it later see whatever item was parsed last.
     */
    private DashboardData mDashboardData = DashboardData.getInstance();
    /**
     * Singletons fetched once when the creator is built. ViewController performs the fragment
     * changes and deep-link navigation started from these tiles.
     */
    private ViewController mViewController = ViewController.getInstance();
    /**
     * Used only by createGalleryTile, and only when the tile data has no ids array.
     */
    private DashboardQueries mDashboardQueries = DashboardQueries.getInstance();

    /**
     * Inflater and parent for the XML tiles. Views are inflated against mDashboardLayout with
     * attachToRoot false, so they get LinearLayout.LayoutParams without being added;
     * createNotificationTile relies on this when it casts its params.
     */
    private LayoutInflater mLayoutInflater;
    private LinearLayout mDashboardLayout;
    /**
     * Hosting activity. It is the context for adapters, custom tiles and image loads, and some
     * image loads first check that it is not destroyed.
     */
    private MainActivity mActivity;

    /**
     * Registry of timed tile work. Each time-driven tile adds its runnable here and its handler to
     * mHandler together, so index i of both lists belongs to the same loop; killAllRunnables
     * depends on this pairing.
     */
    private List<Runnable> mRunnables = new ArrayList<>();
    /**
     * Handlers paired by index with mRunnables. The pause and resume methods walk only this list.
     */
    private List<MeaHandler> mHandler  = new ArrayList<>();
    private ChatDao mChatDAO;

    protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    protected MeaColor mColors = MeaColor.getInstance();
    /**
     * Standard tile height: half the screen width divided by 1.231. With a width of 1080 this is
     * 540 / 1.231 = 438.67, truncated to 438 pixels. It is computed once in the field initializer,
     * so a later change of AppSettings.screenWidth does not affect it.
     */
    private int mTileHeight = (int) (AppSettings.screenWidth / 2 / 1.231);
    /**
     * Header tile height: screen width / 2.667. For example, 1080 / 2.667 = 404.9, truncated to
     * 404 pixels.
     */
    private int mTileBigHeight = (int) (AppSettings.screenWidth / 2.667);


    /**
     * The constructor takes a LayoutInflater, a LinearLayout and the activity as parameters
     * @param layoutInflater needed for inflating different views
     * @param linearLayout root element for the dashboard (view group)
     * @param root activity hosting the dashboard
     */
    public TileCreator(LayoutInflater layoutInflater, LinearLayout linearLayout, MainActivity root ) {
        mLayoutInflater = layoutInflater;
        mDashboardLayout = linearLayout;
        mActivity = root;

        // The chat DAO is taken from the database session at construction time, so that session
        // must be available when the creator is built.
        DaoSession daoSession = DatabaseController.getDaoSession();
        mChatDAO = daoSession.getChatDao();
    }

    /**
     * This method creates a WelcomeTile available in the dashboard
     * @param dashboardItems contains dashboard items from db
     * @return view of the inflated tile xml for the welcome type
     */
    public View createHeaderTile(DashboardItems dashboardItems) {

        View mView;
        // Inflated without attaching, so the view carries the dashboard's layout params; their
        // height is then forced to the big tile height.
        mView = mLayoutInflater.inflate(R.layout.dashboard_welcome_tile, mDashboardLayout, false);
        mView.getLayoutParams().height = mTileBigHeight;

        // Frame holding the countdown. It is either hidden below or handed to setCounter, which
        // may fade it out later.
        RelativeLayout welcomeFrame = (RelativeLayout) mView.findViewById(R.id.countdownView);

        try{
            // Malformed JSON jumps to the catch at the end and returns the inflated but unfilled
            // tile.
            JSONObject data = new JSONObject(dashboardItems.getData());

            // parsing the data into the DashboardData Object.
            mDashboardData.setData(data);

            // All values are read from the shared singleton right after setData, before any other
            // tile can overwrite it.
            int backgroundColor = mDashboardData.getBackgroundColor();
            final int textColor = mDashboardData.getTextColor();
            final String bgImage = mDashboardData.getBackgroundImage();
            String countdownVisibility = mDashboardData.getCountdownVisibility();
            String welcomeText = mDashboardData.getHeaderTitle();
            String orientation = mDashboardData.getOrientation();
            String countdownTitle = mDashboardData.getCountdownTitle();
            mDashboardData.getCountdownTarget();
            String altText = mDashboardData.getAlternativeText();
            // Milliseconds since the epoch; setCounter passes it straight to new Date(long).
            final Long countdownTargetUnix = mDashboardData.getCountdownTargetUnix();

            AccessibilityHelper.Companion.setViewButtonRole(mView);
            mView.setBackgroundColor(backgroundColor);

            ImageView backgroundImage = (ImageView) mView.findViewById(R.id.welcomeImage);
            // The background image is loaded only when its path is neither empty nor the text
            // "null", and only while the activity is alive. The path is relative and is appended
            // to the base URL.
            if (!bgImage.equals("null") && !bgImage.isEmpty() && !mActivity.isDestroyed()) {
                MeaGlide.with(mActivity)
                        .load(Endpoints.INSTANCE.getC_BASE_URL() + bgImage)
                        .into(backgroundImage);
                backgroundImage.setVisibility(View.VISIBLE);
                // Alt text becomes the description first; a non-empty welcome text below replaces
                // it.
                mView.setContentDescription(altText);
            } else {
                backgroundImage.setVisibility(View.GONE);
            }

            MeaRegularTextView tvTitle = (MeaRegularTextView) mView.findViewById(R.id.welcomeText);

            // Without welcome text the title keeps its layout text, but the colour and bold face
            // are still applied.
            if (Utils.hasContent(welcomeText)){
                tvTitle.setText(welcomeText);
                mView.setContentDescription(welcomeText);
            }
            tvTitle.setTextColor(textColor);
            tvTitle.setTypeface(TypeFaces.bold);

            // Only "center" and "right" change the gravity. Any other value, including "left",
            // keeps the gravity from the layout.
            if (orientation.equals("center")){
                tvTitle.setGravity(Gravity.CENTER);
            } else if(orientation.equals("right")) {
                tvTitle.setGravity(Gravity.RIGHT);
            }

            // Only the exact value "yes" starts the countdown; anything else hides the frame.
            if (countdownVisibility.equals("yes")){
                setCounter(countdownTitle, textColor, countdownTargetUnix, mView, welcomeFrame);
            } else {
                welcomeFrame.setVisibility(View.GONE);
            }

            final String url = mDashboardData.getUrl();
            // Both flags are resolved now, while the singleton still holds this tile's data.
            final boolean headerExtern = mDashboardData.getExtern().equals("yes");
            final boolean headerSession = mDashboardData.getSession().equals("yes");

            // A tile without a URL gets no click listener at all.
            if (url != null && !url.isEmpty()) {
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extern and session flags were taken from this tile's own data
                        // when the tile was built.
                        boolean isExtern = headerExtern;
                        boolean isSession = headerSession;

                        // The notifier is replaced on every click. Invalid links that the view
                        // controller reports during this navigation are therefore logged as coming
                        // from the dashboard header.
                        mViewController.setLinkNotifier(new LinkNotifier() {
                            @Override
                            public void invalidLink(String linkUrl, Exception... e) {
                                // Builds one text block from every exception passed in, each
                                // followed by its stack frames, one per line. A null varargs array
                                // gives an empty block.
                                StringBuilder builder = new StringBuilder();
                                if (e != null) {
                                    for (Exception ex : e) {
                                        builder.append(ex + "\n");
                                        for (int i = 0; i < ex.getStackTrace().length; i++) {
                                            builder.append(ex.getStackTrace()[i] + "\n");
                                        }
                                    }

                                }

                                // Reported to Sentry at warning level; the click handler itself
                                // does not show anything to the user.
                                Sentry.captureEvent(
                                        new Sentry.SentryEventBuilder()
                                                .setMessage("Invalid link: " + "Dashboard header" + linkUrl + builder)
                                                .setLevel(Sentry.SentryEventLevel.WARNING)
                                );
                            }
                        });

                        if (!url.contains(mActivity.getResources().getString(R.string.custom_schema))){
                            if (url.contains("https://")){
                                // https links open through the view controller with this tile's
                                // extern and session flags.
                                mViewController.changeFragment(url, isExtern, isSession, true);
                            } else {
                                try{
                                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (ActivityNotFoundException activityNotFoundException){
                                    Utils.showNoActivityFound();
                                }
                            }
                        } else {
                            String[] splittedUrl = url.split("://");
                            mViewController.deepLinkNavigation(splittedUrl[1]);
                        }
                    }
                });
            }


        } catch (JSONException e1) {
            // A parse error leaves the tile partly filled; the view is returned either way.
            e1.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return mView;
    }


    /**
     * This method creates a NotificationTile available in the dashboard
     * @param dashboardItems contains dashboard items from db
     * @return view of the inflated tile xml for the notification type
     */
    public View createNotificationTile(DashboardItems dashboardItems) {

        View mView;
        // Inflated against the LinearLayout parent without attaching, so the params read next are
        // LinearLayout params.
        mView = mLayoutInflater.inflate(R.layout.dashboard_notification_tile, mDashboardLayout, false);

        // This params object is changed in several branches and in the fling callback, and is
        // re-applied at the end.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mView.getLayoutParams();

        final SwipeFlingAdapterView flingContainer = mView.findViewById(R.id.notificationCardFrame);
        MeaRegularTextView unreadMessageLabel = mView.findViewById(R.id.notificationUnreadMessagesLabel);
        MeaRegularTextView showAllLabel = mView.findViewById(R.id.notificationShowAllLabel);


        try {
            JSONObject data = new JSONObject(dashboardItems.getData());

            // parsing the data into the DashboardData Object.
            mDashboardData.setData(data);

            int backgroundColor = mDashboardData.getBackgroundColor();
            int textColor = mDashboardData.getTextColor();

            unreadMessageLabel.setTextColor(textColor);
            mView.setBackgroundColor(backgroundColor);

            showAllLabel.setText(L.get(LKey.DASHBOARD_LBL_MORE));
            showAllLabel.setContentDescription(L.get(LKey.DASHBOARD_LBL_MORE));
            showAllLabel.disableColorChange();
            showAllLabel.setTextColor(textColor);

            // Opens the notification center. The main menu's active entry is reset before the
            // fragment change and set to the notification center after it.
            showAllLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainMenuFragment.getInstance().resetActiveEntry();
                    MeaFragment fragment = mViewController.fragmentFactory("feature",
                            "notification-center", "notification-center", null, true);
                    mViewController.changeFragment(fragment, true, false);
                    MainMenuFragment.getInstance().setActiveStateForEntry("notification-center");
                }
            });
            AccessibilityHelper.Companion.setViewButtonRole(showAllLabel);

            // The adapter receives the tile root as a RelativeLayout, so the layout's root must be
            // that type for the cast to succeed.
            final NotificationDashboardAdapter adapter = new NotificationDashboardAdapter(mActivity, (RelativeLayout) mView);

            // With cards to show, the tile gets a fixed height: 225dp on tablets and 165dp on
            // phones, converted to pixels. With none, it collapses to wrap_content and hides the
            // card stack.
            if (adapter.getCount() != 0) {
                if (Utils.isTablet(mActivity)) {
                    lp.height = (int) Utils.convertDpToPixel(225F);
                } else {
                    lp.height = (int) Utils.convertDpToPixel(165F);
                }
                flingContainer.setAdapter(adapter);
                flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
                    @Override
                    public void removeFirstObjectInAdapter() {
                        // Removal of the top card is delegated to the adapter's switchCards.
                        adapter.switchCards();
                    }

                    @Override
                    public void onLeftCardExit(Object dataObject) {

                    }

                    @Override
                    public void onRightCardExit(Object dataObject) {

                    }

                    @Override
                    public void onAdapterAboutToEmpty(int itemsInAdapter) {
                        // Collapses the tile once no card is left. The WRAP_CONTENT check makes
                        // the collapse run only once, even if the callback fires again.
                        if (itemsInAdapter == 0) {
                            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                                flingContainer.setVisibility(View.GONE);
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                mView.setLayoutParams(lp);
                            }
                        }
                    }

                    @Override
                    public void onScroll(float scrollProgressPercent) {

                    }
                });

                flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClicked(int itemPosition, Object dataObject) {
                        // A tap first triggers the click handler of the stack's last child view,
                        // then flings the top card to the left as if the user had swiped it.
                        flingContainer.getChildAt(flingContainer.getChildCount()-1).callOnClick();
                        flingContainer.getTopCardListener().selectLeft();
                    }
                });
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                flingContainer.setVisibility(View.GONE);
            }

            // setLayoutParams requests a new layout, so the height chosen above takes effect.
            mView.setLayoutParams(lp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * method for presetting and running the countdown timer
     * @param countdownTitle String title for the countdownTile
     * @param textColor int the color of the text
     * @param countdownTargetUnix Long unix timestamp of the countdown target time
     * @param view Welcome-Tile with background
     * @param countdownView Frame containing the actual countdown elements \ values
     * @throws ParseException
     */
    private void setCounter(String countdownTitle, int textColor, Long countdownTargetUnix, View view, final RelativeLayout countdownView) throws ParseException {
        ((MeaLightTextView) view.findViewById(R.id.textViewCountdownTitle)).setText(countdownTitle);

        final MeaLightTextView dayTextViewValue = (MeaLightTextView) view.findViewById(R.id.textViewDaysValue);
        final MeaLightTextView hourTextViewValue = (MeaLightTextView) view.findViewById(R.id.textViewHoursValue);
        final MeaLightTextView minuteTextViewValue = (MeaLightTextView) view.findViewById(R.id.textViewMinutesValues);
        final MeaLightTextView secondTextViewValue = (MeaLightTextView) view.findViewById(R.id.textViewSecondsValues);
        final MeaRegularTextView textViewDaysDesk = (MeaRegularTextView) view.findViewById(R.id.textViewDaysDesk);
        final MeaRegularTextView textViewHoursDesk = (MeaRegularTextView) view.findViewById(R.id.textViewHoursDesk);
        final MeaRegularTextView textViewMinutesDesk = (MeaRegularTextView) view.findViewById(R.id.textViewMinutesDesk);
        final MeaRegularTextView textViewSecondsDesk = (MeaRegularTextView) view.findViewById(R.id.textViewSecondsDesk);

        // Labels start in the plural form; the runnable switches the day label to singular only
        // while exactly one day remains.
        textViewDaysDesk.setText(L.get(LKey.DASHBOARD_LBL_HEADER_DAYS));
        textViewHoursDesk.setText(L.get(LKey.DASHBOARD_LBL_HEADER_HOUR));
        textViewMinutesDesk.setText(L.get(LKey.DASHBOARD_LBL_HEADER_MIN));
        textViewSecondsDesk.setText(L.get(LKey.DASHBOARD_LBL_HEADER_SEC));

        // The target is a millisecond timestamp turned into a calendar, so it can be compared with
        // the current time.
        Date date = new Date(countdownTargetUnix);

        final Calendar futureDate = Format.createCalendarInstance();
        futureDate.setTime(date);

        final Calendar currentDate = Format.createCalendarInstance();

        // Check if we reached target. If so then don't do anything
        if (!currentDate.after(futureDate)) {

            // The countdown runnable is expected at position 0 of the runnable list.
            final MeaHandler handler = new MeaHandler();
            // Each run recomputes the remaining time from the clock instead of counting down, so
            // late runs do not add up to drift. It reposts itself one second later until the
            // target passes.
            Runnable newRunnable = new Runnable() {
                public void run() {
                    try {
                        Calendar currentDate = Format.createCalendarInstance();

                        // Once the target has passed, the frame fades from its current alpha to 0
                        // over 750 ms and is then hidden. The loop ends because this branch
                        // returns without reposting.
                        if(currentDate.after(futureDate)){

                            final AlphaAnimation fadeOut = new AlphaAnimation(countdownView.getAlpha(),
                                    0.0f) ;
                            fadeOut.setDuration(750);
                            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    countdownView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            countdownView.startAnimation(fadeOut);
                            handler.removeCallbacks(mRunnables.get(0));
                            return;
                        }

                        // Worked example: 90,061,000 ms left gives 1 day (86,400,000 ms), leaving
                        // 3,661,000. That gives 1 hour, leaving 61,000; then 1 minute, leaving
                        // 1,000; then 1 second. The int constants stay well below the int limit.
                        long milliseconds =  futureDate.getTimeInMillis() - currentDate.getTimeInMillis();
                        long days = milliseconds / (1000 * 60 * 60 * 24);

                        milliseconds -= days * (1000 * 60 * 60 * 24);

                        long hours = milliseconds / (1000 * 60 * 60);

                        milliseconds -= hours * (1000 * 60 * 60);

                        long minutes = milliseconds / (1000 * 60);

                        milliseconds -= minutes * (1000 * 60);

                        long seconds = milliseconds / 1000;

                        // Switches to the singular label at exactly one day and back to plural at
                        // zero. Comparing with the current text avoids setting the label again
                        // every second.
                        if (days == 1 && !textViewDaysDesk.getText().equals(L.get(LKey.DASHBOARD_LBL_HEADER_DAY))) {
                            textViewDaysDesk.setText(L.get(LKey.DASHBOARD_LBL_HEADER_DAY));
                        } else if (days == 0 && textViewDaysDesk.getText().equals(L.get(LKey.DASHBOARD_LBL_HEADER_DAY))){
                            textViewDaysDesk.setText(L.get(LKey.DASHBOARD_LBL_HEADER_DAYS));
                        }

                        // Two-digit zero padding: 5 shows as "05", while 123 days keeps all three
                        // digits.
                        dayTextViewValue.setText(String.format("%02d", days));
                        hourTextViewValue.setText(String.format("%02d", hours));
                        minuteTextViewValue.setText(String.format("%02d", minutes));
                        secondTextViewValue.setText(String.format("%02d", seconds));

                        // Screen readers get one sentence with unpadded numbers and the plural
                        // labels, rebuilt every second.
                        String fullCountdownString = days + " " + L.get(LKey.DASHBOARD_LBL_HEADER_DAYS) + " " +
                                hours + " " + L.get(LKey.DASHBOARD_LBL_HEADER_HOUR) + " " +
                                minutes + " " + L.get(LKey.DASHBOARD_LBL_HEADER_MIN) + " " +
                                seconds + " " + L.get(LKey.DASHBOARD_LBL_HEADER_SEC);

                        view.setContentDescription(fullCountdownString);

                        handler.postDelayed(this, 1000);
                    } catch (Exception e) {
                        // An exception thrown before the repost ends this loop, since postDelayed
                        // is then skipped.
                        e.printStackTrace();
                    }
                }
            };

            // Runnable and handler are registered together, keeping their indexes paired for
            // killAllRunnables.
            mRunnables.add(newRunnable);
            // The handler posts newRunnable, the same runnable registered above.
            handler.postDelayed(newRunnable, 0);
            mHandler.add(handler);
        } else {
            // A target already in the past hides the frame without scheduling anything.
            countdownView.setVisibility(View.GONE);
        }
    }

    /**
     * This method creates a SliderTile available in the dashboard
     * @param dashboardItems contains dashboard items from db
     * @return view of the inflated tile xml for the slider type
     */
    public View createSliderTile(DashboardItems dashboardItems) {

        View mView = null;
        RecyclerView recyclerView = null;
        // Private DashboardData copy for this tile. The exhibitor placeholder button reads its ids
        // when tapped, when the shared singleton may already hold another tile's data.
        final DashboardData tileData = new DashboardData();

        try {
            JSONObject data = new JSONObject(dashboardItems.getData());

            // Both objects get the same JSON. The switch below reads the singleton, while the
            // button listener reads the copy.
            mDashboardData.setData(data);
            tileData.setData(data);

        } catch (JSONException e) {
            // On bad JSON the copy stays unfilled, and the tile is still built from whatever the
            // singleton holds.
            e.printStackTrace();
        }

        // The item type picks the slider: "person" or "exhibitor".
        String type = dashboardItems.getType();

        switch (type){

            case "person":
                mView = mLayoutInflater.inflate(R.layout.dashboard_slider_tile, mDashboardLayout, false);
                recyclerView = mView.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
                // The tile's query settings are handed to the adapter, which loads the persons
                // itself: group, favourites only, sort, display, limit and image required.
                DashboardSliderRecyclerViewAdapter sliderPersons = new DashboardSliderRecyclerViewAdapter(mActivity,
                        mDashboardData.getGroupId(), mDashboardData.getFavOnly(), mDashboardData.getSort(),
                        mDashboardData.getDisplay(), mDashboardData.getLimit(), mDashboardData.getImgRequired());
                recyclerView.setAdapter(sliderPersons);

                // With no matching persons the adapter reports a dummy list, and a placeholder
                // text is chosen. Favourites-only tiles get the favourites text, a "checkin" sort
                // gets its own text, and anything else gets a plain no-persons text.
                if (sliderPersons.isDummyList()) {
                    MeaLightTextView dashPersonNoContentText = mView.findViewById(R.id.dashPersonNoContentText);

                    if(mDashboardData.getFavOnly()) {
                        dashPersonNoContentText.setText(L.get(LKey.DASHBOARD_LBL_PLACEHOLDER_PERSON));
                    } else {
                        if(mDashboardData.getSort().equals("checkin")) {
                            dashPersonNoContentText.setText(L.get(LKey.DASHBOARD_LBL_PLACEHOLDER_PERSON_CHECKIN));
                        }else {
                            dashPersonNoContentText.setText(L.get(LKey.DASHBOARD_LBL_PLACEHOLDER_NO_PERSON));
                        }
                    }
                    dashPersonNoContentText.setTextColor(mColors.getDashboardSliderTextColor());
                    dashPersonNoContentText.setTypeface(TypeFaces.italic);

                    MeaRegularTextView dashPersonNoContentButton = mView.findViewById(R.id.dashPersonNoContentButton);
                    // The placeholder button exists only on favourites-only tiles. It opens the
                    // person list with a "fromDashboard" flag in its arguments.
                    if(mDashboardData.getFavOnly()) {
                        dashPersonNoContentButton.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                        dashPersonNoContentButton.setText(L.get(LKey.DASHBOARD_BTN_PLACEHOLDER_PERSON));
                        dashPersonNoContentButton.setTypeface(TypeFaces.bold);
                        dashPersonNoContentButton.setTextColor(mActivity.getResources().getColor(android.R.color.white));
                        dashPersonNoContentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainMenuFragment.getInstance().resetActiveEntry();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("fromDashboard", true);
                                PersonListFragment personListFragment = new PersonListFragment(-1L);
                                personListFragment.setArguments(bundle);
                                personListFragment.setName(L.get(LKey.PERSONS_NAV_ITEM_TITLE));
                                mViewController.changeFragment(personListFragment, true, true);
                            }
                        });
                    } else{
                        dashPersonNoContentButton.setVisibility(View.GONE);
                    }

                    mView.findViewById(R.id.noContentLayout).setVisibility(View.VISIBLE);
                    // Freezing the layout stops the placeholder slider from scrolling or laying
                    // out again.
                    recyclerView.setLayoutFrozen(true);
                }
                break;
            case "exhibitor":
                mView = mLayoutInflater.inflate(R.layout.dashboard_exhibitor_slider, mDashboardLayout, false);
                recyclerView = mView.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
                // Returns both the exhibitor list and a remaining count; the adapter receives
                // both.
                ExhibitorQueries.DashExhibitorData exhibitorData = ExhibitorQueries.getsInstance().getExhibitorForDash(
                        mDashboardData.getLimit(), mDashboardData.getSort(), mDashboardData.getFavOnly(),
                        mDashboardData.getImgRequired(), mDashboardData.getIds());

                List<Exhibitor> exhibitors = exhibitorData.exhibitorList;

                // Worked cases of the two nested tests. A non-empty list shows the slider. An
                // empty list on a tile that is not favourites-only hides the whole tile. A null
                // list, or an empty list on a favourites-only tile, falls to the placeholder
                // branch.
                if(exhibitors != null && (!exhibitors.isEmpty() || !mDashboardData.getFavOnly())) {
                    if (exhibitors != null && (!exhibitors.isEmpty() || mDashboardData.getFavOnly())) {
                        recyclerView.setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.exhibitorDivider).setBackgroundColor(mColors.getSeparatorColor());
                        mView.findViewById(R.id.dashExhibitorNoContentText).setVisibility(View.GONE);
                        mView.findViewById(R.id.dashExhibitorNoContentButton).setVisibility(View.GONE);
                        recyclerView.setAdapter(new DashExhibitorAdapter(mActivity, exhibitors, mDashboardData, exhibitorData.remainingCount));
                    } else {
                        mView.setVisibility(View.GONE);
                    }

                } else {
                    // The adapter is attached even in the placeholder state, with the same list
                    // and remaining count.
                    recyclerView.setAdapter(new DashExhibitorAdapter(mActivity, exhibitors, mDashboardData, exhibitorData.remainingCount));

                    MeaLightTextView dashExhibitorNoContentText = mView.findViewById(R.id.dashExhibitorNoContentText);
                    dashExhibitorNoContentText.setText(L.get(LKey.DASHBOARD_LBL_PLACEHOLDER_EXHIBITOR));
                    dashExhibitorNoContentText.setTextColor(mColors.getDashboardSliderTextColor());
                    dashExhibitorNoContentText.setTypeface(TypeFaces.italic);

                        MeaRegularTextView dashExhibitorNoContentButton = mView.findViewById(R.id.dashExhibitorNoContentButton);
                        // Tints the button's background drawable with the font colour and keeps
                        // the drawable's shape.
                        dashExhibitorNoContentButton.getBackground().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
                        dashExhibitorNoContentButton.setText(L.get(LKey.DASHBOARD_BTN_PLACEHOLDER_EXHIBITOR));
                        dashExhibitorNoContentButton.setTypeface(TypeFaces.bold);
                        dashExhibitorNoContentButton.setTextColor(mActivity.getResources().getColor(android.R.color.white));
                        dashExhibitorNoContentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainMenuFragment.getInstance().resetActiveEntry();

                                // Reads the ids from this tile's own copy, so the button opens the
                                // exhibitors this tile was configured with.
                                mViewController.changeFragment(ExhibitorsFragment.newInstance(tileData.getIds(), null, true, false), true, true);
                            }
                        });

                    mView.findViewById(R.id.noContentLayout).setVisibility(View.VISIBLE);
                    recyclerView.setLayoutFrozen(true);
                }

                break;
        }

        // Runs for both slider types, so both slider layouts must contain tileName and
        // sliderContainer.
        MeaRegularTextView tileNameTextView = (MeaRegularTextView) mView.findViewById(R.id.tileName);
        tileNameTextView.setText(mDashboardData.getTitle());
        ((MeaRegularTextView) mView.findViewById(R.id.tileName)).setTextColor(mColors.getDashboardSliderTextColor());

        // A horizontal LinearLayoutManager turns the RecyclerView into a side-scrolling slider.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        return mView;
    }

    /**
     * This method creates a CustomTile available in the dashboard
     * @param dashboardItems contains dashboard items from db
     * @return view of the inflated tile xml for the custom type
     */
    public View createCustomTile(DashboardItems dashboardItems) {

        View mView;
        mView = mLayoutInflater.inflate(R.layout.dashboard_custom_tile, mDashboardLayout, false);
        // Accessibility text is built from title, alt text and body text in that order, each only
        // when present.
        String contentDesc = "";
        // Forced to the standard tile height, overriding the layout's own height.
        mView.getLayoutParams().height = mTileHeight;
        try {
            JSONObject data = new JSONObject(dashboardItems.getData());

            // parsing the data into the DashboardData Object.
            mDashboardData.setData(data);

            String customTitle = mDashboardData.getTitle();
            int titleColor = mDashboardData.getTitleColor();
            int titleBackgroundColor = mDashboardData.getTitleBackgroundColor();
            String customBgImage = mDashboardData.getBackgroundImage();
            String customIcon = mDashboardData.getIcon();
            String customText = mDashboardData.getText();
            String altText = mDashboardData.getAlternativeText();
            final String url = mDashboardData.getUrl();
            final boolean isExtern = mDashboardData.getExtern().equals("yes");
            final boolean isSession = mDashboardData.getSession().equals("yes");

            int backgroundColor = mDashboardData.getBackgroundColor();
            mView.setBackgroundColor(backgroundColor);

            MeaRegularTextView title = (MeaRegularTextView) mView.findViewById(R.id.customTitle);

            // The title shows only when it is non-empty and not the text "null". Its background
            // drawable is tinted with the title background colour.
            if (!customTitle.isEmpty() && !customTitle.equals("null")) {
                title.setText(customTitle);
                title.setTextColor(titleColor);
                title.getBackground().setColorFilter(titleBackgroundColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                title.setVisibility(View.VISIBLE);
                contentDesc = (customTitle + " ");
            } else {
                title.setVisibility(View.GONE);
            }

            ImageView backgroundImage = (ImageView) mView.findViewById(R.id.customBackgroundImage);
            // The placeholder drawable shows until the remote image has loaded; the image path is
            // relative to the base URL.
            if (!customBgImage.equals("null") && !customBgImage.isEmpty()) {
                MeaGlide.with(mActivity)
                        .load(Endpoints.INSTANCE.getC_BASE_URL() + customBgImage)
                        .apply(new RequestOptions().placeholder(R.drawable.custom_placeholder))
                        .into(backgroundImage);
                backgroundImage.setVisibility(View.VISIBLE);
                backgroundImage.setContentDescription(altText);
                contentDesc += altText + " ";
            } else {
                backgroundImage.setVisibility(View.GONE);
            }

            int customTextColor = mDashboardData.getTextColor();

            MeaCostumIconTextView iconTextView = (MeaCostumIconTextView) mView.findViewById(R.id.customIcon);
            MeaRegularTextView text = (MeaRegularTextView) mView.findViewById(R.id.customText);

            // A missing icon, empty or a single space, hides the icon view. It also drops the
            // text's top margin so the text moves up into the freed space.
            if (customIcon.isEmpty() || customIcon.equals(" ")) {
                iconTextView.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
                params.topMargin = 0;
            } else {
                iconTextView.setText(customIcon);
                iconTextView.setTextColor(customTextColor);
                iconTextView.setVisibility(View.VISIBLE);
            }

            // Null or empty text hides the text view and adds nothing to the description.
            if (customText != null && !customText.isEmpty()) {
                text.setText(customText);
                text.setTextColor(customTextColor);
                text.setVisibility(View.VISIBLE);
                contentDesc += customText;
            } else {
                text.setVisibility(View.GONE);
            }

            // Same routing as the header tile, but the main menu's active entry is reset first and
            // no link notifier is set.
            if (url != null && !url.isEmpty()) {
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainMenuFragment.getInstance().resetActiveEntry();
                        if (!url.contains(mActivity.getResources().getString(R.string.custom_schema))){
                            if (url.contains("https://")){
                                mViewController.changeFragment(url, isExtern, isSession, true);
                            } else {
                                try {
                                    Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (ActivityNotFoundException activityNotFoundException){
                                    Utils.showNoActivityFound();
                                }
                            }
                        } else {
                            String[] splittedUrl = url.split("://");
                            mViewController.deepLinkNavigation(splittedUrl[1]);
                        }
                    }
                });
            }
            // Set after all parts are appended; with nothing present it stays the empty string.
            mView.setContentDescription(contentDesc);
            AccessibilityHelper.Companion.setViewButtonRole(mView);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * This Method creates a Tile of type "Schedule"
     * The JSONObject ("json") contains meta settings of the tile determining the shown blocks:
     *
     *  block_id / category_id (long) source of the blocks
     *  planner_only / current_only / all ("yes") overriding the source in this order
     *  display (string) passed on to the block query
     *  duration (int) seconds per entry, default 6
     *
     * <tt>
     *     {"block_id":3,"duration":5}
     * </tt>
     *
     *
     * @param dashboardItems jsons
     *
     * @return the prepared View / Tile
     *
     */
    public View createScheduleTile(DashboardItems dashboardItems) {

        // -1 marks a colour as unset; after parsing, unset colours fall back to the corporate
        // colours.
        int bgc = -1;
        int txtc = -1;
        // After parsing, duration holds milliseconds. The JSON gives seconds, so 5 becomes 5000,
        // and a missing key gives 6 * 1000 = 6000.
        int duration = 6;

        // Raw list that takes the query's result as is and is passed unchanged to the tile.
        ArrayList scheduleBlockList = new ArrayList<>();

        try {
            final JSONObject json = new JSONObject(dashboardItems.getData());
            // A local DashboardData instead of the shared singleton, used here only for the two
            // colours.
            DashboardData data = new DashboardData();
            data.setData(json);

            long blockId, categoryId;
            // -1 means absent, both for choosing the type and in the query call.
            blockId = json.optLong("block_id", -1);
            categoryId = json.optLong("category_id", -1);
            duration = json.optInt("duration", 6) * 1000; // default 6s * 1000

            bgc = data.getBackgroundColor();
            txtc = data.getTextColor();


            BlockQueries.eScheduleTileType type = null;

            // Later checks override earlier ones, so the priority is all, current_only,
            // planner_only, category_id, then block_id. With none of them, type stays null. For
            // example, {"block_id":3,"current_only":"yes"} gives current.
            if(blockId != -1) {
                type = BlockQueries.eScheduleTileType.block;
            }
            if(categoryId != -1) {
                type = BlockQueries.eScheduleTileType.category;
            }
            if(json.optString("planner_only").equals("yes")) {
                type = BlockQueries.eScheduleTileType.myPlaner;
            }
            if(json.optString("current_only").equals("yes")) {
                type = BlockQueries.eScheduleTileType.current;
            }
            if (json.optString("all").equals("yes")) {
                type = BlockQueries.eScheduleTileType.all;
            }

            // The chosen type, display string and both ids go to the block query. An empty result
            // later switches the tile to its placeholder.
            scheduleBlockList.addAll(
                    BlockQueries
                            .getInstance()
                            .getBlocksForDashboard(
                                    type,
                                    json.optString("display", ""),
                                    blockId,
                                    categoryId
                            )
            );

        }catch(Exception e){
            // ignored, the default colors are used
        }


        // Also reached when parsing threw before the colours were read.
        if(bgc == -1) {
            bgc = mColors.getCorporateLinkColor();
        }
        if(txtc == -1) {
            txtc = mColors.getCorporateContrastColor();
        }

        //create slightly darken
        float[] hsv = new float[3];
        // Darker shade for the placeholder text box. The HSV value is scaled by 0.8, so a value of
        // 1.0 ends at 0.8 while hue and saturation stay the same.
        Color.colorToHSV(bgc, hsv);
        hsv[2] *= 0.8f;
        int bgc2 = Color.HSVToColor(hsv);
        // Final copies are needed because the anonymous class below can only capture effectively
        // final locals, and bgc and txtc are reassigned above.
        final int originBgColor = bgc;
        final int placeholderTextColor = txtc;

        // The anonymous subclass only supplies the layout. The block list it checks was filled
        // before the tile object was created.
        ScheduleTile view = new ScheduleTile(mActivity) {

            @Override
            public void inflateLayout(Context root) {

                // Inflated with the tile itself as root, so the layout's views become its
                // children.
                mLayoutInflater.inflate(R.layout.dashboard_schedule_tile, this);

                //Force tile height and set layout params
                setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTileHeight));

                // Load placeholder if there are no blocks available
                if (scheduleBlockList == null || scheduleBlockList.isEmpty()) {
                    // Placeholder bg color
                    ImageView placeholder = findViewById(R.id.scheduleTilePlaceholderImg);
                    // The placeholder image is tinted with the original background colour, the
                    // text box with the darker shade.
                    placeholder.setColorFilter(originBgColor);

                    // Placeholder text container
                    findViewById(R.id.scheduleTilePlaceholderLayout)
                            .getBackground()
                            .setColorFilter(bgc2, PorterDuff.Mode.SRC_ATOP);
                    ((MeaRegularTextView) findViewById(R.id.scheduletilePlaceholderTxt))
                            .setText(L.get(LKey.DASHBOARD_LBL_NO_AGENDA_AVAILABLE));
                    // Text
                    ((MeaRegularTextView) findViewById(R.id.scheduletilePlaceholderTxt)).setTextColor(placeholderTextColor);

                    findViewById(R.id.scheduleTilePlaceholderLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.scheduleTileContentContainer).setVisibility(View.GONE);
                }

            }

        };

        // Per-entry display time, in milliseconds.
        view.setAnimationDuration(duration);
        view.generateScheduleTile(dashboardItems, scheduleBlockList);

        // The tile's own runnable and handler join the paired lists, so the kill, pause and resume
        // methods also reach this tile's timed work.
        mRunnables.add(view.getRunnable());
        mHandler.add(view.getHandler());

        return view;
    }

    /**
     * This method creates a SponsorTile-Category available in the dashboard
     * The sponsors are read from the db and rotated after the configured duration
     * @param dashboardItems contains dashboard items from db
     * @return view of the inflated tile xml for the sponsor type
     */
    public View createSponsorTile(final DashboardItems dashboardItems) {

        View mView = mLayoutInflater.inflate(R.layout.dashboard_sponsor_tile, mDashboardLayout, false);
        mView.getLayoutParams().height = mTileHeight;
        // The inflated root itself is the tile. It becomes the click target and is turned white
        // once the first image loads.
        final RelativeLayout sponsorTile = (RelativeLayout) mView;

        try {
            final JSONObject data = new JSONObject(dashboardItems.getData());

            // parsing the data into the DashboardData Object.
            mDashboardData.setData(data);

            String sponsorTitle = mDashboardData.getTitle();
            int sponsorTitleColor = mDashboardData.getTitleColor();
            int sponsorTitleBackgroundColor = mDashboardData.getTitleBackgroundColor();
            mDashboardData.getCategoryId();
            String sort = mDashboardData.getSort();
            // Used directly as a handler delay, so the value is in milliseconds.
            final int duration = mDashboardData.getDuration();
            // "yes" or "no" decides what a tap does. Any other value, or "yes" with an empty or
            // "null" link, makes taps do nothing.
            final String useLink = mDashboardData.getUseLink();

            final MeaRegularTextView title = (MeaRegularTextView) mView.findViewById(R.id.sponsorTitle);
            // Without a title the tile is described by the sponsors menu title.
            if (sponsorTitle.equals("null") || sponsorTitle.isEmpty()) {
                title.setVisibility(View.GONE);
                mView.setContentDescription(L.get(LKey.SPONSORS_NAV_ITEM_TITLE));
            } else {
                title.setText(sponsorTitle);
                title.setTextColor(sponsorTitleColor);
                title.getBackground().setColorFilter(sponsorTitleBackgroundColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                title.setVisibility(View.VISIBLE);
                mView.setContentDescription(sponsorTitle);
            }

            List<Long> ids = new ArrayList<>();
            // Entries that cannot be read as numbers come back as -1 and are skipped, so [4,"x",7]
            // gives [4, 7].
            final JSONArray catIds = data.optJSONArray("ids");

            if (catIds != null) {
                for (int i = 0; i < catIds.length(); i++) {
                    long l = catIds.optLong(i, -1);
                    if (l != -1) {
                        ids.add(l);
                    }
                }
            }

            // Only "random" selects random order; anything else uses position order. The sort is
            // stored on the shared query singleton, so it must be set before the query below runs.
            if (sort.equals("random")){
                SponsorQueries.getInstance().setSort(SponsorQueries.eSponsorSort.random);
            } else {
               SponsorQueries.getInstance().setSort(SponsorQueries.eSponsorSort.position);
            }

            final List<Sponsor> sponsorList = SponsorQueries.getInstance().getSponsorsByCategories(ids);

            // With no sponsors, no image is loaded and no click listener is set.
            if (sponsorList.size() != 0 ) {

                final ImageView sponsorImage1 = (ImageView) sponsorTile.findViewById(R.id.sponsorImage1);
                final ImageView sponsorImage2 = (ImageView) sponsorTile.findViewById(R.id.sponsorImage2);
                AlphaAnimation alphaAnimation;
                // Fade-in for the first image over one second. fillAfter keeps it at full opacity
                // after the animation ends.
                alphaAnimation = new AlphaAnimation(0f,1f);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration(1000);

                // A custom target, so the white background, the first click listener and the
                // rotation start only once the first image is actually shown.
                DrawableImageViewTarget backgroundImageTarget = new DrawableImageViewTarget(sponsorImage1) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        sponsorTile.setBackgroundColor(Color.WHITE);
                        // Tap handling for sponsor 0. With useLink "yes" and a real link it
                        // follows the shared routing rule. With "no" it opens the sponsors list,
                        // passing the raw text of the ids array (such as [4,7]) when the tile has
                        // one.
                        sponsorTile.setOnClickListener(v -> {
                            if(useLink.equals("yes") && !sponsorList.get(0).getLink().equals("null") && !sponsorList.get(0).getLink().isEmpty()){
                                if (!sponsorList.get(0).getLink().contains(mActivity.getResources().getString(R.string.custom_schema))) {
                                    if (sponsorList.get(0).getLink().contains("https://")){
                                        WebViewFragment webViewFragment = new WebViewFragment(sponsorList.get(0).getLink(), true);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("fromDashboard", true);
                                        webViewFragment.setArguments(bundle);
                                        mViewController.changeFragment(webViewFragment, true, true);
                                    } else {
                                        try {
                                            Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorList.get(0).getLink())));
                                        } catch (ActivityNotFoundException activityNotFoundException){
                                            Utils.showNoActivityFound();
                                        }
                                    }
                                } else {
                                    String[] splittedUrl = sponsorList.get(0).getLink().split("://");
                                    mViewController.deepLinkNavigation(splittedUrl[1]);
                                }
                            } else if (useLink.equals("no")) {
                                    MainMenuFragment.getInstance().resetActiveEntry();
                                    if(catIds != null) {
                                        mViewController.changeFragment(new SponsorsFragment(true, data.optString("ids", "")), true,true);
                                    } else {
                                        mViewController.changeFragment(new SponsorsFragment(true), true,true);
                                    }
                            }
                        });

                        // Rotation starts only with at least two sponsors; a single sponsor stays
                        // on screen.
                        if (sponsorList.size() > 1) {
                            final MeaHandler handler = new MeaHandler();
                            Runnable sponsorRunnable = new Runnable() {

                                // Index of the sponsor to show next. It starts at 1 because
                                // sponsor 0 is already visible; isFirst marks the first run, which
                                // only preloads.
                                int sponsorCounter = 1;
                                boolean isFirst = true;

                                // Builds a listener bound to one index passed by value, so later
                                // counter changes do not alter what an already shown sponsor
                                // opens.
                                private View.OnClickListener generateClickListener(final int counter) {
                                    return (v) -> {
                                        if (useLink.equals("yes") &&
                                                !sponsorList.get(counter).getLink().equals("null") &&
                                                !sponsorList.get(counter).getLink().isEmpty()) {

                                            if (!sponsorList.get(counter).getLink().contains(mActivity.getResources().getString(R.string.custom_schema))) {
                                                if (sponsorList.get(counter).getLink().contains("https://")){
                                                    WebViewFragment webViewFragment = new WebViewFragment(sponsorList.get(counter).getLink(), true);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("fromDashboard", true);
                                                    webViewFragment.setArguments(bundle);
                                                    mViewController.changeFragment(webViewFragment, true, true);
                                                } else {
                                                    try {
                                                        Controller.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorList.get(counter).getLink())));
                                                    } catch (ActivityNotFoundException activityNotFoundException){
                                                        Utils.showNoActivityFound();
                                                    }
                                                }
                                            } else {
                                                String[] splittedUrl = sponsorList.get(counter).getLink().split("://");
                                                mViewController.deepLinkNavigation(splittedUrl[1]);
                                            }
                                        } else if (useLink.equals("no")) {
                                            MainMenuFragment.getInstance().resetActiveEntry();
                                            if(catIds != null) {
                                                mViewController.changeFragment(new SponsorsFragment(true, data.optString("ids", "")), true,true);
                                            } else {
                                                mViewController.changeFragment(new SponsorsFragment(true), true,true);
                                            }
                                        }

                                    };
                                }

                                // Wraps to 0 after the last index; with three sponsors it steps 1,
                                // 2, 0, 1.
                                private void updateCounter() {
                                    if (sponsorCounter < sponsorList.size() - 1) {
                                        sponsorCounter++;
                                    } else {
                                        sponsorCounter = 0;
                                    }
                                }

                                // Cross-fades two stacked image views. The first run only loads
                                // sponsor 1 into image 2. While image 1 is visible and image 2
                                // hidden, image 2 fades in and image 1 fades out; otherwise the
                                // roles swap. With three sponsors and image 2 starting hidden, the
                                // sponsors shown are 0, 1, 2, 0.
                                @Override
                                public void run() {
                                    // If both images are visible, this run changes nothing and
                                    // only reposts.
                                    if (sponsorImage1.getAlpha() != 0.0f && !isFirst) {
                                        if (sponsorImage2.getAlpha() == 0.0f) {
                                            sponsorImage2.animate().alpha(1.0f).setDuration(750).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    // Click target and description switch when the
                                                    // fade-in starts, so they match the picture
                                                    // appearing, not the one leaving.
                                                    sponsorTile.setOnClickListener(generateClickListener(sponsorCounter));
                                                    sponsorTile.setContentDescription(sponsorList.get(sponsorCounter).getTitle());
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {

                                                }
                                            });
                                            sponsorImage1.animate().alpha(0f).setDuration(750).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // The counter moves on only after the outgoing image
                                                    // is fully hidden. The next picture loads into that
                                                    // hidden view so it is ready before its own fade-in.
                                                    updateCounter();
                                                    if (!mActivity.isDestroyed()) {
                                                        MeaGlide.with(mActivity)
                                                                .load(sponsorList.get(sponsorCounter).getPic())
                                                                .apply(new RequestOptions().placeholder(R.drawable.sponsoren_placeholder)
                                                                        .dontAnimate())
                                                                .into(sponsorImage1);
                                                    }
                                                }
                                            });
                                        }
                                    } else if (!isFirst) {
                                        sponsorImage1.animate().alpha(1.0f).setDuration(750).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                sponsorTile.setOnClickListener(generateClickListener(sponsorCounter));
                                                sponsorTile.setContentDescription(sponsorList.get(sponsorCounter).getTitle());
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {

                                            }
                                        });
                                        sponsorImage2.animate().alpha(0f).setDuration(750).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                updateCounter();
                                                if (!mActivity.isDestroyed()) {
                                                    MeaGlide.with(mActivity)
                                                            .load(sponsorList.get(sponsorCounter).getPic())
                                                            .apply(new RequestOptions().placeholder(R.drawable.sponsoren_placeholder)
                                                                    .dontAnimate())
                                                            .into(sponsorImage2);
                                                }
                                            }
                                        });
                                    } else {
                                        // The bounds check covers the first preload; with at least
                                        // two sponsors, index 1 exists.
                                        if (sponsorCounter < sponsorList.size() && !mActivity.isDestroyed()) {
                                            MeaGlide.with(mActivity)
                                                    .load(sponsorList.get(sponsorCounter).getPic())
                                                    .apply(new RequestOptions().placeholder(R.drawable.sponsoren_placeholder)
                                                            .dontAnimate())
                                                    .into(sponsorImage2);
                                        }
                                        isFirst = false;
                                    }
                                    // The next run waits the configured duration plus the 750 ms
                                    // fade, so each fade ends before the next begins; duration
                                    // 5000 gives a 5750 ms period.
                                    handler.postDelayed(this, duration + 750);
                                }
                            };
                            mRunnables.add(sponsorRunnable);
                            // The first run comes after duration alone and posts the runnable just
                            // added at the end of the list.
                            handler.postDelayed(mRunnables.get(mRunnables.size() - 1), duration);
                            // Added right after its runnable, keeping the index pairing used by
                            // killAllRunnables.
                            mHandler.add(handler);
                        }
                    }

                    // If the first image fails to load, no click listener is set and no rotation
                    // starts, since both happen only in onResourceReady.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                };

                // load the first sponsor image and fade it in
                MeaGlide.with(mActivity)
                        .load(sponsorList.get(0).getPic())
                        .apply(new RequestOptions().placeholder(R.drawable.sponsoren_placeholder)
                                .dontAnimate())
                        .into(backgroundImageTarget);
                // View animation on the first image, started right after the load is requested.
                sponsorImage1.startAnimation(alphaAnimation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The button role is set even when parsing failed or no sponsors were found.
        AccessibilityHelper.Companion.setViewButtonRole(mView);
        return mView;
    }

    /**
     * This methods creates a GalleryTile for the dashboard
     * The photos are taken from the albums listed in "ids" or, if there are none,
     * from the gallery list for the configured sort.
     * A TextView containing the title is shown over the image if a title is set.
     *
     * @param dashboardItems The DashboardItems is needed to get the DashboardData object
     *                       from the DatbaseController.
     *
     * @return the finished Gallerytile, or an empty view if the data could not be parsed
     */
    public View createGalleryTile(DashboardItems dashboardItems) {

        JSONObject linkDataAsJSON;

        try {
            linkDataAsJSON = new JSONObject(dashboardItems.getData());
        } catch (Exception e) {
            // Unparseable data yields an empty plain View instead of a tile.
            return new View(mActivity);
        }

        // Shared singleton; title, colours and sort are read from it right away.
        mDashboardData.setData(linkDataAsJSON);

        //prepare data for the function
        String title = mDashboardData.getTitle();
        int titleColor = mDashboardData.getTitleColor();
        int titleBgColor = mDashboardData.getTitleBackgroundColor();
        List<Long> ids = new ArrayList<>();
        List<Photo> gallery;
        // Null when the data has no ids array, which selects the whole-gallery query below.
        JSONArray array = linkDataAsJSON.optJSONArray("ids");
        List<String> photoUrls = new ArrayList<>();

        //Prep the query for sort
        if (mDashboardData.getSort().equals("random")) {
            // Only "random" selects random order; anything else uses position order. The sort is
            // stored on the shared gallery query singleton.
            GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.random);
        } else {
            GalleryQueries.getInstance().setSort(GalleryQueries.eGallerySort.position);
        }

        //Gen ids if there are any
        if (array == null) {
            // Without ids, the gallery list for the sort string is used. With ids, photos come
            // from those albums, and unreadable entries are kept as -1.
            gallery = mDashboardQueries.getGalleryList(mDashboardData.getSort());
        } else {
            // Generate ids if they are defined
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optLong(i, -1));
            }
            gallery = GalleryQueries.getInstance().getPhotosFromMultipleAlbums(ids);
        }

        // Only photos with a thumbnail contribute; the tile receives thumbnail URLs.
        for (Photo photo :
                gallery) {

            if (photo.getThumbnail() != null) {
                photoUrls.add(photo.getThumbnail());
            }

        }

        // The title, colours and URL list are captured by the anonymous class, so they are final
        // before the tile is created.
        GalleryTile view = new GalleryTile(mActivity) {

            @Override
            public void inflateLayout() {

                //Check if there any pictures to display, otherwise load tile in placeholder state
                if(photoUrls.size() != 0) {
                    // Chooses the normal or the no-data layout. Both must contain galleryTitle,
                    // which is looked up next.
                    mLayoutInflater.inflate(R.layout.dashboard_gallery_tile, this);
                } else {
                    mLayoutInflater.inflate(R.layout.dashboard_gallery_tile_nodata, this);
                }

                // setting the title of the gallery
                MeaRegularTextView tv = (MeaRegularTextView) findViewById(R.id.galleryTitle);
                // A title that is empty or the text "null" hides the label, and the gallery menu
                // title becomes the description.
                if (!title.equals("null") && !title.isEmpty()) {
                    tv.setText(title);
                    tv.setTextColor(titleColor);
                    tv.getBackground().setColorFilter(titleBgColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    tv.setVisibility(View.VISIBLE);
                    tv.bringToFront();
                    setContentDescription(title);
                } else {
                    tv.setVisibility(View.GONE);
                    setContentDescription(L.get(LKey.GALLERY_NAV_ITEM_TITLE));
                }

                // Forced to the standard tile height, matching the other custom tiles.
                setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTileHeight));
            }

        };


        // The URL list was complete before the tile object existed, so inflateLayout sees its
        // final size whenever it runs.
        view.generateGalleryTile(dashboardItems, photoUrls);

        return view;
    }

    /**
     * This Method creates a ~Tile containing all calculated dashboard survey information
     * and the button.
     *
     * @param dashboardItems contains the dashboard data
     *
     * @return fully functional voting tile with all data
     *
     */
    public View createVotingTile(DashboardItems dashboardItems) {

        // Only the layout and forced height are supplied here; generateVotingTile fills the tile
        // from the item.
        VotingTile view = new VotingTile(mActivity) {

            @Override
            public void inflateLayout() {

                // Inflated with the tile itself as root.
                mLayoutInflater.inflate(R.layout.dashboard_voting_tile, this);

                //Force tile height and set layout params
                setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTileHeight));
            }

        };

        view.generateVotingTile(dashboardItems);

        return view;
    }

    /**
     * This methods creates a HtmltileView for the dashboard
     *
     * @param dashboardItems contains the dashboard data
     *
     * @return the generated HTMLTile with all the settings applied
     */
    public View createHtmlTile(DashboardItems dashboardItems) {

        // Same pattern as the voting tile: layout and height here, content from generateHtmlTile.
        HtmlTile htmlTile = new HtmlTile(mActivity) {

            @Override
            public void inflateLayout() {

                mLayoutInflater.inflate(R.layout.dashboard_html_tile, this);

                //Force tile height and set layout params
                setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTileHeight));
            }

        };

        // Generate tile and return.
        htmlTile.generateHtmlTile(dashboardItems);

        return htmlTile;
    }

    /**
     * This methods creates a QRCodeTileView for the dashboard. This tile is used to display a QR-Code to the user.
     *
     * @param dashboardItems contains the dashboard data
     *
     * @return the generated QRCodeTile as an inflated View
     */
    public View createQRCodeTile(DashboardItems dashboardItems) {

        // Same pattern: this subclass supplies the QR layout and height, and generateQRCodeTile
        // fills it from the item.
        QRCodeTile qrCodeTile = new QRCodeTile(mActivity) {

            @Override
            public void inflateLayout() {

                mLayoutInflater.inflate(R.layout.dashboard_qrcode_tile, this);

                //Force tile height and set layout params
                setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTileHeight));
            }

        };

        // Generate tile and return.
        qrCodeTile.generateQRCodeTile(dashboardItems);

        return qrCodeTile;
    }

    /**
     * Cancels each pending callback and forgets all registered loops. Entry i of mHandler cancels
     * entry i of mRunnables, so both lists must stay the same length and in the same order.
     */
    public void killAllRunnables(){
        if (mHandler == null || mRunnables == null) {
            return;
        }

        for(int i = 0; i < mHandler.size(); i++) {
            if(mHandler.get(i)!=null && mRunnables.get(i)!=null) {
                // removeCallbacks drops the pending post. That also ends self-reposting loops,
                // since they repost only from inside a run.
                mHandler.get(i).removeCallbacks(mRunnables.get(i)); // Stop/Cancel the running Runnable
            }
        }
        // Both lists are cleared together, so tiles created afterwards start a fresh, correctly
        // paired registry.
        mHandler.clear();
        mRunnables.clear();
    }

    /**
     * Returns the next index and wraps to 0 after the last: with three items it goes 0, 1, 2, 0.
     * An empty list always gives 0.
     */
    private int updateCounter(List<EventsHaveVotings> eventsHaveVotings, int votingCounter) {
        if (votingCounter < eventsHaveVotings.size() - 1) {
            votingCounter++;
        } else {
            votingCounter = 0;
        }
        return votingCounter;
    }

    float downX = 0.0f, upX = 0.0f;

    int votingCounterMultiselect = 0;
    int votingCounterCurrent = 0;

    boolean stopAnimation = false;

    /**
     * Counts the survey's questions that belong to the current convention. Each row is wrapped in
     * the refac Question model, so the result equals the number of matching rows.
     */
    private int countQuestion(DaoSession daoSession, Survey survey) {

        List<Question> dbQuests = daoSession.getQuestionDao().queryBuilder()
                .where(QuestionDao.Properties.SurveyId.eq(survey.getId()),
                        QuestionDao.Properties.Convention_id.eq(
                                mGlobalPreferences.getCurrentConventionString()
                        )
                ).list();

        List<net.caldetra.mea.model.refac.survey.Question> questList = new ArrayList<>();

        for (Question q : dbQuests) {
            questList.add(new net.caldetra.mea.model.refac.survey.Question(q));
        }

        return questList.size();
    }

    /**
     * Pauses each registered handler and skips null entries. The runnable list is left untouched.
     */
    public void pauseAllRunnables() {
        for (int i = 0; i < mHandler.size(); i++) {
            MeaHandler h = mHandler.get(i);
            if(h != null ){
                h.pauseHandler();
            }
        }
    }

    /**
     * Counterpart of pauseAllRunnables over the same handler list.
     */
    public void resumeAllRunnables() {
        for (int i = 0; i < mHandler.size(); i++) {
            MeaHandler h = mHandler.get(i);
            if(h != null) {
                h.resumeHandler();
            }
        }
    }

}
