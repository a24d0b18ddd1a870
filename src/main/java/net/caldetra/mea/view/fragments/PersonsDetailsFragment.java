/*
 * Shows the detail screen for one person and the actions that apply to them. The person and their
 * profile for the current convention are loaded by the constructor, a deep link or saved state,
 * and onStart fills the screen from them each time. onStart fills the header, check-in badge,
 * dynamic profile fields, the action bar (email, chat, favourite, lead) and the matchmaking tags.
 * It then starts a background task that loads the events where the person is a speaker. That task
 * adds the first five event views, and onScrollEnded appends further pages of STEP events, using
 * the shared mEventDataList, mEventDataViewList and the MAX/LAST counters.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.dataStructures.DynamicProfileData;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.MetaFields;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.InsertAndModifyContact;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.SmartTabUtil;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.EventStartTimeComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.EventView;
import net.caldetra.mea.view.builders.dynamicProfile.DynamicProfileViewFactory;
import net.caldetra.mea.view.customViews.FlowLayout;
import net.caldetra.mea.view.customViews.MeaIconImageView;
import net.caldetra.mea.view.customViews.MeaRelativeLayout;
import net.caldetra.mea.view.customViews.MeaScrollView;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaLightTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularExpandableTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoryTagData;
import net.caldetra.mea.view.fragments.persons.PersonListFragment;

/**
 * Implements the scroll listener so that reaching the end of the scroll view can append the next
 * page of connected events.
 */
public class PersonsDetailsFragment extends MeaFragment implements MeaScrollView.ScrollViewListener {

    private static final String TAG = "PersonsDetailsFragment";
    /**
     * Milliseconds the "added to favourites" popup stays visible before the delayed dismiss in
     * showPopup closes it.
     */
    private static final int MAX_LIKE_POPUP_TIME = 1000;
    /**
     * Static, so the screen name set through setName on any instance is the one every instance
     * returns from getName.
     */
    private static String mName;
    /**
     * Argument key read in onCreateView; a true value marks the screen as opened from the scanner,
     * which lets the lead button appear even when lead-on-detail is off for the convention.
     */
    public static String SCANNER = "SCANNER";

    private LayoutInflater mLayoutInflater;
    private Person mDisplayedPerson;
    private ConventionProfile mConventionProfile;
    private View mPersonsDetailView;
    private PersonDao mPersonDao;
    /**
     * Kept so onPause can cancel the event loading task if the fragment pauses before it delivers
     * its result.
     */
    private fillConnectedEventsTask mFillEventAsync;
    /**
     * Set in onStart before fillActionBar runs; a true value hides the email, chat, favourite and
     * lead buttons and withholds the email from the contact export.
     */
    private boolean mIsMyself;
    private boolean mIsFromScanner = false;
    private PersonQueries mPersonQueries = new PersonQueries();
    /**
     * Set at the end of fillActionBar when all four action buttons are shown; the favourite click
     * handler reads it to keep the short label instead of switching to the long add/remove text.
     */
    private boolean mAllIconsVisible = false;
    /**
     * Shared by all instances: rotates the "more" arrow from 0 to -180 degrees around its own
     * centre (pivot 0.5 of width and height); initAnimation attaches listeners that reference the
     * calling instance's views.
     */
    private static final RotateAnimation mArrowOpening = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private static final RotateAnimation mArrowClosing = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Toggled by the "more" click handler and decides whether the closing or the opening arrow
     * animation runs next.
     */
    private boolean mDescExpanded = false;
    /**
     * Profile of the logged-in user, taken in fillActionBar when present; chat needs it non-null
     * with chat set to "yes".
     */
    private Profile mCurrentProfile = null;

    private List<Integer> mDividerVisibility = new ArrayList<>();
    /**
     * Every event view that addEvent created; when non-empty, onStart reattaches these views
     * instead of querying again, so a returning fragment keeps the pages already loaded.
     */
    private List<View> mEventDataViewList = new ArrayList<>();

    /**
     * Exclusive upper index of events shown so far; it starts at 5 to match the five views
     * onPostExecute adds, and onScrollEnded raises it by STEP.
     */
    private int MAX = 5;

    /**
     * First index of the page onScrollEnded is about to add; it is set to the old MAX before MAX
     * grows.
     */
    private int LAST = 0;
    private int STEP = 5;
    /**
     * Full start-time-sorted list delivered by the background task; addEvent reads its entries by
     * index.
     */
    private List<EventData> mEventDataList = new ArrayList<>();

    // from PersonsList
    private boolean mComingFromPersonsList;

    /**
     * Leaves mDisplayedPerson null; the person must then come from initDeepLinkParams or from
     * saved state in onActivityCreated, otherwise onStart falls through to errorHandling.
     */
    public PersonsDetailsFragment()
    {

    }

    /**
     * Loads the person and their profile right away, so the inherited mDaoSession and
     * mGlobalPreferences must already be usable at construction time.
     */
    public PersonsDetailsFragment(String personID)
    {
        mComingFromPersonsList = false;
        mPersonDao = mDaoSession.getPersonDao();

        // get the person that is currently displayed
        mDisplayedPerson = mDaoSession.getPersonDao().load(personID);

        if(mDisplayedPerson != null) {
            // Looks up the profile row whose convention id equals the current convention string
            // and whose person id equals the displayed person; no matching row gives null.
            mConventionProfile = mDaoSession.getConventionProfileDao().queryBuilder().where(ConventionProfileDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()), ConventionProfileDao.Properties.Person_id.eq(mDisplayedPerson.getID())).unique();
            if (mConventionProfile == null) {
                // The fallback profile is built in memory only; nothing here inserts it. Its "no"
                // flags mean the email and chat conditions in fillActionBar do not pass for this
                // profile.
                mConventionProfile = new ConventionProfile(null, "no", "no", "no", "0", null, 0, null, null, "null", 0, 0, "", true,"",mDisplayedPerson.getID(), mGlobalPreferences.getCurrentConventionLong());
            }
        }
    }

    /**
     * Only inflates the layout and registers the scroll listener; all content is filled later in
     * onStart so it is rebuilt each time the fragment starts.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // getBoolean yields false when the key is missing, so only an explicit true marks a
        // scanner launch.
        if (getArguments() != null && getArguments().getBoolean(SCANNER) == true) {
            mIsFromScanner = true;
        }

        mPersonsDetailView = layoutInflater.inflate(R.layout.persons_detail, viewGroup, false);
        mPersonsDetailView.setBackgroundColor(mColors.getBackgroundColor());
        mLayoutInflater = layoutInflater;

        //init MeaScrollView to handle scroll events
        ((MeaScrollView) mPersonsDetailView.findViewById(R.id.personDetailScrollView)).setScrollViewListener(this);

        // The inflated root is also kept in mPersonsDetailView, which every fill method searches
        // with findViewById.
        return mPersonsDetailView;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // On tablets the content column is fixed at 450 dp, converted to pixels for the layout
        // params.
        if (Utils.isTablet(mActivity)) {
            ((LinearLayout) mPersonsDetailView.findViewById(R.id.content)).getLayoutParams().width = (int) Utils.convertDpToPixel(450);
        }

        // A null person reaches here, for example, when a deep link carried an ID that loaded
        // nothing, because initDeepLinkParams still returns true in that case.
        if(mDisplayedPerson != null) {
            String personName = "";

            // The title is prefixed only when it has content, so title "Prof", first name "X",
            // last name "Y" gives "Prof X Y", and without a title it gives "X Y".
            if (Utils.hasContent(mDisplayedPerson.getTitle())) {
                personName += mDisplayedPerson.getTitle() + " ";
            }

            personName += mDisplayedPerson.getFirstname() + " " + mDisplayedPerson.getLastname();

            // Reports the screen view under the path "person-detail/" followed by the person's ID.
            mPiwikTracker.trackScreenView("person-detail/" + mDisplayedPerson.getID(), mDisplayedPerson.getID(), mActivity.getApplicationContext());

            setTitle(personName);

            mPersonsDetailView.findViewById(R.id.personIconLayout).setBackgroundColor(mColors.getLighterBackgroundColor());

            RoundedImageViewGlide personIcon = mPersonsDetailView.findViewById(R.id.personIcon);
            // Loads the person's photo into the rounded image, showing the placeholder until it
            // arrives; dontAnimate skips the fade-in.
            MeaGlide.with(this)
                    .load(mDisplayedPerson.getFotoPath())
                    .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate())
                    .into(personIcon);

            MeaRegularTextView personNameTV = (MeaRegularTextView) mPersonsDetailView.findViewById(R.id.personName);
            personNameTV.setText(personName);
            personNameTV.setTextColor(mColors.getFontColor());
            personNameTV.setTypeface(TypeFaces.bold);

            // The export button exists only when person export is enabled for the app settings.
            if (mGlobalPreferences.isPersonExportEnabled()) {
                enableRightMultiPurposeButton(R.drawable.ic_person_add_black_24dp, view -> {
                    boolean emailOptedIn = (mGlobalPreferences.getUserProfileEmailEnabled()
                            && UserManager.INSTANCE.isLoggedIn() && !mIsMyself && mConventionProfile.getEmail_allowed().contentEquals(getString(R.string.emailActiveTag)));
                    boolean companyOptedIn = (mGlobalPreferences.getUserProfileCompanyEnabled());

                    InsertAndModifyContact inserter = new InsertAndModifyContact(
                            mActivity, mDisplayedPerson.getTitle(), mDisplayedPerson.getLastname(), mDisplayedPerson.getFirstname(), emailOptedIn ? mDisplayedPerson.getEmail() : null, mDisplayedPerson.getFotoPath());

                    inserter.execute();
                });
            }

            // The check-in badge depends only on the convention profile, so it can be filled
            // before mIsMyself is known.
            fillCheckIn();


            // Must run before fillActionBar and before any export click, since both read
            // mIsMyself.
            mIsMyself = checkMyself();
            fillActionBar();

            // Matchmaking reads the logged-in user's tags only when its own enable check passes,
            // which requires a login.
            fillMatchmaking();

            fillGeneralInformation();

            // On the first start no event views exist, so the task loads them; on later starts the
            // stored views are reattached instead.
            if (mEventDataViewList.size() == 0) {
                mFillEventAsync = new fillConnectedEventsTask();
                mFillEventAsync.execute();
            } else {
                LinearLayout connectedEventsLayout = (LinearLayout) mPersonsDetailView.findViewById(R.id.connectedEvents);
                TextView connectedEventsLabel = (TextView) mPersonsDetailView.findViewById(R.id.eventsLabel);
                connectedEventsLabel.setTextColor(mColors.getLighterFontColor());
                connectedEventsLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_EVENTS));
                connectedEventsLabel.setVisibility(View.VISIBLE);
                connectedEventsLayout.removeAllViews();
                for (View view : mEventDataViewList) {
                    // A view can have only one parent, so each stored view is detached from its
                    // old container before being added again; addView would otherwise throw.
                    if (view.getParent() != null) {
                        ((ViewGroup)view.getParent()).removeView(view);
                    }
                    connectedEventsLayout.addView(view);
                }
            }
        } else {
            errorHandling();
        }

        // The base class onStart runs after all content has been filled.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the back button each time the fragment resumes.
        enableBackButton();
    }

    @Override
    public boolean initDeepLinkParams(String pathSegments) {
        if (mDisplayedPerson != null) {
            return true;
        }

        // Splitting "/person/123" gives ["", "person", "123"], so the ID "123" is taken from index
        // 2; fewer than three parts returns false.
        String[] split = pathSegments.split("/");

        if (split.length > 2) {
            mComingFromPersonsList = false;

            mDisplayedPerson = mDaoSession.getPersonDao().load(split[2]);

            if (mDisplayedPerson != null) {
                mConventionProfile = loadConventionProfile();
                return true;
            } else {
                // Returns true even when no person was found, leaving mDisplayedPerson null so
                // onStart shows the error handling.
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Loads the displayed person's profile for the current convention, or the same fallback
     * profile the constructor builds when none exists.
     */
    private ConventionProfile loadConventionProfile() {
        // Needs mDisplayedPerson to be non-null, since its ID is part of the query.
        ConventionProfile profile = mDaoSession.getConventionProfileDao().queryBuilder().where(ConventionProfileDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()), ConventionProfileDao.Properties.Person_id.eq(mDisplayedPerson.getID())).unique();
        if (profile == null) {
            profile = new ConventionProfile(null, "no", "no", "no", "0", null, 0, null, null, "null", 0, 0, "", true,"",mDisplayedPerson.getID(), mGlobalPreferences.getCurrentConventionLong());
        }
        return profile;
    }

    /**
     * Returns the static name shared by all instances.
     */
    @Override
    public String getName() {
        return mName;
    }

    /**
     * Assigns the static field through this, so the new name applies to every instance.
     */
    @Override
    public void setName(String name) { this.mName = name; }

    @Override
    protected void handleBackButton()
    {
        super.handleBackButton();
    }

    /**
     * True only when a user is logged in and the displayed person's ID equals the current user's
     * ID; mDisplayedPerson must be non-null.
     */
    private boolean checkMyself() {
        if (UserManager.INSTANCE.isLoggedIn() && mDisplayedPerson.getID().equals(UserPreferences.INSTANCE.getCurrentUserId())) {
            return true;
        }
        return false;
    }

    /**
     * Sets up the shared DynamicProfileData instance for this person with public access only,
     * before loadData, then builds one view per meta field with the "personDetail" layout tag.
     */
    private void fillGeneralInformation() {
        DynamicProfileData profileDataManager = DynamicProfileData.INSTANCE;
        profileDataManager.setPersonId(mDisplayedPerson.getID());
        profileDataManager.setPublicAccess(true);
        profileDataManager.setPrivateAndSystem(false);
        profileDataManager.loadData();

        DynamicProfileViewFactory dynamicProfileViewFactory = new DynamicProfileViewFactory();
        dynamicProfileViewFactory.setLayoutTag("personDetail");

        // Meta fields come from the data manager after loadData, so this read depends on the setup
        // calls above.
        List<MetaFields> listMetaFields = profileDataManager.getMetaFields();

        ((LinearLayout) mPersonsDetailView.findViewById(R.id.dynamicProfile)).removeAllViews();

        // A null field list or fields for which the factory returns null add nothing, leaving the
        // container empty.
        if (listMetaFields != null) {
            for (MetaFields field: listMetaFields) {
                View createdView = dynamicProfileViewFactory.generateView(field, profileDataManager);

                if (createdView != null) {
                    ((LinearLayout) mPersonsDetailView.findViewById(R.id.dynamicProfile)).addView(createdView);
                }
            }
        }


    }

    /**
     * Wires the description "more/less" toggle: the arrow rotation drives everything, with its
     * start toggling the expandable text and fading the background overlay over 300 ms.
     */
    private void initAnimation() {

        final MeaRegularExpandableTextView bgAlpha = (MeaRegularExpandableTextView)mPersonsDetailView.findViewById(R.id.descriptionValueBg);
        final ExpandableTextView descriptionValue = (ExpandableTextView)mPersonsDetailView.findViewById(R.id.descriptionValue);
        final ScrollView scrollView = (ScrollView) mPersonsDetailView.findViewById(R.id.personDetailScrollView);
        // Needed for the smoothScrollTo call that runs after the description opens.
        scrollView.setSmoothScrollingEnabled(true);

        // The expanding text uses an overshoot interpolator, so it briefly passes its target
        // height before settling.
        descriptionValue.setInterpolator(new OvershootInterpolator());

        // Fades the background overlay back in from 0 to 1 while the description collapses.
        final AlphaAnimation closingAnimation = new AlphaAnimation(0.0f, 1.0f);
        closingAnimation.setDuration(300);
        closingAnimation.setFillAfter(true);

        // Fades the overlay out from 1 to 0 while the description expands.
        final AlphaAnimation openingAnimation = new AlphaAnimation(1.0f, 0.0f);
        openingAnimation.setDuration(300);
        openingAnimation.setFillAfter(true);

        // fillAfter keeps the arrow at -180 degrees after opening, and at 0 after closing, instead
        // of snapping back.
        mArrowOpening.setFillAfter(true);
        mArrowClosing.setFillAfter(true);

        mArrowOpening.setDuration(300);
        mArrowClosing.setDuration(300);

        mArrowOpening.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Toggling in onAnimationStart makes the text expansion run alongside the arrow
                // rotation rather than after it.
                descriptionValue.toggle();
                bgAlpha.startAnimation(openingAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Scrolls to the bottom divider only once the arrow finishes, and only then
                // switches the label to "less".
                View bottomDivider = mPersonsDetailView.findViewById(R.id.bottomDivider);
                // scroll to bottomDivider
                scrollView.smoothScrollTo(0, (int)bottomDivider.getY());
                //switch the label to "less"
                ((MeaRegularTextView)mPersonsDetailView.findViewById(R.id.moreTV)).setText(L.get(LKey.PERSON_DETAIL_BTN_LESS));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mArrowClosing.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                descriptionValue.toggle();
                // The label switches to "more" as soon as closing starts, unlike opening, where it
                // changes at the end.
                bgAlpha.startAnimation(closingAnimation);
                ((MeaRegularTextView)mPersonsDetailView.findViewById(R.id.moreTV)).setText(L.get(LKey.PERSON_DETAIL_BTN_MORE));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mPersonsDetailView.findViewById(R.id.moreLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped before the animation starts, so the next click always picks
                // the opposite direction.
                if(mDescExpanded)
                {
                    mDescExpanded = false;

                    View moreArrow = mPersonsDetailView.findViewById(R.id.moreArrow);
                    moreArrow.startAnimation(mArrowClosing);
                }
                else
                {
                    mDescExpanded = true;

                    View moreArrow = mPersonsDetailView.findViewById(R.id.moreArrow);
                    moreArrow.startAnimation(mArrowOpening);
                }
            }
        });
    }

    /**
     * Shows the check-in badge when the profile holds a check-in timestamp; in daily mode the
     * timestamp must also fall on today's calendar date.
     */
    private void fillCheckIn() {
        RelativeLayout layoutCheckIn = (RelativeLayout)mPersonsDetailView.findViewById(R.id.checkInLayout);
        ImageView checkInIcon = (ImageView)mPersonsDetailView.findViewById(R.id.checkInIcon);
        MeaRegularTextView checkInTV = (MeaRegularTextView)mPersonsDetailView.findViewById(R.id.checkInLabel);

        // Check if the person has checked in
        if(mConventionProfile.getCheckinUnixTS() != null) {
            //Lets check for Daily check in.
            if(mGlobalPreferences.getDailyCheckin(mGlobalPreferences.getCurrentConventionString())){
                // Both calendars come from the same factory, so the year, month and day fields
                // compare in the same calendar settings.
                Calendar todayCal = Format.createCalendarInstance();
                Calendar personCal = Format.createCalendarInstance();
                // new Date treats the stored value as milliseconds since the epoch, so the
                // timestamp must be in milliseconds for the date comparison to match today.
                personCal.setTime(new Date(mConventionProfile.getCheckinUnixTS()));

                //Today
                int todayYear = todayCal.get(Calendar.YEAR);
                int todayMonth = todayCal.get(Calendar.MONTH);
                int todayDay = todayCal.get(Calendar.DAY_OF_MONTH);

                //PersonsCheckin
                int personYear = personCal.get(Calendar.YEAR);
                int personMonth = personCal.get(Calendar.MONTH);
                int personDay = personCal.get(Calendar.DAY_OF_MONTH);

                // All three fields must match: a check-in late yesterday differs in day and hides
                // the badge, even if it was only minutes ago.
                if(personYear == todayYear && personMonth == todayMonth && personDay == todayDay){
                    layoutCheckIn.setVisibility(View.VISIBLE);
                    checkInIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
                    checkInTV.setText(L.get(LKey.PERSON_DETAIL_LBL_CHECKIN));
                    checkInTV.setTextColor(mColors.getLighterFontColor());
                } else {
                    layoutCheckIn.setVisibility(View.GONE);
                }
            }else{
                // Outside daily mode any recorded check-in shows the badge, whatever its date.
                layoutCheckIn.setVisibility(View.VISIBLE);
                checkInIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
                checkInTV.setText(L.get(LKey.PERSON_DETAIL_LBL_CHECKIN));
                checkInTV.setTextColor(mColors.getLighterFontColor());
            }
        } else {
            layoutCheckIn.setVisibility(View.GONE);
        }
    }

    /**
     * Decides each action button separately, hiding disabled ones with GONE, then shortens all
     * labels when all four show or hides the whole bar when none do.
     */
    private void fillActionBar() {
        MeaRelativeLayout emailLayout = (MeaRelativeLayout) mPersonsDetailView.findViewById(R.id.sendEmailLayout);
        MeaRelativeLayout chatLayout = (MeaRelativeLayout) mPersonsDetailView.findViewById(R.id.chatLayout);
        MeaRelativeLayout favouriteLayout = (MeaRelativeLayout) mPersonsDetailView.findViewById(R.id.favoriteLayout);
        MeaRelativeLayout leadLayout = (MeaRelativeLayout) mPersonsDetailView.findViewById(R.id.leadLayout);

        boolean isEmailEnabled;
        boolean isChatEnabled;
        boolean isFavoriteEnabled;
        boolean isLeadEnabled;

        // Email needs the feature enabled, a login, another person's profile, and the person's
        // email_allowed value equal to the emailActiveTag string resource.
        isEmailEnabled = (mGlobalPreferences.getUserProfileEmailEnabled() && UserManager.INSTANCE.isLoggedIn() && !mIsMyself && mConventionProfile.getEmail_allowed().contentEquals(getString(R.string.emailActiveTag)));

        if (isEmailEnabled) {
            emailLayout.setVisibility(View.VISIBLE);
            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a mailto URI for the person's email with a localized subject and lets
                    // the user pick a mail app through a chooser.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",mDisplayedPerson.getEmail(), null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.PERSONS_MAIL_CONTACT_SUBJECT));
                    startActivity(Intent.createChooser(emailIntent, "Mail"));
                }
            });

            MeaRegularTextView writeTextView = (MeaRegularTextView) mPersonsDetailView.findViewById(R.id.sendEmailLabel);
            writeTextView.setTextColor(mColors.getCorporateLinkColor());
            writeTextView.setText(L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL));

            MeaIconImageView emailIcon = (MeaIconImageView) mPersonsDetailView.findViewById(R.id.emailIcon);
            emailIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            emailLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL));
            AccessibilityHelper.Companion.setViewButtonRole(emailLayout);
        } else {
            emailLayout.setVisibility(View.GONE);
        }

        // When no profile is available, mCurrentProfile keeps whatever value it already had,
        // initially null.
        if (UserPreferences.INSTANCE.getProfile() != null && UserPreferences.INSTANCE.getProfile() != null) {
            mCurrentProfile = UserPreferences.INSTANCE.getProfile();
        }

        // Chat needs the person's chat_allowed to equal both the yesTag resource and the literal
        // "yes", the chat feature, a login, another person, and a user profile whose chat is
        // "yes".
        isChatEnabled = (mConventionProfile.getChat_allowed().equals(getString(R.string.yesTag))
                && mGlobalPreferences.getChatEnabled()
                && UserManager.INSTANCE.isLoggedIn()
                && !mIsMyself
                && mCurrentProfile != null
                && mConventionProfile.getChat_allowed().equals("yes")
                && mCurrentProfile.getChat() != null
                && mCurrentProfile.getChat().equals("yes"));

        if (isChatEnabled) {
            chatLayout.setVisibility(View.VISIBLE);
            chatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat screen receives the person's ID, full name and both name parts
                    // before the fragment switch.
                    ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
                    chatDetailFragment.setReceiverID(mDisplayedPerson.getID());
                    chatDetailFragment.setReceiverName(mDisplayedPerson.getFirstname() + " " + mDisplayedPerson.getLastname());
                    chatDetailFragment.setReceiverFirstName(mDisplayedPerson.getFirstname());
                    chatDetailFragment.setReceiverLastName(mDisplayedPerson.getLastname());
                    mViewController.changeFragment(chatDetailFragment, true, true, false);
                }
            });
            MeaRegularTextView startChatTextView = (MeaRegularTextView) mPersonsDetailView.findViewById(R.id.startChatLabel);
            startChatTextView.setTextColor(mColors.getCorporateLinkColor());

            startChatTextView.setText(L.get(LKey.PERSON_DETAIL_BTN_START_CHAT));

            ImageView startChatIcon = (ImageView) mPersonsDetailView.findViewById(R.id.chatIcon);
            startChatIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            chatLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_START_CHAT));
            AccessibilityHelper.Companion.setViewButtonRole(chatLayout);

        } else {
            chatLayout.setVisibility(View.GONE);
        }

        // Favourites need only the feature flag and another person; unlike email, chat and lead,
        // no login is checked.
        isFavoriteEnabled = (mGlobalPreferences.isMemberFavEnabled() && !mIsMyself);

        if (isFavoriteEnabled) {
            final ImageView favoriteIcon = (ImageView) mPersonsDetailView.findViewById(R.id.favoriteIcon);
            final MeaRegularTextView favoriteTextView = (MeaRegularTextView) mPersonsDetailView.findViewById(R.id.toFavoriteLabel);

            favoriteTextView.setTextColor(mColors.getCorporateLinkColor());
            favoriteIcon.setColorFilter(mColors.getCorporateLinkColor());
            favouriteLayout.setVisibility(View.VISIBLE);

            // The initial icon and label reflect whether the person is already a favourite.
            if (UserDataHelper.isPersonFav(mDisplayedPerson)) {
                favoriteIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.fav_star_filled));
                favoriteTextView.setText(L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV));
                favouriteLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV));
            } else {
                favoriteIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.fav_star_line));
                favoriteTextView.setText(L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV));
                favouriteLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV));
            }
            favouriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the favourite state on every click, so the toggle follows the
                    // stored state rather than the label shown.
                    if(UserDataHelper.isPersonFav(mDisplayedPerson))
                    {
                        UserDataHelper.removePersonFromFav(mDisplayedPerson);
                        favoriteIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.fav_star_line));
                        if(mAllIconsVisible)
                        {
                            favoriteTextView.setText(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));
                            favouriteLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));
                        }
                        else
                        {
                            favoriteTextView.setText(L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV));
                            favouriteLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_ADD_FAV));
                        }
                    }
                    else
                    {
                        UserDataHelper.addPersonToFav(mDisplayedPerson);
                        favoriteIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.fav_star_filled));
                        if(mAllIconsVisible)
                        {
                            favoriteTextView.setText(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));
                            favouriteLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));
                        }
                        else
                        {
                            favoriteTextView.setText(L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV));
                            favouriteLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_RMV_FAV));
                        }
                        // The popup appears only when a favourite is added, not when one is
                        // removed.
                        showPopup();
                    }
                }
            });
            AccessibilityHelper.Companion.setViewButtonRole(favouriteLayout);

        } else {
            favouriteLayout.setVisibility(View.GONE);
        }

        // Lead survey
        isLeadEnabled = (UserManager.INSTANCE.isLoggedIn() && !mIsMyself && mGlobalPreferences.getLead(mGlobalPreferences.getCurrentConventionString()) && UserPreferences.INSTANCE.getProfile().getLead() && (mGlobalPreferences.getLeadOnDetail(mGlobalPreferences.getCurrentConventionString()) || mIsFromScanner));

        if(isLeadEnabled) {
            leadLayout.setVisibility(View.VISIBLE);
            leadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToLeadSurvey();
                }
            });
            MeaRegularTextView leadTextView = (MeaRegularTextView) mPersonsDetailView.findViewById(R.id.leadLabel);
            leadTextView.setTextColor(mColors.getCorporateLinkColor());

            leadTextView.setText(L.get(LKey.PERSON_DETAIL_BTN_CAPTURE_LEAD));

            ImageView leadIcon = (ImageView) mPersonsDetailView.findViewById(R.id.leadIcon);
            leadIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            leadLayout.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_CAPTURE_LEAD));
            AccessibilityHelper.Companion.setViewButtonRole(leadLayout);
        } else {
            leadLayout.setVisibility(View.GONE);
        }

        //IF all Main icons are enabled, short the text labels.
        if(isChatEnabled && isEmailEnabled && isFavoriteEnabled && isLeadEnabled)
        {
            MeaRegularTextView sendEmailLabel = ((MeaRegularTextView)mPersonsDetailView.findViewById(R.id.sendEmailLabel));
            sendEmailLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_WRITE_MAIL_SHORT));

            MeaRegularTextView sendChatLabel = ((MeaRegularTextView)mPersonsDetailView.findViewById(R.id.startChatLabel));
            sendChatLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_WRITE_CHAT_SHORT));

            MeaRegularTextView sendFavoriteLabel = ((MeaRegularTextView)mPersonsDetailView.findViewById(R.id.toFavoriteLabel));
            sendFavoriteLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_FAV_SHORT));

            MeaRegularTextView sendLabel = ((MeaRegularTextView)mPersonsDetailView.findViewById(R.id.leadLabel));
            sendLabel.setText(L.get(LKey.PERSON_DETAIL_BTN_CAPTURE_LEAD_SHORT));

            mAllIconsVisible = true;
        } else {
            mAllIconsVisible = false;
        }

        //IF all actionButtons are disabled, then remove the complete layout
        if (!isChatEnabled && !isEmailEnabled && !isFavoriteEnabled && !isLeadEnabled) {
            mPersonsDetailView.findViewById(R.id.actionBarLayout).setVisibility(View.GONE);
            mPersonsDetailView.findViewById(R.id.bottomBorder).setVisibility(View.GONE);
        }
    }


    /**
     * Matchmaking shows only with the feature on, a login, and at least one offered or searched
     * tag for the displayed person.
     */
    private void fillMatchmaking() {
        LinearLayout tabLayout = (LinearLayout) mPersonsDetailView.findViewById(R.id.matchmakingTabLayout);
        final FlowLayout searchTagContainer = (FlowLayout) mPersonsDetailView.findViewById(R.id.matchmakingTagContainer);
        MeaRegularTextView matchmakingLabel = (MeaRegularTextView) mPersonsDetailView.findViewById(R.id.matchmakingLabel);
        searchTagContainer.setBackgroundColor(mColors.getLighterBackgroundColor());

        final MeaRegularTextView offerTab = (MeaRegularTextView) tabLayout.findViewById(R.id.offerTab);
        final MeaRegularTextView searchTab = (MeaRegularTextView) tabLayout.findViewById(R.id.searchTab);

        // "ownTag" holds what the person offers and "searchTag" what they look for; both lists
        // must be non-null for the section to show.
        final List<Tag> ownTags = mPersonQueries.getTagsFromPerson(mDisplayedPerson.getID(),"ownTag");
        final List<Tag> searchTags = mPersonQueries.getTagsFromPerson(mDisplayedPerson.getID(),"searchTag");

        boolean isMatchMakingEnabled = (mGlobalPreferences.getMatchmakingEnabled() && UserManager.INSTANCE.isLoggedIn() && ownTags != null && searchTags != null && (ownTags.size() > 0 || searchTags.size() > 0));


        if(isMatchMakingEnabled) {
            matchmakingLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_MATCH_MAKING));

            offerTab.setTextColor(mColors.getFontColor());
            searchTab.setTextColor(mColors.getLighterFontColor());

            //Init with Search Tags
            updateTagView("SEARCH", searchTab, searchTags);
            //Init with Offer Tags
            updateTagView("OFFER", offerTab, ownTags);

            // The click handlers load these drawable resources again, and without mutate()
            // drawables from one resource share state, which is how these layer colours reach the
            // tabs.
            LayerDrawable activeTab = (LayerDrawable) getResources().getDrawable(R.drawable.tab_active);
            GradientDrawable outerRectangleActive = (GradientDrawable) activeTab.findDrawableByLayerId(R.id.mm_tab_active_1);
            GradientDrawable innerRectangleActive = (GradientDrawable) activeTab.findDrawableByLayerId(R.id.mm_tab_active_2);
            outerRectangleActive.setColor(mColors.getSeparatorColor());
            innerRectangleActive.setColor(mColors.getLighterBackgroundColor());
            LayerDrawable inactiveTab = (LayerDrawable) getResources().getDrawable(R.drawable.tab_inactive);
            GradientDrawable outerRectangleInactive = (GradientDrawable) inactiveTab.findDrawableByLayerId(R.id.mm_tab_inactive_1);
            GradientDrawable innerRectangleInactive = (GradientDrawable) inactiveTab.findDrawableByLayerId(R.id.mm_tab_inactive_2);
            outerRectangleInactive.setColor(mColors.getSeparatorColor());
            innerRectangleInactive.setColor(mColors.getBackgroundColor());

            // Selecting the offer tab swaps text colours and backgrounds, updates the tabs'
            // selected descriptions, and redraws the container with the offered tags.
            offerTab.setOnClickListener(view -> {
                offerTab.setTextColor(mColors.getFontColor());
                searchTab.setTextColor(mColors.getLighterFontColor());

                offerTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_active));
                searchTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_inactive));
                SmartTabUtil.INSTANCE.setCDForTab(offerTab, true);
                SmartTabUtil.INSTANCE.setCDForTab(searchTab, false);
                updateTagView("OFFER", offerTab, ownTags);
            });

            searchTab.setOnClickListener(view -> {
                searchTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_active));
                offerTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_inactive));
                searchTab.setTextColor(mColors.getFontColor());
                offerTab.setTextColor(mColors.getLighterFontColor());
                SmartTabUtil.INSTANCE.setCDForTab(offerTab, false);
                SmartTabUtil.INSTANCE.setCDForTab(searchTab, true);
                updateTagView("SEARCH", searchTab, searchTags);
            });

            //Enable Offer TAB
            offerTab.callOnClick();

            AccessibilityHelper.Companion.setViewButtonRole(offerTab);
            AccessibilityHelper.Companion.setViewButtonRole(searchTab);
        } else {
            matchmakingLabel.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            searchTagContainer.setVisibility(View.GONE);
            mPersonsDetailView.findViewById(R.id.matchmakingDivider).setVisibility(View.GONE);
        }
    }

    /**
     * Splits the displayed person's tags into matches and non-matches against the user's
     * complementary list: offered tags against the user's search tags, searched tags against the
     * user's own tags. Each list is sorted by name, drawn matches first, and the tab label gets
     * the count.
     */
    private void updateTagView(String tab, MeaRegularTextView tabView, List<Tag> tags)
    {

        boolean isOffering = tab.equals("OFFER");

        final FlowLayout searchTagContainer = (FlowLayout) mPersonsDetailView.findViewById(R.id.matchmakingTagContainer);

        // Reads the logged-in user's profile, which is reached only through fillMatchmaking after
        // its login check.
        final List<Tag> ownTags = mPersonQueries.getTagsFromPerson(UserPreferences.INSTANCE.getProfile().getPersonId(),"ownTag");
        final List<Tag> searchTags = mPersonQueries.getTagsFromPerson(UserPreferences.INSTANCE.getProfile().getPersonId(),"searchTag");

        final List<Tag> matchingTags = new ArrayList<>();
        final List<Tag> noMatchingTags = new ArrayList<>();

        int countMatches = 0;

        searchTagContainer.removeAllViews();

        for(final Tag currentTag : tags)
        {
            boolean tagExists = false;

            if(isOffering)
            {
                // Example on the offer tab: the person offers ids 3, 7 and 9 and the user searches
                // 7 and 9, so 7 and 9 match, 3 does not, and countMatches ends at 2.
                if(searchTags.size() > 0) {
                    for (int i = 0; i < searchTags.size(); i++) {
                        Tag sTag = searchTags.get(i);
                        if (sTag != null) {
                            // On the first equal id the tag is recorded and the scan stops; the
                            // contains checks keep a tag that appears twice in the input from
                            // being recorded or counted again.
                            if (sTag.getId() == currentTag.getId() && !matchingTags.contains(currentTag) && !noMatchingTags.contains(currentTag)) {
                                matchingTags.add(currentTag);
                                countMatches++;
                                tagExists = true;
                                break;
                            }

                            // Reaching the last entry without a match files the tag as
                            // non-matching.
                            if (i == searchTags.size() - 1) {
                                if (!tagExists) {
                                    if (!noMatchingTags.contains(currentTag)) {
                                        noMatchingTags.add(currentTag);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A user with no tags on the compared side makes every tag non-matching.
                    noMatchingTags.add(currentTag);
                }
            }
            else
            {
                if(ownTags.size() > 0) {
                    for (int i = 0; i < ownTags.size(); i++) {
                        Tag oTag = ownTags.get(i);
                        if (oTag != null) {
                            if (oTag.getId() == currentTag.getId() && !matchingTags.contains(currentTag) && !noMatchingTags.contains(currentTag)) {
                                matchingTags.add(currentTag);
                                countMatches++;
                                tagExists = true;
                                break;
                            }

                            if (i == ownTags.size() - 1)
                            {
                                if(!tagExists)
                                {
                                    if(!noMatchingTags.contains(currentTag))
                                        noMatchingTags.add(currentTag);
                                }

                            }
                        }
                    }
                } else {
                    noMatchingTags.add(currentTag);
                }
            }

        }

        // Both lists sort by tag name ignoring case, so "api" and "Beta" order as a, B.
        if(matchingTags.size() > 1)
        Collections.sort(matchingTags, new Comparator<Tag>() {
            @Override
            public int compare(final Tag tagOne, final Tag tagTwo) {
                return tagOne.getName().compareToIgnoreCase(tagTwo.getName());
            }
        });

        if(noMatchingTags.size() > 1)
        Collections.sort(noMatchingTags, new Comparator<Tag>() {
            @Override
            public int compare(final Tag tagOne, final Tag tagTwo) {
                return tagOne.getName().compareToIgnoreCase(tagTwo.getName());
            }
        });

        // Matching tags are added first, so they lead the flow layout and get the highlighted
        // style.
        addTagsToView(matchingTags, searchTagContainer, true, tab);
        addTagsToView(noMatchingTags, searchTagContainer, false, tab);

        String matchesCount = "";

        if(tab.equals("OFFER"))
            matchesCount += L.get(LKey.PERSON_DETAIL_LBL_OFFER) + " (";
        else
            matchesCount += L.get(LKey.PERSON_DETAIL_LBL_SEARCH) + " (";

        matchesCount += countMatches + " ";

        // Only exactly one match uses the singular word; zero and two or more use the plural, e.g.
        // "(0 matches)", "(1 match)", "(2 matches)".
        if(countMatches != 1)
            matchesCount += L.get(LKey.PERSON_DETAIL_LBL_MATCHES) + ")";
        else
            matchesCount += L.get(LKey.PERSON_DETAIL_LBL_MATCH) + ")";

        tabView.setText(matchesCount);
    }

    /**
     * Inflates one tag chip per tag: the name sits on a rounded left background and a person count
     * on a rounded right one, both with a 1 dp separator-coloured stroke.
     */
    private void addTagsToView(List<Tag> tags, final FlowLayout searchTagContainer, boolean interesting, final String tab) {
        for(final Tag t : tags)
        {
            RelativeLayout tagView = (RelativeLayout)mLayoutInflater.inflate(R.layout.tag_layout, searchTagContainer, false);

            ViewTreeObserver viewTreeObserver = searchTagContainer.getViewTreeObserver();
            final MeaRegularTextView tagNameTextView = (MeaRegularTextView)tagView.findViewById(R.id.tagName);
            final MeaRegularTextView tagCount = (MeaRegularTextView)tagView.findViewById(R.id.tagCounter);
            GradientDrawable tagNameBackground = (GradientDrawable)mActivity.getResources().getDrawable(R.drawable.rounded_corner_left);
            tagNameBackground.setStroke((int)Utils.convertDpToPixel(1), mColors.getSeparatorColor());
            tagNameBackground.setColor(mColors.getLighterBackgroundColor());
            tagNameTextView.setBackgroundDrawable(tagNameBackground);

            // The count background is the "roundRightCorner" layer inside the layer drawable, and
            // that inner layer is set on the count view.
            LayerDrawable tagCountDrawable = (LayerDrawable)mActivity.getResources().getDrawable(R.drawable.rounded_corner_right);
            GradientDrawable tagCountBackground = (GradientDrawable)tagCountDrawable.findDrawableByLayerId(R.id.roundRightCorner);
            tagCountBackground.setStroke((int)Utils.convertDpToPixel(1), mColors.getSeparatorColor());
            tagCountBackground.setColor(mColors.getLighterBackgroundColor());
            tagCount.setBackgroundDrawable(tagCountBackground);

            // The container's width is known only after layout, so each chip registers a one-shot
            // listener that removes itself and then caps the name at the container width minus 60
            // dp.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    searchTagContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    tagNameTextView.setMaxWidth(searchTagContainer.getWidth() - (int)Utils.convertDpToPixel(60));
                }
            });

            tagNameTextView.setText(t.getName());

            String content = "";
            if(tab.equals("OFFER")) {
                // The count is the number of persons holding this tag in the relation that matches
                // the tab, run as one query per chip.
                content = String.valueOf(mPersonQueries.getPersonsWithTag(Long.valueOf(t.getId()),"ownTag",null).size());
                tagCount.setText(content);
                tagCount.setTextColor(mColors.getCorporateLinkColor());
            } else {
                content = String.valueOf(mPersonQueries.getPersonsWithTag(Long.valueOf(t.getId()),"searchTag",null).size());
                tagCount.setText(content);
                tagCount.setTextColor(mColors.getLighterFontColor());
            }

            // The chip is announced as the tag name and count joined by a comma.
            tagView.setContentDescription(t.getName() + "," + content);
            AccessibilityHelper.Companion.setViewButtonRole(tagView);

            // This is the same drawable set as the name background above, so the colour chosen
            // here replaces the one set earlier.
            GradientDrawable currentTagDrawable = (GradientDrawable)tagNameTextView.getBackground();

            if(interesting) {
                currentTagDrawable.setColor(mColors.getBackgroundColor());
                tagNameTextView.setTextColor(mColors.getFontColor());
            }
            else {
                currentTagDrawable.setColor(mColors.getLighterBackgroundColor());
                tagNameTextView.setTextColor(mColors.getLighterFontColor());
            }

            // Only offered tags open a person list built from -1L and the tag's ID; searched tags
            // are not clickable.
            if(tab.equals("OFFER")) {
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PersonListFragment personsFragment = new PersonListFragment(-1L, t.getId());
                        personsFragment.setName(L.get(LKey.PERSONS_NAV_ITEM_TITLE));
                        mViewController.changeFragment(personsFragment, true, true);
                    }
                });
            }
            searchTagContainer.addView(tagView);
        }
    }


    /**
     * Pages events: with 12 events and MAX 5, the first end of scroll sets LAST 5 and MAX 10 and
     * adds 5 to 9, the next adds 10 and 11, and later ones add nothing because LAST 15 is not
     * below 12.
     */
    @Override
    public void onScrollEnded(MeaScrollView meaScrollView, int x, int y, int oldx, int oldy)
    {
        //Show 5 Events every load.
        LAST = MAX;
        if(LAST < mEventDataList.size()) {
            // Resets to the previous scroll position before the new views are appended.
            meaScrollView.scrollTo(0, oldy);
            MAX += STEP;

            for(int i = LAST; i < mEventDataList.size(); i++) {
                // Views are added only while the fragment still has a view and the activity is
                // alive.
                if(getView() != null && !mActivity.isDestroyed()) {
                    if(i < MAX)
                        addEvent(i);
                    else
                        i= mEventDataList.size();
                }
            }
        }
    }

    /**
     * Builds one event view from mEventDataList at listNr, appends it to the events container, and
     * records it in mEventDataViewList for reuse by onStart.
     */
    private void addEvent(final int listNr){
        EventData currentEventData = mEventDataList.get(listNr);
        Event currentEvent = currentEventData.mEvent;
        Block currentBlock = currentEventData.mBlock;
        Day currentDay = currentEventData.mDay;

        //Grab the category colours
        List<CategoryTagData> categoryData = null;
        if(currentBlock.getHaveBlockCategory() != null && !currentBlock.getHaveBlockCategory().isEmpty()) {
            categoryData = new ArrayList<>();
            int catColor;
            for (BlockHaveBlockCategory b : currentBlock.getHaveBlockCategory()) {
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse.
                catColor = Color.parseColor(b.getBlockCategory().getColor());
                categoryData.add(new CategoryTagData(b.getBlockCategory().getName(), catColor));
            }
        }

        // Speaker thumbnails stay null when the event has no speaker links, as the categories do
        // when the block has none.
        List<String> speakerThumbs = null;
        if(currentEvent.getEventsHaveSpeakersList() != null && !currentEvent.getEventsHaveSpeakersList().isEmpty()) {
            speakerThumbs = new ArrayList<>();
            for (EventsHaveSpeakers e : currentEvent.getEventsHaveSpeakersList()) {
                speakerThumbs.add(e.getPerson().getThumbnailPath());
            }
        }

        LinearLayout connectedEventsLayout = (LinearLayout)mPersonsDetailView.findViewById(R.id.connectedEvents);
        final EventView currentEventView = (EventView)mLayoutInflater.inflate(R.layout.widget_event, connectedEventsLayout, false);
        connectedEventsLayout.addView(currentEventView);

        currentEventView.setName(currentEvent.getName());
        currentEventView.setDate(currentDay.getDay_date());
        currentEventView.setStartAndEndTime(currentBlock.getStart(), currentBlock.getEnd());
        currentEventView.setRoom(currentBlock.getRoom());
        currentEventView.setCategories(categoryData);
        currentEventView.setSpeakerImages(speakerThumbs);
        // Only events whose hasDetail value is "1" open the event detail on tap.
        if(currentEvent.getHasDetail().equals("1")) { // goto detail view on tap
            currentEventView.setOnClickListener(view -> mViewController.changeFragment(new EventDetailsFragment(currentEvent.getId(), currentBlock.getId()), true, true));
        }

        // A progress bar is added only when the block has an end time.
        if(Utils.hasContent(currentBlock.getEnd())) {
            //calculate progress
            currentEventView.addProgressbar(currentDay.getDay_date(), currentBlock.getStart(), currentBlock.getEnd());
        }

        // Only the first event hides its top divider; the others keep the layout's default.
        if(listNr == 0)
            currentEventView.setTopDividerVisible(false);

        // The bottom divider shows only on the last event of the full list, not on the last one of
        // a page.
        currentEventView.setBottomDividerVisible(listNr == mEventDataList.size() - 1);
        //add view item to our temp list
        mEventDataViewList.add(currentEventView);
    }

    /**
     * Shows a brief undecorated confirmation: transparent background, no dimming, white text and
     * icon, then dismisses itself after MAX_LIKE_POPUP_TIME.
     */
    private void showPopup()
    {
        final Dialog popupDialog = new Dialog(mActivity);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater popupInflater = mActivity.getLayoutInflater();
        View popupLayout = popupInflater.inflate(R.layout.person_popup_fav, null);
        MeaLightTextView favTextView =(MeaLightTextView) popupLayout.findViewById(R.id.favTvPopup);
        favTextView.setText(L.get(LKey.PERSON_DETAIL_LBL_FAVORITE));
        favTextView.setTextColor(Color.WHITE);
        ImageView favImageView =(ImageView) popupLayout.findViewById(R.id.favIconPopup);
        favImageView.setColorFilter(Color.WHITE);
        popupDialog.setContentView(popupLayout);

        Window dialogWindow = popupDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        // dimAmount 0 leaves the screen behind the popup undimmed; the attributes object is
        // changed before show.
        wlp.dimAmount = 0;

        popupDialog.show();

        // The Handler is created on the thread that runs the favourite click, so the dismiss runs
        // there one second later.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                popupDialog.dismiss();
            }
        }, MAX_LIKE_POPUP_TIME);
    }

    private void goToLeadSurvey()
    {
        // Opens the lead survey for the displayed person.
        LeadSurveyFragment leadSurveyFragment = new LeadSurveyFragment(mDisplayedPerson);
        mViewController.changeFragment(leadSurveyFragment, true, true, false);
    }

    /**
     * Loads the person's speaker blocks off the main thread and delivers them sorted by start
     * time; onPostExecute then replaces the stored list and adds the first five views.
     */
    private class fillConnectedEventsTask extends AsyncTask<Void, Integer, List<EventData>> {

        @Override
        protected List<EventData> doInBackground(Void... params) {
            BlockQueries blockQueries = BlockQueries.getInstance();
            // Queries the blocks in which the displayed person is a speaker.
            List<Block> blocks = blockQueries.getBlocksForSpeaker(mDisplayedPerson.getID());

            List<EventData> eventDataList = new ArrayList<>();


            for (Block b : blocks) {
                // Each item records whether its block is in the user's planner.
                boolean isPlaning = UserDataHelper.isInPlaner(b);
                // The anonymous subclass supplies initSearchTerm as null for these items.
                EventData blockData = new EventData(b.getDay(), b, b.getEvent(), isPlaning) {
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                };

                eventDataList.add(blockData);
            }


            Collections.sort(eventDataList, new EventStartTimeComparator());

            return eventDataList;
        }

        @Override
        protected void onPostExecute(final List<EventData> result) {
            // The result is applied after a 200 ms delay through a Handler on the thread that runs
            // onPostExecute.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {

                    // The activity may be gone by the end of the delay, in which case the result
                    // is dropped.
                    if(mActivity != null && !mActivity.isDestroyed())
                    {
                        LinearLayout connectedEventsLayout = (LinearLayout)mPersonsDetailView.findViewById(R.id.connectedEvents);
                        TextView connectedEventsLabel = (TextView) mPersonsDetailView.findViewById(R.id.eventsLabel);
                        connectedEventsLayout.removeAllViews();

                        // The stored list is cleared before refilling so a repeated run does not
                        // duplicate entries, and old views are removed above for the same reason.
                        mEventDataList.clear();
                        mEventDataList.addAll(result);

                        // add 5 Events to view
                        if (result.size() > 0)
                        {
                            connectedEventsLayout.setVisibility(View.VISIBLE);
                            connectedEventsLabel.setTextColor(mColors.getLighterFontColor());
                            connectedEventsLabel.setText(L.get(LKey.PERSON_DETAIL_LBL_EVENTS));
                            connectedEventsLabel.setVisibility(View.VISIBLE);
                        } else {
                            connectedEventsLabel.setVisibility(View.GONE);
                            connectedEventsLayout.setVisibility(View.GONE);
                        }

                        // Adds at most indices 0 to 4: 3 results add 3 views, and 12 add 5, with
                        // the rest coming through onScrollEnded.
                        for(int i = 0; i < result.size(); i++)
                        {
                            //lets add maximum of 5 Events, after this, they will load on scroll down.
                            if(i<5)
                                addEvent(i);
                        }
                    }
                }
            }, 200);
        }

    }

    /**
     * Cancelling keeps onPostExecute from running for a task that has not delivered yet; since no
     * views were added, the next onStart starts a fresh task.
     */
    @Override
    public void onPause() {
        if(mFillEventAsync != null) {
            mFillEventAsync.cancel(true);
        }
        super.onPause();
    }

    /**
     * Removes the scroll listener so scroll events no longer reach this fragment once its view is
     * torn down.
     */
    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mDividerVisibility.clear();

        //remove scrollListener
        ((MeaScrollView) mPersonsDetailView.findViewById(R.id.personDetailScrollView)).removeScrollViewListener();

        super.onDestroyView();
    }

    /**
     * Only the person's ID is saved; onActivityCreated reloads the person and profile from it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDisplayedPerson != null) {
            outState.putString("personID", mDisplayedPerson.getID());
        }
    }

    /**
     * Rebuilds the person and profile from the saved ID, covering the case where the no-argument
     * constructor was used on re-creation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mDisplayedPerson = DatabaseController.getDaoSession().getPersonDao().load(savedInstanceState.getString("personID"));
            // Like the constructor, this falls back to a default profile when none exists.
            mConventionProfile = loadConventionProfile();
        }
    }

    /**
     * Marks the screen as opened from the persons list; the constructor and deep-link path set
     * this flag to false.
     */
    public void setComingFromPersonsListTrue()
    {
        mComingFromPersonsList = true;
    }
}
