/*
 * Shows one scheduled block of an event with its details and actions, built from the local
 * database and the user's own data. The id constructor, or onActivityCreated after a restore,
 * loads the event, the block, sibling blocks, votings, walls and quizzes, and classifies the block
 * as past, running or upcoming. onStart then builds each section from those fields. Phones show
 * description, files and note as tabs, while tablets spread the sections over two columns balanced
 * by mLeftHeight and mRightHeight. Note edits, quiz retries through the notification buttons and
 * the interaction list feed back through shared fields such as mActiveTab, mQuiz and
 * mClickedDetail.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NotificationController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.EventRatingController;
import net.caldetra.mea.controll.refac.QuizController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.DocumentQueries;
import net.caldetra.mea.database.customQueries.EventRatingQueries;
import net.caldetra.mea.database.customQueries.GeofencingQuries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.QuizQueries;
import net.caldetra.mea.database.customQueries.ReminderQueries;
import net.caldetra.mea.helper.SurveyHelper;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventRating;
import net.caldetra.mea.model.greenDao.EventsHaveQuiz;
import net.caldetra.mea.model.greenDao.EventsHaveQuizDao;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.EventsHaveWalls;
import net.caldetra.mea.model.greenDao.EventsHaveWallsDao;
import net.caldetra.mea.model.greenDao.Note;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.model.refac.event.EventRatingRequest;
import net.caldetra.mea.model.refac.quiz.QuizResponse;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.BookingDialogHelper;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaDialogHelper;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.NoteExporter;
import net.caldetra.mea.util.ReminderDialogHelper;
import net.caldetra.mea.util.SubSessionHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.SpeakerComparator;
import net.caldetra.mea.util.exporter.EventExporter;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.CategoryView;
import net.caldetra.mea.view.customViews.CustomRatingBar;
import net.caldetra.mea.view.customViews.FlowLayout;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularExpandableTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel;
import net.caldetra.mea.view.fragments.geofencing.acceptance.AcceptanceFragment;
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingTasksFragment;

/**
 * Implements the notification button callbacks so a failed quiz fetch can be retried from the
 * notification shown by sendQuizRequest. The fragment registers for them in onCreateView, and the
 * quiz modal listener unregisters and re-registers it while a quiz is open.
 */
public class EventDetailsFragment extends MeaFragment implements INotification.INotificationButton {

    private static final String TAG = "EventDetailsFragment";
    /**
     * Big-mode notification controller obtained in onCreateView. It stays null until then, so the
     * quiz modal listener and sendQuizRequest depend on the view having been created first.
     */
    private NotificationController mNotificationController;
    /**
     * Last overlay created by addOverlay; removeOverlay removes exactly this reference from the
     * root layout.
     */
    private RelativeLayout overlay;

    /**
     * Parent block and its event, loaded only when the block's parent id is not the text "null".
     * onStart shows the parent session link only when mParentBlock is set.
     */
    private Block mParentBlock = null;
    private Event mParentEvent = null;

    /**
     * All blocks of this event sorted by StartUnix ascending, so index 0 is the earliest. The
     * rating listener uses that block to decide whether rating is already open.
     */
    private List<Block> mBlocksWithSameEvent             = new ArrayList<>();
    /**
     * Votings and walls of this event, each sorted by its position column. Their sizes decide
     * whether the interaction buttons appear, whether they carry a counter, and whether a tap
     * opens the single item directly.
     */
    private List<EventsHaveVotings> mListEventsHaveVotings  = new ArrayList<>();
    private List<EventsHaveWalls> mListEventsHaveWalls    = new ArrayList<>();
    /**
     * Quizzes of this event, looked up from the ids taken in EventsHaveQuiz position order. The
     * list stays empty when the event has no quiz links.
     */
    private List<Quiz> mListEventsHaveQuiz    = new ArrayList<>();
    /**
     * Quiz whose fetch failed or was attempted offline. onPositiveButtonPressed retries it and
     * onNegativeButtonPressed discards it.
     */
    private Quiz mQuiz = null;
    /**
     * Text of the last tab the user selected on phones; empty means none. addTabNavigation clicks
     * the tab with matching text again after a redraw, so the selection survives rebuilding.
     */
    String mActiveTab = "";

    /**
     * Final ints initialised from constants, which makes them constant variables that can serve as
     * case labels in the switch statements of colorRoundActionButton and addInteractionDetail.
     */
    private final int mAskQuestionId = R.id.askQuestionButton;
    private final int mVotingButtonId = R.id.votingButton;
    private final int mWoiButtonId = R.id.woiButton;
    private final int mQuizButtonId = R.id.quizButton;
    /**
     * Id of the interaction button tapped last. addInteractionDetail reads it after the fade-out
     * to decide which list to build.
     */
    private int mClickedDetail = 0;
    /**
     * Written by createInteractionFadeOutAnimation. getAnimationWithOffset compares each
     * animation's start offset with it to find the one whose end hides the interaction bar.
     */
    private int mMaxOffset = 0;
    /**
     * Height of the title view in pixels, recorded once it has been laid out. The scroll listener
     * swaps the toolbar title when the scroll position passes half of this value.
     */
    private int mTitleHeight = 0;
    /**
     * Sums of the heights already placed in the left and right tablet columns. addLeftOrRight adds
     * to them, so they are reset to 0 before each tablet rebuild.
     */
    private int mLeftHeight = 0;
    private int mRightHeight = 0;
    /**
     * Timing flags set from Utils.isInTime in the constructor or in onActivityCreated. Each run of
     * the check sets at most one of them, and all three stay false when parsing or the check
     * fails.
     */
    private boolean isUpcoming = false;
    private boolean isPast = false;
    private boolean isRunning = false;
    /**
     * Gate for sending ratings. onStart and updateNoteViews set it to false while they rebuild
     * views; onResume and the end of updateNoteViews set it back to true. The rating listener
     * sends a rating only while it is true.
     */
    private boolean validStateForRatingListenerToWork = true;
    /**
     * Passed to the quiz and quiz result fragments so this screen can suspend notification buttons
     * and the slide-out menu while a quiz is shown, and restore them afterwards.
     */
    private ModalListener mQuizModalListener;

    private View mLayout;
    private long mEventID;
    private Block mBlock;

    Event mEvent;

    /**
     * Constructor used when the fragment is recreated from saved state. It only builds the quiz
     * modal listener and leaves event and block unset, so the data comes from the bundle in
     * onActivityCreated; otherwise onStart falls back to errorHandling.
     */
    public EventDetailsFragment() {
        // When a quiz opens, this fragment stops listening for notification buttons and the
        // slide-out menu is disabled. When it closes, the listener is added back and both the
        // slide-out menu and menu clicks are enabled. Both paths repaint the status bar in the
        // dark corporate colour on Lollipop and newer, where setStatusBarColor exists.
        mQuizModalListener = new ModalListener() {
            @Override
            public void onModalIsReady() {
                //block notification during quiz
                mNotificationController.removeNotificationButtonListener(EventDetailsFragment.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.getWindow().setStatusBarColor(mColors.getCorporateColorDark());
                }

                ViewController.getInstance().setSlideOutMenuEnabled(false);
                ViewController.getInstance().onModalIsReady();
            }

            @Override
            public void onModalIsClosed() {
                //set notification button in full screen modus
                mNotificationController.addNotificationButtonListener(EventDetailsFragment.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.getWindow().setStatusBarColor(mColors.getCorporateColorDark());
                }

                ViewController.getInstance().setSlideOutMenuEnabled(true);
                ViewController.getInstance().setMenuClickEnabled(true);
                ViewController.getInstance().onModalIsClosed();
            }
        };
    }

    /**
     * Loads all data for the given event and block ids at once, before any view exists, so onStart
     * can build the screen from fields alone. It reads mDaoSession, which must therefore be usable
     * at construction time.
     */
    public EventDetailsFragment(long eventId, long blockId){
        mQuizModalListener = new ModalListener() {
            @Override
            public void onModalIsReady() {
                //block notification during quiz
                mNotificationController.removeNotificationButtonListener(EventDetailsFragment.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.getWindow().setStatusBarColor(mColors.getCorporateColorDark());
                }

                ViewController.getInstance().setSlideOutMenuEnabled(false);
                ViewController.getInstance().onModalIsReady();
            }

            @Override
            public void onModalIsClosed() {
                //set notification button in full screen modus
                mNotificationController.addNotificationButtonListener(EventDetailsFragment.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.getWindow().setStatusBarColor(mColors.getCorporateColorDark());
                }

                ViewController.getInstance().setSlideOutMenuEnabled(true);
                ViewController.getInstance().setMenuClickEnabled(true);
                ViewController.getInstance().onModalIsClosed();
            }
        };

        mEventID = eventId;
        mEvent = mDaoSession.getEventDao().load(eventId);
        mBlock = mDaoSession.getBlockDao().load(blockId);

        // These three lists are loaded before the null check below, so they follow the event id
        // even when the block cannot be found.
        mBlocksWithSameEvent = mDaoSession.getBlockDao().queryBuilder().where(BlockDao.Properties.Event_id.eq(mEventID)).orderAsc(BlockDao.Properties.StartUnix).list();
        mListEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveVotingsDao.Properties.Voting_position).list();
        mListEventsHaveWalls = mDaoSession.getEventsHaveWallsDao().queryBuilder().where(EventsHaveWallsDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveWallsDao.Properties.Position).list();
        // Without a block, the parent, quiz and timing data keep their defaults. onStart then sees
        // mBlock as null and calls errorHandling instead of building the screen.
        if(mBlock == null) return;
        // The parent id is stored as text, and the literal "null" marks a top-level block. Any
        // other value goes through Long.valueOf, which throws NumberFormatException for text that
        // is not a number.
        if(!mBlock.getParent_id().equals("null")){
            mParentBlock = mDaoSession.getBlockDao().load(Long.valueOf(mBlock.getParent_id()));
            mParentEvent = mDaoSession.getEventDao().load(mParentBlock.getEvent_id());
        }

        // Collects the quiz ids in position order and resolves them with a single getQuizList
        // call. With no links, the quiz list keeps its empty initial value.
        List<EventsHaveQuiz> mEventsHaveQuizList = mDaoSession.getEventsHaveQuizDao().queryBuilder().where(EventsHaveQuizDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveQuizDao.Properties.Position).list();
        if(mEventsHaveQuizList.size() > 0){
            List<Long> quizIds = new ArrayList<>();
            for (EventsHaveQuiz currentEventsHaveQuiz: mEventsHaveQuizList){
                quizIds.add(currentEventsHaveQuiz.getQuiz_id());
            }
            mListEventsHaveQuiz = QuizQueries.getInstance().getQuizList(quizIds);
        }

        //IS IN TIME? Checking if this block is upcoming, needed for rating and booking stuff
        try {
            // Start and end are built from the day date plus the block's times. A block without an
            // end time counts as ending at "24:00:00" on its day, e.g. "<day> 09:00:00" to "<day>
            // 24:00:00". Result 0 marks past, 1 running, 2 upcoming, and -1 an error that is only
            // logged. A ParseException leaves all three flags false, which hides everything that
            // depends on isUpcoming, such as reminders.
            int isInTime = Utils.isInTime(
                    Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " " + mBlock.getStart()),
                    !Utils.hasContent(mBlock.getEnd()) ?
                            Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " 24:00:00") :
                            Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " " + mBlock.getEnd()));
            // -1 is handled first. Any other code outside 0 to 2 matches no case and also leaves
            // every flag false.
            if(isInTime != -1){
                switch (isInTime){
                    case 0:
                        //isPast
                        isPast = true;
                        break;
                    case 1:
                        //isRunning
                        isRunning = true;
                        break;
                    case 2:
                        //isUpcoming
                        isUpcoming = true;
                        break;
                }
            } else {
                Log.e(TAG, "error while isInTime from Utils");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and registers with the big-mode notification controller. The
     * registration is what lets onPositiveButtonPressed and onNegativeButtonPressed receive the
     * answer to a quiz retry prompt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.event_detail_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        mNotificationController = NotificationController.getBigModeInstance();
        mNotificationController.addNotificationButtonListener(this);
        return mLayout;
    }

    @Override
    public void onResume() {
        // Turns rating sends back on after onStart has built the screen, since onResume follows
        // onStart in the fragment lifecycle.
        validStateForRatingListenerToWork = true;
        // Created again on every resume. Closing the note editor removes the overlay, forgets the
        // selected tab, and redraws the note-related views from fresh data.
        noteDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removeOverlay();
                mActiveTab = "";
                updateNoteViews();
            }
        };
        super.onResume();
    }

    /**
     * Builds the whole screen each time the fragment starts, from the data loaded earlier. Order
     * matters here. addInteractionBar must run before the tab navigation, which checks whether the
     * interaction background was hidden. The column heights must also be reset before any section
     * is placed by addLeftOrRight.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen view with the event id in the path, e.g. "event-detail/42". This
        // happens before the null check, so the view is counted even when the data is missing.
        mPiwikTracker.trackScreenView("event-detail/" + mEventID, null, mActivity.getApplicationContext());
        if(mBlock != null && mEvent != null){
            validStateForRatingListenerToWork = false;

            // Dismiss listener for the ask question fragment. It only removes the overlay, whereas
            // noteDismissListener also redraws the note views.
            onDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeOverlay();
                }
            };

            TextView parentSessionLabel   = mLayout.findViewById(R.id.parentSessionLabel);
            MeaDivider parentSessionDivider = mLayout.findViewById(R.id.parentSessionDivider);

            // The label reads "start - end | parent event name", with both times passed through
            // Format.convert. Tapping it opens a new details fragment for the parent block, which
            // loads its own data through the id constructor.
            if(mParentBlock != null){
                String startTime = Format.convert(mParentBlock.getStart(), Format.eDateTimeFormats.time);
                String endTime = Format.convert(mParentBlock.getEnd(), Format.eDateTimeFormats.time);
                String parentSessionLabelString = startTime + " - " + endTime + " | " + mParentEvent.getName();
                parentSessionLabel.setText(parentSessionLabelString);
                parentSessionLabel.setTextColor(mColors.getCorporateLinkColor());
                parentSessionLabel.setVisibility(View.VISIBLE);
                parentSessionDivider.setVisibility(View.VISIBLE);
                parentSessionLabel.setOnClickListener(v -> {
                    EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(mParentEvent.getId(), mParentBlock.getId());
                    ViewController.getInstance().changeFragment(eventDetailsFragment, true, true);
                });
            } else {
                parentSessionLabel.setVisibility(View.GONE);
                parentSessionDivider.setVisibility(View.GONE);
            }

            setTitle(L.get(LKey.ED_NAV_ITEM_TITLE));
            enableBackButton();
            // An empty text and a null action set up the right multi-purpose button with no label
            // and no click action.
            enableRightMultiPurposeButton("", null);
            // Export is offered only when agenda export is enabled. The anonymous EventData
            // returns null as its search term because no search is involved here.
            if (mGlobalPreferences.isAgendaExportEnabled()) {
                enableExport(new Runnable() {
                    @Override
                    public void run() {
                        EventExporter.export(mActivity, new EventData(mBlock.getDay(), mBlock, mEvent, mBlock.getInPlaner()) {
                            @Override
                            public String initSearchTerm() {
                                return null;
                            }
                        });
                    }
                });
            }

            //reset the heights of the left and right column
            if(Utils.isTablet(mActivity)){
                mLeftHeight = 0;
                mRightHeight = 0;
            }

            addGeneralInformation();
            addActionBar();
            addInteractionBar();
            addGeofencing();

            // Phones get the tabbed area for description, files and note. Tablets show these
            // sections side by side in the two columns instead.
            if(!Utils.isTablet(mActivity)){
                addTabNavigation();
            } else {
                //special view for tablet
                mLayout.findViewById(R.id.columnLayout).setBackgroundColor(mColors.getBackgroundColor());
                addViewFromTabNavigationOnTablet();
            }
            addFeedback();
            addSpeaker();
            addSubsessions();

            mLayout.findViewById(R.id.scrollBottomPlaceholder).setBackgroundColor(mColors.getBackgroundColor());

            // Sets the schedule screen's static flag for this block's day, marking the return as
            // coming from event details.
            ScheduleFragment.setBackFromEventDetailsTrue(mBlock.getDay());

            final ScrollView mainScrollView = mLayout.findViewById(R.id.eventDetailScrollView);
            // Swaps the toolbar title between the generic heading and the event name once
            // scrolling passes half the title height. isEventName remembers the current title, so
            // setTitle runs only when the threshold is crossed. Example: a title 120 px high gives
            // a threshold of 60, so scrollY 61 shows the name and 59 restores the heading; exactly
            // 60 changes nothing.
            mainScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                private boolean isEventName = false;
                @Override
                public void onScrollChanged() {
                    int scrollY = mainScrollView.getScrollY(); // For ScrollView
                    if(scrollY > (mTitleHeight / 2) && !isEventName){
                        setTitle(mEvent.getName());
                        isEventName = !isEventName;
                    }
                    else if(scrollY < (mTitleHeight / 2) && isEventName){
                        setTitle(L.get(LKey.ED_NAV_ITEM_TITLE));
                        isEventName = !isEventName;
                    }
                }
            });
        } else {
            errorHandling();
        }
    }

    /**
     * Adds a full-size translucent layer at the end of the root layout while a note or question
     * fragment is open. The empty click listener consumes taps, so the views underneath cannot be
     * pressed. The cast requires the root of the inflated layout to be a LinearLayout.
     */
    private void addOverlay() {
        overlay = new RelativeLayout(mLayout.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setTag("EventDetailOverlay");
        overlay.setLayoutParams(params);
        overlay.setBackgroundColor(Color.parseColor("#40000000"));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ((LinearLayout)mLayout).addView(overlay);
    }

    /**
     * Undoes addOverlay and restores the back button and status bar colour, which the opened
     * fragment may have changed.
     */
    private void removeOverlay() {
        ((LinearLayout)mLayout).removeView(overlay);
        enableBackButton();
        coloringStatusBar();
    }

    /**
     * Fills the top card: title, date, time with an optional live badge, room and categories. Rows
     * and dividers whose data is missing are hidden.
     */
    private void addGeneralInformation(){
        //event title
        final MeaRegularTextView eventTitle = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.eventTitle);
        eventTitle.setText(mBlock.getEvent().getName());
        // A block that is already in the personal planner gets its title tinted with the corporate
        // background colour at 15 % alpha. The planner and booking handlers apply the same tint
        // when the state changes later.
        if(mBlock.getInPlaner()){
            eventTitle.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
        }
        // The height is known only after layout, so it is captured here for the scroll listener
        // set up at the end of onStart.
        eventTitle.setOnLayoutListener(new MeaRegularTextView.OnLayoutListener() {
            @Override
            public void onLayouted(TextView textView) {
                mTitleHeight = textView.getHeight();
            }
        });

        //date
        MeaIcoMoonTextView dateIcon  = mLayout.findViewById(R.id.dateIcon);
        MeaRegularTextView dateLabel = mLayout.findViewById(R.id.dateLabel);
        MeaRegularTextView dateText  = mLayout.findViewById(R.id.dateText);

        dateIcon.setTextColor(mColors.getFontColor());
        dateLabel.setText(L.get(LKey.ED_LBL_DATE));
        dateLabel.setTextColor(mColors.getFontColor());
        dateText.setTextColor(mColors.getFontColor());
        // The day date is parsed with the source format that matches the date preference, then
        // rendered with weekday and month name in the current language. "DMY" switches to the
        // other source format and to a day without a leading zero, e.g. day 5 shows as "5" instead
        // of "05". A parse failure leaves the date text unset.
        SimpleDateFormat oldFormat = Format.DAY_FORMAT_EN;
        SimpleDateFormat newFormat = Format.createSimpleDateFormat("EEEE, dd.MMMM yyyy", new Locale(GlobalPreferences.getInstance().getCurrentLanguage()));
        if (mGlobalPreferences.getDateFormat().equals("DMY")) {
            oldFormat = Format.DAY_FORMAT_DE;
            newFormat = Format.createSimpleDateFormat("EEEE, d.MMMM yyyy", new Locale(GlobalPreferences.getInstance().getCurrentLanguage()));
        }
        try {
            dateText.setText(newFormat.format(oldFormat.parse(mBlock.getDay().getDay_date())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //time
        MeaIcoMoonTextView timeIcon  = mLayout.findViewById(R.id.timeIcon);
        MeaRegularTextView timeLabel = mLayout.findViewById(R.id.timeLabel);
        MeaRegularTextView timeText  = mLayout.findViewById(R.id.timeText);
        timeIcon.setTextColor(mColors.getFontColor());
        timeLabel.setText(L.get(LKey.ED_LBL_TIME));
        timeLabel.setTextColor(mColors.getFontColor());
        timeText.setTextColor(mColors.getFontColor());
        String time ="";
        // With an end time the text reads "start - end". Without one, the EVENTS_LBL_TIME_FROM
        // template is used with "%@" replaced by the converted start time.
        if(Utils.hasContent(mBlock.getEnd())){
            String start = Format.convert(mBlock.getStart(), Format.eDateTimeFormats.time);
            String end = Format.convert(mBlock.getEnd(), Format.eDateTimeFormats.time);
            time = time + start;
            time = time + " - ";
            time = time + end;

            //live information
            String dayAsString = Format.DAY_FORMAT.format(new Date());

            // The live badge is considered only when the block's day string equals today's date in
            // Format.DAY_FORMAT, and it is shown only if the timing check found the block running.
            // Any exception while parsing the times leaves the badge hidden.
            if(mBlock.getDay().getDay_date().equals(dayAsString)){
                try {
                    SimpleDateFormat sdf = Format.createSimpleDateFormat("HH:mm");

                    Date start_date = sdf.parse(mBlock.getStart());
                    Date current_time = sdf.parse(Format.createSimpleDateFormat("HH:mm").format(new Date()));
                    Date end_date = sdf.parse(mBlock.getEnd());
                    if(isRunning){
                        MeaRegularTextView currentlyRunning = mLayout.findViewById(R.id.currentlyRunning);
                        currentlyRunning.setText(L.get(LKey.SCHEDULE_LBL_LIVE));
                        currentlyRunning.setTypeface(TypeFaces.bold);
                        currentlyRunning.setTextColor(mColors.getCorporateContrastColor());
                        currentlyRunning.getBackground().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                        currentlyRunning.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e){

                }
            }
        } else {
            time = time + L.get(LKey.EVENTS_LBL_TIME_FROM).replace("%@", Format.convert(mBlock.getStart(), Format.eDateTimeFormats.time));
        }

        timeText.setText(time);

        //room
        if(!mBlock.getRoom().isEmpty()){
            // Reached only for a non-empty room, and getRoom must not return null. If a room link
            // exists, the whole row opens it through deep link navigation; otherwise the arrow is
            // hidden and the text loses the link colour.
            MeaIcoMoonTextView icon  = mLayout.findViewById(R.id.roomIcon);
            MeaRegularTextView  label = mLayout.findViewById(R.id.roomLabel);
            MeaRegularTextView  text  = mLayout.findViewById(R.id.roomText);
            MeaIcoMoonTextView  arrow = mLayout.findViewById(R.id.roomArrow);
            icon.setTextColor(mColors.getFontColor());
            label.setText(L.get(LKey.ED_LBL_ROOM));
            label.setTextColor(mColors.getFontColor());
            text.setTextColor(mColors.getCorporateLinkColor());
            text.setText(mBlock.getRoom());
            arrow.setTextColor(mColors.getCorporateLinkColor());

            if(Utils.hasContent(mBlock.getRoomLink())){
                View view = mLayout.findViewById(R.id.roomLayout);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewController.getInstance().deepLinkNavigation(mBlock.getRoomLink());
                    }
                });
            } else {
                arrow.setVisibility(View.GONE);
                text.setTextColor(mColors.getFontColor());
            }
        } else {
            mLayout.findViewById(R.id.roomLayout).setVisibility(View.GONE);

            // On tablets the room divider is left as it is; the shared divider is handled at the
            // end of this method instead.
            if(!Utils.isTablet(mActivity)){
                mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.roomDivider).setVisibility(View.GONE);
            }
        }

        //categories
        final int categoryCount = mBlock.getHaveBlockCategory().size();
        // Each category becomes a chip whose colour is parsed by Color.parseColor, which throws
        // IllegalArgumentException for a malformed colour string. Tapping a chip opens the
        // schedule filtered to that one category id.
        if(categoryCount > 0){
            MeaIcoMoonTextView  categoryIcon  = mLayout.findViewById(R.id.categoryIcon);
            MeaRegularTextView  categoryLabel = mLayout.findViewById(R.id.categoryLabel);
            FlowLayout categoryLayout = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryContainer);
            categoryLayout.removeAllViews();
            categoryIcon.setTextColor(mColors.getFontColor());
            categoryLabel.setText(L.get(LKey.ED_LBL_CATEGORY));
            categoryLabel.setTextColor(mColors.getFontColor());

            for(int i = 0; i < categoryCount; i++){
                final BlockHaveBlockCategory category = mBlock.getHaveBlockCategory().get(i);
                // Each chip is inflated against the flow layout without being attached, then added
                // in the order of the block's category list.
                CategoryView categoryView = (CategoryView) mActivity.getLayoutInflater().inflate(R.layout.widget_category, categoryLayout, false);
                categoryView.setCircleColor(Color.parseColor(category.getBlockCategory().getColor()));
                categoryView.setName(category.getBlockCategory().getName());
                categoryView.setOnClickListener(v -> {
                    List<Long> mFilteredCategoryIDs = new ArrayList<>();
                    mFilteredCategoryIDs.add(category.getBlockCategory_id());

                    Bundle args = new Bundle();
                    args.putBoolean(ScheduleFragment.ARGS, true);
                    ScheduleFragment scheduleFragment = new ScheduleFragment();
                    scheduleFragment.setArguments(args);
                    scheduleFragment.setScheduleContext(new ScheduleContext(true, true, true, false, false, true, null, mFilteredCategoryIDs, null));
                    mViewController.changeFragment(scheduleFragment, true, true, false);
                });
                categoryLayout.addView(categoryView);
            }
        } else if(categoryCount == 0){
            // A size cannot be negative, so this branch covers every block without categories.
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryLayout).setVisibility(View.GONE);

            if(!Utils.isTablet(mActivity)){
                mLayout.findViewById(R.id.categoryDivider).setVisibility(View.GONE);
            }
        }

        // On tablets, the divider below the card disappears only when both the room row and the
        // category row are hidden.
        if(Utils.isTablet(mActivity) && mBlock.getRoom().isEmpty() && categoryCount == 0){
            mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the reminder, planner, booking and note buttons. When none of the four is visible,
     * the whole action bar and its divider are hidden.
     */
    private void addActionBar(){
        boolean multipleButtons;
        //reminder
        RelativeLayout reminderLayout = mLayout.findViewById(R.id.reminderLayout);
        ImageView reminderIcon       = reminderLayout.findViewById(R.id.reminderIcon);
        MeaRegularTextView reminderLabel      = reminderLayout.findViewById(R.id.reminderLabel);
        AccessibilityHelper.Companion.setViewButtonRole(reminderLayout);

        Reminder reminder = ReminderQueries.getInstance().getReminderForBlock(mBlock.getId());
        // True when at least two of planner, notes and booking are enabled. Booking counts unless
        // its value is exactly "disabled", so a null booking also counts. Example: planner on,
        // notes off and booking "contingent" give true, and phones then use the short reminder and
        // note labels.
        multipleButtons = (mEvent.getPlanner() && mEvent.getNotes() ||
                mEvent.getPlanner() && !"disabled".equals(mBlock.getBooking()) ||
                mEvent.getNotes() && !"disabled".equals(mBlock.getBooking())) ? true : false;

        reminderLabel.setTextColor(mColors.getCorporateLinkColor());
        // Reminders are offered only for upcoming blocks and logged-in users. The callback draws
        // either the empty state or the active state, whose text replaces "%@" with the reminder
        // span, e.g. a span of 15 puts 15 into the template.
        if(isUpcoming && UserManager.INSTANCE.isLoggedIn()){
            reminderLayout.setVisibility(View.VISIBLE);

                // One callback serves both the first render and every change reported later by the
                // reminder dialog, so both paths draw the same way.
                ReminderDialogHelper.ReminderHelperCb callback = reminder1 -> {
                    String reminderText = "";

                    if(reminder1 == null){
                        if (multipleButtons && !Utils.isTablet(mActivity)) {
                            reminderLabel.setText(L.get(LKey.ED_BTN_REMINDER));
                        }
                        else {
                            reminderLabel.setText(L.get(LKey.ED_BTN_REMINDER_LONG));
                        }
                        reminderLayout.setContentDescription(L.get(LKey.ED_BTN_REMINDER_LONG));
                        reminderIcon.setImageDrawable(getResources().getDrawable(R.drawable.reminder));
                    } else {
                        if (multipleButtons && !Utils.isTablet(mActivity))
                            reminderText = L.get(LKey.ED_BTN_REMINDER_ACTIVE).replace("%@", String.valueOf(reminder1.getRemindSpan()));
                        else
                            reminderText = L.get(LKey.ED_BTN_REMINDER_ACTIVE_LONG).replace("%@", String.valueOf(reminder1.getRemindSpan()));

                        reminderLabel.setText(reminderText);
                        reminderLayout.setContentDescription(L.get(LKey.ED_BTN_REMINDER) + ": " + reminderText);
                        reminderIcon.setImageDrawable(getResources().getDrawable(R.drawable.reminder_filled));
                    }

                    reminderIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                };
                // Draws the initial state from the reminder stored for this block, which may be
                // null.
                callback.onReminderUpdate(reminder);

                reminderLayout.setOnClickListener(v -> {
                    android.app.Dialog dialog = ReminderDialogHelper.createReminderDialog(mBlock.getId(), false, callback);
                    dialog.show();
                });
        } else {
            reminderLayout.setVisibility(View.GONE);
        }

        //planer
        RelativeLayout planerLayout = mLayout.findViewById(R.id.myPlanerLayout);
        AccessibilityHelper.Companion.setViewButtonRole(planerLayout);
        if(mEvent.getPlanner()){
            final ImageView planerIcon                = mLayout.findViewById(R.id.myPlanerIcon);
            MeaRegularTextView planerLabel               = mLayout.findViewById(R.id.myPlanerLabel);
            planerIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            if(mBlock.getInPlaner()){
                planerIcon.setImageResource(R.drawable.my_planner_filled);
                planerLayout.setContentDescription(L.get(LKey.ED_BTN_REMOVE_MY_PLANER));
            } else{
                planerIcon.setImageResource(R.drawable.my_planner);
                planerLayout.setContentDescription(L.get(LKey.ED_BTN_ADD_MY_PLANER));
            }
            planerLabel.setText(L.get(LKey.ED_BTN_TO_PLANNER));
            planerLabel.setTextColor(mColors.getCorporateLinkColor());
            final MeaRegularTextView eventTitle = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.eventTitle);
            planerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current state is read from UserDataHelper at click time rather than from
                    // the value read at build time, so repeated taps alternate between adding and
                    // removing.
                    if(!UserDataHelper.isInPlaner(mBlock)){
                        UserDataHelper.addToSchedule(mBlock);
                        Toast.makeText(mActivity, L.get(LKey.PLANNER_MSG_ADDED), Toast.LENGTH_SHORT).show();
                        eventTitle.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                        planerIcon.setImageResource(R.drawable.my_planner_filled);
                    } else {
                        UserDataHelper.removeFromSchedule(mBlock);
                        Toast.makeText(mActivity, L.get(LKey.PLANNER_MSG_REMOVED), Toast.LENGTH_SHORT).show();
                        eventTitle.setBackgroundColor(mColors.getLighterBackgroundColor());
                        planerIcon.setImageResource(R.drawable.my_planner);
                    }
                }
            });
        } else {
            planerLayout.setVisibility(View.GONE);
        }

        //booking
        RelativeLayout bookingLayout = mLayout.findViewById(R.id.bookingLayout);
        AccessibilityHelper.Companion.setViewButtonRole(bookingLayout);
        // Booking is shown to logged-in users when booking is switched on globally and the block's
        // booking value is set and not "disabled". In addition, either the block is bookable
        // ("contingent" or "unlimited") and upcoming, or the user has already booked it. Example:
        // a booked block that is now past still shows the booked state, while an unbooked past
        // block shows nothing.
        if(UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && Utils.hasContent(mBlock.getBooking()) &&
                !mBlock.getBooking().equals("disabled") && (
                        (mBlock.getBooking().equals("contingent") || mBlock.getBooking().equals("unlimited")) && isUpcoming ||
                        mBlock.getIsBooked())){
            final ImageView bookingIcon = mLayout.findViewById(R.id.bookingIcon);
            MeaRegularTextView bookingLabel = mLayout.findViewById(R.id.bookingLabel);
            bookingIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);

            if(mBlock.getIsBooked()){
                bookingIcon.setImageResource(R.drawable.booking_filled);
                bookingLabel.setText(L.get(LKey.ED_BTN_BOOKED));
                bookingLayout.setContentDescription(L.get(LKey.ED_BTN_BOOKED));
                bookingLabel.setTextColor(mColors.getCorporateLinkColor());
            } else if(mBlock.getIsBookingFull()){
                // A booked-out block is drawn in the lighter font colour, and the click handler
                // below refuses to open the dialog for it.
                bookingIcon.setImageResource(R.drawable.booking);
                bookingIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);

                bookingLabel.setText(L.get(LKey.SCHEDULE_LBL_BOOKED_OUT));
                bookingLabel.setTextColor(mColors.getLighterFontColor());
            } else {
                bookingIcon.setImageResource(R.drawable.booking);

                bookingLabel.setText(L.get(LKey.ED_BTN_BOOKING));
                bookingLayout.setContentDescription(L.get(LKey.ED_BTN_BOOKING));
                bookingLabel.setTextColor(mColors.getCorporateLinkColor());
            }
            // Keeps booking and planner in step for events that use the planner. A confirmed
            // booking puts the block into the planner, and a cancelled one takes it out, updating
            // the title tint and planner icon as well.
            BookingDialogHelper.BookingHelperCb callback = new BookingDialogHelper.BookingHelperCb() {
                @Override
                public void onBookingUpdate(Block block) {
                    MeaRegularTextView eventTitle = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.eventTitle);
                    ImageView planerIcon       = mLayout.findViewById(R.id.myPlanerIcon);

                    // Reads the booked flag from the block returned by the dialog, not from the
                    // state captured when the screen was built.
                    if(block.getIsBooked()){
                        bookingIcon.setImageResource(R.drawable.booking_filled);
                        bookingLabel.setText(L.get(LKey.ED_BTN_BOOKED));
                        bookingLayout.setContentDescription(L.get(LKey.ED_BTN_BOOKED));

                        if(mEvent.getPlanner()){
                            eventTitle.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                            planerIcon.setImageResource(R.drawable.my_planner_filled);
                            mBlock.setInPlaner(true);
                        }
                    } else {
                        bookingIcon.setImageResource(R.drawable.booking);

                        bookingLabel.setText(L.get(LKey.ED_BTN_BOOKING));
                        bookingLayout.setContentDescription(L.get(LKey.ED_BTN_BOOKING));

                        if(mEvent.getPlanner()){
                            eventTitle.setBackgroundColor(mColors.getLighterBackgroundColor());
                            planerIcon.setImageResource(R.drawable.my_planner);
                            mBlock.setInPlaner(false);
                        }
                    }
                }
            };
            bookingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The booked-out flag is read at click time, so a block that filled up after
                    // the screen was built also stops opening the dialog.
                    if(!mBlock.getIsBookingFull()) {
                        AlertDialog dialog = BookingDialogHelper.createBookingDialog(mBlock.getId(), callback);
                        dialog.show();
                    }
                }
            });
        } else {
            bookingLayout.setVisibility(View.GONE);
        }

        //notes
        LinearLayout noticeLayout = mLayout.findViewById(R.id.noticeLayout);
        // The note button uses the short label when there are two or more action buttons,
        // otherwise the add or edit label. Tapping it covers the screen with the overlay and opens
        // the note editor, whose dismissal runs noteDismissListener.
        ImageView noticeIcon      = mLayout.findViewById(R.id.noticeIcon);
        ImageView editNote    = mLayout.findViewById(R.id.editNoticeIcon);
        MeaRegularTextView noticeLabel     = mLayout.findViewById(R.id.noticeLabel);
        AccessibilityHelper.Companion.setViewButtonRole(noticeLayout);
        if(multipleButtons){
            noticeLabel.setText(L.get(LKey.ED_BTN_NOTE));
        } else {
            noticeLabel.setText(L.get(LKey.ED_BTN_ADD_NOTE));
        }
        noticeLayout.setContentDescription(L.get(LKey.ED_BTN_ADD_NOTE));
        noticeIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        editNote.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        noticeLabel.setTextColor(mColors.getCorporateLinkColor());

        // A note that exists but is flagged as deleted is treated like no note: the add icon
        // stays.
        if(mEvent.getNote() != null && !mEvent.getNote().getDeleted()){
            if(multipleButtons){
                noticeLabel.setText(L.get(LKey.ED_BTN_NOTE));
            } else {
                noticeLabel.setText(L.get(LKey.ED_BTN_EDIT_NOTE));
            }
            noticeLayout.setContentDescription(L.get(LKey.ED_BTN_EDIT_NOTE));
            editNote.setVisibility(View.VISIBLE);
            noticeIcon.setVisibility(View.GONE);
        } else {
            editNote.setVisibility(View.GONE);
            noticeIcon.setVisibility(View.VISIBLE);
        }

        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOverlay();
                NoteFragment noteFragment = new NoteFragment(mEvent.getId());
                noteFragment.setOnDismissListener(noteDismissListener);
                mViewController.addFragment(noteFragment, true, true, true);
            }
        });

        // Visibility is decided last, from the event's notes flag; label and icon are prepared
        // either way.
        if(!mEvent.getNotes()){
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
        }

        //checking if all action button are hide
        if(noticeLayout.getVisibility() == View.GONE && planerLayout.getVisibility() == View.GONE
                && reminderLayout.getVisibility() == View.GONE && bookingLayout.getVisibility() == View.GONE){
            // Reached only when reminder, planner, booking and note are all hidden.
            mLayout.findViewById(R.id.eventActionBarLayout).setVisibility(View.GONE);
            mLayout.findViewById(R.id.actionBarTopDivider).setVisibility(View.GONE);
        }
    }

    private void addInteractionBar(){
        //make background color
        mLayout.findViewById(R.id.interactionBackground).setBackgroundColor(mColors.getBackgroundColor());

        //ask question
        RelativeLayout askQuestionButton = mLayout.findViewById(R.id.askQuestionButton);
        // Builds the round buttons for asking a question, voting, walls and quizzes. Each appears
        // only when the event enables questions or has at least one entry of that kind. If all
        // four are hidden, the interaction background disappears as well, which addTabNavigation
        // checks later.
        if(mBlock.getEvent().getQuestion()){
            MeaIcoMoonTextView icon   = mLayout.findViewById(R.id.askQuestionIcon);
            MeaRegularTextView label  = mLayout.findViewById(R.id.askQuestionLabel);
            AccessibilityHelper.Companion.setViewButtonRole(askQuestionButton);
            askQuestionButton.setContentDescription(L.get(LKey.ED_BTN_ASK_QUESTION));
            colorRoundActionButton(askQuestionButton, icon, label, null, L.get(LKey.ED_BTN_ASK_QUESTION), 0);
        } else {
            askQuestionButton.setVisibility(View.GONE);
        }

        //voting
        final RelativeLayout votingButton = mLayout.findViewById(R.id.votingButton);
        // Counter badges are possible only for votings, walls and quizzes, whose list sizes are
        // passed as the count.
        if(mListEventsHaveVotings.size() > 0){
            MeaIcoMoonTextView icon       = mLayout.findViewById(R.id.votingIcon);
            MeaRegularTextView label      = mLayout.findViewById(R.id.votingLabel);
            MeaRegularTextView counter    = mLayout.findViewById(R.id.votingCounter);
            AccessibilityHelper.Companion.setViewButtonRole(votingButton);
            votingButton.setContentDescription(L.get(LKey.ED_BTN_SURVEY));
            colorRoundActionButton(votingButton, icon, label, counter, L.get(LKey.ED_BTN_SURVEY), mListEventsHaveVotings.size());
        } else {
            votingButton.setVisibility(View.GONE);
        }

        //woi
        RelativeLayout woiButton = mLayout.findViewById(R.id.woiButton);
        if(mListEventsHaveWalls.size() > 0){
            MeaIcoMoonTextView icon       = mLayout.findViewById(R.id.woiIcon);
            MeaRegularTextView label      = mLayout.findViewById(R.id.woiLabel);
            MeaRegularTextView counter    = mLayout.findViewById(R.id.woiCounter);
            AccessibilityHelper.Companion.setViewButtonRole(woiButton);
            woiButton.setContentDescription(L.get(LKey.ED_BTN_WOI));
            colorRoundActionButton(woiButton, icon, label, counter, L.get(LKey.ED_BTN_WOI), mListEventsHaveWalls.size());
        } else {
            woiButton.setVisibility(View.GONE);
        }

        //quiz
        RelativeLayout quizButton = mLayout.findViewById(R.id.quizButton);
        if(mListEventsHaveQuiz.size() > 0){
            MeaIcoMoonTextView icon       = mLayout.findViewById(R.id.quizIcon);
            MeaRegularTextView label      = mLayout.findViewById(R.id.quizLabel);
            MeaRegularTextView counter    = mLayout.findViewById(R.id.quizCounter);
            AccessibilityHelper.Companion.setViewButtonRole(quizButton);
            quizButton.setContentDescription(L.get(LKey.ED_BTN_QUIZ));
            colorRoundActionButton(quizButton, icon, label, counter, L.get(LKey.ED_BTN_QUIZ), mListEventsHaveQuiz.size());
        } else {
            quizButton.setVisibility(View.GONE);
        }

        if(askQuestionButton.getVisibility() == View.GONE && votingButton.getVisibility() == View.GONE &&
           woiButton.getVisibility() == View.GONE && quizButton.getVisibility() == View.GONE){
            mLayout.findViewById(R.id.interactionBackground).setVisibility(View.GONE);
        }
    }

    /**
     * Colours the three layers of the icon's background. When count is above 1 and a counter view
     * exists, it also shows the counter badge; ask question passes null and 0, so it never gets
     * one. Touches go through a gesture detector rather than a click listener, so the button can
     * shrink while pressed.
     */
    private void colorRoundActionButton(RelativeLayout background, MeaIcoMoonTextView icon, MeaRegularTextView label, MeaRegularTextView counter, String text, int count){

        LayerDrawable drawable = (LayerDrawable)icon.getBackground();

        GradientDrawable shape          = (GradientDrawable)drawable.findDrawableByLayerId(R.id.cooperateBackground);
        GradientDrawable shape_inactive = (GradientDrawable)drawable.findDrawableByLayerId(R.id.background);
        GradientDrawable shape_inner = (GradientDrawable)drawable.findDrawableByLayerId(R.id.innerCooperateBackground);

        shape.setColor(mColors.getCorporateBackgroundColor());
        shape_inner.setColor(mColors.getCorporateBackgroundColor());
        shape_inactive.setColor(mColors.getBackgroundColor());
        icon.setTextColor(mColors.getCorporateContrastColor());
        label.setTextColor(mColors.getLighterFontColor());

        label.setText(text);

        if(count > 1 && counter != null){
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(count));
            counter.setTextColor(mColors.getCorporateContrastColor());

            LayerDrawable circle = (LayerDrawable)counter.getBackground();
            GradientDrawable circleShape          = (GradientDrawable)circle.findDrawableByLayerId(R.id.cooperateBackground);
            GradientDrawable circleShape_inactive = (GradientDrawable)circle.findDrawableByLayerId(R.id.contrastBackground);

            circleShape.setColor(mColors.getBackgroundColor());
            circleShape_inactive.setColor(mColors.getCorporateBackgroundColor());
        }

        // Press feedback: the button shrinks to 80 % around its centre in 100 ms and stays shrunk,
        // because of fillAfter, until reverse grows it back.
        ScaleAnimation anim = new ScaleAnimation(1f,
                0.8f,
                1f,
                0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(100);
        anim.setFillAfter(true);

        ScaleAnimation reverse = new ScaleAnimation(0.8f,
                1f,
                0.8f,
                1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        reverse.setDuration(100);
        reverse.setFillAfter(true);

        // The listener returns true for every event, so it consumes the whole gesture. A confirmed
        // single tap is handled in the first branch, and because that ACTION_UP is taken there,
        // the reverse animation has to be started explicitly.
        final GestureDetector gestureDetector = new GestureDetector(mActivity, new SingleTapConfirm());
        background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(gestureDetector.onTouchEvent(event)){
                    mClickedDetail = v.getId();
                    v.startAnimation(reverse);

                    switch (v.getId()){
                        case mAskQuestionId:
                            AskQuestionFragment askQuestionFragment = new AskQuestionFragment(mEventID);
                            askQuestionFragment.setOnDismissListener(onDismissListener);
                            mViewController.addFragment(askQuestionFragment, true, true, false);
                            break;
                        case mVotingButtonId:
                            // A single voting opens directly once the survey is confirmed
                            // available; otherwise a toast shows the returned reason. With several
                            // votings, as with several walls or quizzes, the button row fades out
                            // and a list of choices appears instead.
                            if(mListEventsHaveVotings.size() == 1){
                                SurveyHelper.checkSurveyAvailable(mListEventsHaveVotings.get(0).getSurveyId(), mListEventsHaveVotings.get(0).getEvent_id(), new SurveyHelper.AvailableCb() {
                                    @Override
                                    public void onSurveyAvailable() {
                                        SurveyFragment surveyFragment = new SurveyFragment(mListEventsHaveVotings.get(0).getId(), "");
                                        mViewController.changeFragment(surveyFragment, true, true);
                                    }
                                    @Override
                                    public void onSurveyUnavailable(String surveyUnavailableErrorMessage) {
                                        Toast.makeText(Controller.getInstance().getCurrentApplication(), surveyUnavailableErrorMessage, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onRetryAbort() {
                                    }
                                });
                            } else {
                                createInteractionFadeOutAnimation();
                            }
                            break;
                        case mWoiButtonId:
                            if(mListEventsHaveWalls.size() == 1){
                                Bundle args = new Bundle();
                                args.putLong("woi_id", mListEventsHaveWalls.get(0).getWallOfIdea_id());
                                args.putInt("woi_nav", 1);
                                WOIFragment wallFragment = new WOIFragment();
                                wallFragment.setArguments(args);
                                mViewController.changeFragment(wallFragment, true, true, false);
                            } else {
                                createInteractionFadeOutAnimation();
                            }
                            break;
                        case mQuizButtonId:
                            if(mListEventsHaveQuiz.size() == 1){
                                handleQuizClick(mListEventsHaveQuiz.get(0));
                            } else {
                                createInteractionFadeOutAnimation();
                            }
                            break;
                    }

                } else {
                    // Press feedback only: down shrinks the button, up and cancel grow it back,
                    // and other actions such as move change nothing.
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            v.startAnimation(anim);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.startAnimation(reverse);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.startAnimation(reverse);
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Starts the fade-out on each visible button, 100 ms apart, in the order ask question, voting,
     * wall, quiz, so the first visible button always gets offset 0. mMaxOffset then receives the
     * running offset. Example: with only voting and quiz visible, they start at 0 and 100 and
     * mMaxOffset becomes 100, so the end of the quiz animation hides the bar.
     */
    private void createInteractionFadeOutAnimation(){
        RelativeLayout askQuestion = mLayout.findViewById(R.id.askQuestionButton);
        RelativeLayout voting      = mLayout.findViewById(R.id.votingButton);
        RelativeLayout woi         = mLayout.findViewById(R.id.woiButton);
        RelativeLayout quiz        = mLayout.findViewById(R.id.quizButton);
        int offset = 0;

        if(askQuestion.getVisibility() == View.VISIBLE){
            askQuestion.startAnimation(getAnimationWithOffset(0));
            offset = offset + 100;
        }
        if(voting.getVisibility() == View.VISIBLE){
            voting.startAnimation(getAnimationWithOffset(offset));
            offset = offset + 100;
        }
        if(woi.getVisibility() == View.VISIBLE){
            woi.startAnimation(getAnimationWithOffset(offset));
            offset = offset + 100;
        }
        if(quiz.getVisibility() == View.VISIBLE){
            quiz.startAnimation(getAnimationWithOffset(offset));
        }

        mMaxOffset = offset;
    }

    /**
     * Moves the view up while fading it out over 100 ms after the given delay, and fillAfter keeps
     * it in that end state. The end listener tells a forward run from a reverse run by its
     * interpolator, because the close icon replays the same animation with
     * Utils.ReverseInterpolator.
     */
    private AnimationSet getAnimationWithOffset(final int offset){
        AnimationSet result = new AnimationSet(true);

        // TranslateAnimation with plain values works in pixels, so the view moves 150 px whatever
        // the screen density.
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -150);
        translate.setDuration(100);
        translate.setFillAfter(true);
        translate.setStartOffset(offset);

        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(100);
        fade.setFillAfter(true);
        fade.setStartOffset(offset);

        result.addAnimation(translate);
        result.addAnimation(fade);
        result.setFillAfter(true);
        result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A forward run at offset 0 builds the detail list, and a forward run whose offset
                // equals mMaxOffset hides the bar. Any reverse run hides the detail list instead.
                if(!(animation.getInterpolator() instanceof Utils.ReverseInterpolator) && offset == 0){
                    addInteractionDetail();
                }
                if(!(animation.getInterpolator() instanceof Utils.ReverseInterpolator) && offset == mMaxOffset){
                    // INVISIBLE rather than GONE keeps the bar's space, so showing the detail list
                    // does not shift the layout.
                    mLayout.findViewById(R.id.interactionBar).setVisibility(View.INVISIBLE);
                }
                if((animation.getInterpolator() instanceof Utils.ReverseInterpolator)){
                    mLayout.findViewById(R.id.interactionDetail).setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return result;
    }

    /**
     * Rebuilds the horizontally scrolling list for the button stored in mClickedDetail, with one
     * row per voting, wall or quiz. The close icon undoes the fade-out and empties the list.
     */
    private void addInteractionDetail(){
        MeaIcoMoonTextView  closeIcon          = mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon);

        HorizontalScrollView  interactionDetail = mLayout.findViewById(R.id.interactionDetail);
        LinearLayout itemContainer        = mLayout.findViewById(R.id.detailItemContainer);
        itemContainer.removeAllViews();

        interactionDetail.setVisibility(View.VISIBLE);

        switch (mClickedDetail){
            case mVotingButtonId:
                // Each voting row checks survey availability again at tap time. It opens the
                // survey only when the survey is available, and otherwise shows the returned
                // message as a long toast.
                for(final EventsHaveVotings votings : mListEventsHaveVotings){
                    View view = mActivity.getLayoutInflater().inflate(R.layout.event_detail_iteraction_item, itemContainer, false);
                    MeaIcoMoonTextView  icon               = view.findViewById(R.id.detailIcon);
                    MeaRegularTextView  name               = view.findViewById(R.id.detailName);
                    MeaRegularTextView  open               = view.findViewById(R.id.openLabel);
                    view.setBackgroundColor(mColors.getLighterBackgroundColor());
                    icon.setText("\uea7a");
                    icon.setTextColor(mColors.getCorporateLinkColor());

                    String event_voting_name = votings.getEvent_voting_name();
                    // A row without a name shows only the icon and the action label. The action
                    // label itself is hidden when its text is empty.
                    if(event_voting_name != null && !event_voting_name.isEmpty()){
                        name.setTypeface(TypeFaces.bold);
                        name.setText(event_voting_name);
                        name.setTextColor(mColors.getFontColor());
                        name.setVisibility(View.VISIBLE);
                    } else {
                        name.setVisibility(View.GONE);
                    }

                    String open_label = L.get(LKey.ED_LBL_PARTICIPATE);
                    if(!open_label.isEmpty()){
                        open.setTypeface(TypeFaces.bold);
                        open.setText(open_label);
                        open.setTextColor(mColors.getCorporateLinkColor());
                        open.setVisibility(View.VISIBLE);
                    } else {
                        open.setVisibility(View.GONE);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SurveyHelper.checkSurveyAvailable(votings.getSurveyId(), votings.getEvent_id(), new SurveyHelper.AvailableCb() {
                                @Override
                                public void onSurveyAvailable() {
                                    SurveyFragment votingFragment = new SurveyFragment(votings.getId(), "");
                                    mViewController.changeFragment(votingFragment, true, true);
                                }
                                @Override
                                public void onSurveyUnavailable(String surveyUnavailableErrorMessage) {
                                    Toast.makeText(mActivity, surveyUnavailableErrorMessage, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRetryAbort() {
                                }
                            });
                        }
                    });
                    itemContainer.addView(view);
                }
                break;
            case mWoiButtonId:
                for(final EventsHaveWalls current : mListEventsHaveWalls){
                    View view = mActivity.getLayoutInflater().inflate(R.layout.event_detail_iteraction_item, itemContainer, false);
                    MeaIcoMoonTextView  icon               = view.findViewById(R.id.detailIcon);
                    MeaRegularTextView  name               = view.findViewById(R.id.detailName);
                    MeaRegularTextView  open               = view.findViewById(R.id.openLabel);
                    view.setBackgroundColor(mColors.getLighterBackgroundColor());
                    icon.setText("\uea3e");
                    icon.setTextColor(mColors.getCorporateLinkColor());

                    String event_woi_walls_name = current.getName();
                    if(event_woi_walls_name != null && !event_woi_walls_name.isEmpty()){
                        name.setTypeface(TypeFaces.bold);
                        name.setText(event_woi_walls_name);
                        name.setTextColor(mColors.getFontColor());
                        name.setVisibility(View.VISIBLE);
                    } else {
                        name.setVisibility(View.GONE);
                    }

                    String open_label = L.get(LKey.ED_LBL_OPEN);
                    if(!open_label.isEmpty()){
                        open.setTypeface(TypeFaces.bold);
                        open.setText(open_label);
                        open.setTextColor(mColors.getCorporateLinkColor());
                        open.setVisibility(View.VISIBLE);
                    } else {
                        open.setVisibility(View.GONE);
                    }

                    // Opens the wall with the same arguments used for a single wall: the wall id
                    // and a woi_nav value of 1.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putLong("woi_id", current.getWallOfIdea_id());
                            args.putInt("woi_nav", 1);
                            WOIFragment wallFragment = new WOIFragment();
                            wallFragment.setArguments(args);
                            mViewController.changeFragment(wallFragment, true, true, false);
                        }
                    });
                    itemContainer.addView(view);
                }
                break;
            case mQuizButtonId:
                for(final Quiz quiz : mListEventsHaveQuiz){
                    View view = mActivity.getLayoutInflater().inflate(R.layout.event_detail_iteraction_item, itemContainer, false);
                    MeaIcoMoonTextView  icon               = view.findViewById(R.id.detailIcon);
                    MeaRegularTextView  name               = view.findViewById(R.id.detailName);
                    MeaRegularTextView  open               = view.findViewById(R.id.openLabel);
                    view.setBackgroundColor(mColors.getLighterBackgroundColor());
                    icon.setText("\ueb88");
                    icon.setTextColor(mColors.getCorporateLinkColor());

                    String quizName = quiz.getName();
                    if(quizName != null && !quizName.isEmpty()){
                        name.setTypeface(TypeFaces.bold);
                        name.setText(quizName);
                        name.setTextColor(mColors.getFontColor());
                        name.setVisibility(View.VISIBLE);
                    } else {
                        name.setVisibility(View.GONE);
                    }

                    String open_label = L.get(LKey.ED_LBL_PARTICIPATE);
                    if(!open_label.isEmpty()){
                        open.setTypeface(TypeFaces.bold);
                        open.setText(open_label);
                        open.setTextColor(mColors.getCorporateLinkColor());
                        open.setVisibility(View.VISIBLE);
                    } else {
                        open.setVisibility(View.GONE);
                    }

                    // Quiz rows go through handleQuizClick, so the same time checks apply as for a
                    // single quiz.
                    view.setOnClickListener(v -> {
                        handleQuizClick(quiz);
                    });
                    itemContainer.addView(view);
                }
                break;
        }

        closeIcon.setTextColor(mColors.getCorporateLinkColor());
        closeIcon.setVisibility(View.VISIBLE);
        // Clears each button's current animation and replays it reversed, so the buttons slide
        // back into place. The bar becomes visible at once, and the end listener of the reverse
        // run hides the detail list.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout askQuestion = mLayout.findViewById(R.id.askQuestionButton);
                RelativeLayout voting = mLayout.findViewById(R.id.votingButton);
                RelativeLayout woi = mLayout.findViewById(R.id.woiButton);
                RelativeLayout quiz = mLayout.findViewById(R.id.quizButton);
                if (askQuestion.getAnimation() != null) {
                    Animation reverse = askQuestion.getAnimation();
                    reverse.setInterpolator(new Utils.ReverseInterpolator());
                    askQuestion.clearAnimation();
                    askQuestion.startAnimation(reverse);
                }
                if (voting.getAnimation() != null) {
                    Animation reverse = voting.getAnimation();
                    reverse.setInterpolator(new Utils.ReverseInterpolator());
                    voting.clearAnimation();
                    voting.startAnimation(reverse);
                }
                if (woi.getAnimation() != null) {
                    Animation reverse = woi.getAnimation();
                    reverse.setInterpolator(new Utils.ReverseInterpolator());
                    woi.clearAnimation();
                    woi.startAnimation(reverse);
                }
                if (quiz.getAnimation() != null) {
                    Animation reverse = quiz.getAnimation();
                    reverse.setInterpolator(new Utils.ReverseInterpolator());
                    quiz.clearAnimation();
                    quiz.startAnimation(reverse);
                }
                // The close icon hides itself until the next list is built.
                v.setVisibility(View.GONE);
                mLayout.findViewById(R.id.interactionBar).setVisibility(View.VISIBLE);
                itemContainer.removeAllViews();
            }
        });
    }

    /**
     * Checks run in this order: a quiz that has not started gives a toast; a finished quiz is
     * fetched even after its end so its results can be shown; an ended quiz that is not finished
     * gives a toast; anything else is fetched. Times are compared in seconds. Example: start 1000,
     * end 2000 and now 1500 lead to a request, while now exactly 1000 still counts as not started
     * because the comparison is strict.
     */
    private void handleQuizClick(Quiz currentQuiz) {
        if (!hasQuizStarted(currentQuiz)) {
            Utils.showToastMessage(L.get(LKey.ED_LBL_QUIZ_IN_FUTURE), mActivity);
        } else if (currentQuiz.getFinished()) {
            sendQuizRequest(currentQuiz);
        } else if (isQuizInPast(currentQuiz)) {
            Utils.showToastMessage(L.get(LKey.ED_LBL_QUIZ_IN_PAST), mActivity);
        } else {
            sendQuizRequest(currentQuiz);
        }
    }

    /**
     * Converts the current time from milliseconds to seconds before comparing it with the quiz end
     * time.
     */
    private boolean isQuizInPast(Quiz currentQuiz) {
        return (System.currentTimeMillis() / 1000) > currentQuiz.getEndtime();
    }

    private boolean hasQuizStarted(Quiz currentQuiz) {
        return (System.currentTimeMillis() / 1000) > currentQuiz.getStarttime();
    }

    /**
     * Fetches the quiz only when a network is connected or connecting, and the response's finished
     * flag chooses between the results view and the quiz itself. When offline, or when the request
     * fails, the quiz is kept in mQuiz and a system notification with a retry button is shown; its
     * positive answer arrives in onPositiveButtonPressed, which calls this method again.
     */
    private void sendQuizRequest(Quiz currentQuiz) {
        long quizId = currentQuiz.getId();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {

            // Both callbacks return null because their declared types require a return value.
            QuizController.INSTANCE.fetchQuiz(mGlobalPreferences.getCurrentConventionString(), quizId, (response) -> {
                boolean showResults = response.getFinished();
                startQuiz(response, showResults);
                return null;
            }, (code) -> {
                mQuiz = currentQuiz;
                mNotificationController.setType(NotificationConst.eNotificationType.SYSTEM).setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                        .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR))
                        .setPositiveButtonText(L.get(LKey.GENERAL_BTN_RETRY));
                mNotificationController.show();
                return null;
            });
        } else {
            mQuiz = currentQuiz;
            mNotificationController.setType(NotificationConst.eNotificationType.SYSTEM).setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                    .setMessage(L.get(LKey.ALERT_MSG_INTERNET_ERROR))
                    .setPositiveButtonText(L.get(LKey.GENERAL_BTN_RETRY));
            mNotificationController.show();
        }
    }

    /**
     * Both fragments receive mQuizModalListener, which suspends notification buttons and the
     * slide-out menu while they are open.
     */
    private void startQuiz(QuizResponse response, boolean showResults) {
        MeaFragment fragment;
        if (showResults) {
            fragment = new QuizResultsFragment(response, mQuizModalListener);
        } else {
            fragment = new QuizFragment(response, mQuizModalListener);
        }
        ViewController.getInstance().addFragment(fragment, true, true, true);
    }

    /**
     * Adds the test drive card only for blocks whose route id is neither null nor 0. The button
     * text and the click target depend on whether the route is finished in the database and on the
     * route stored in the preferences from an earlier drive.
     */
    private void addGeofencing(){
        if(mBlock.getRoute_id() != null && mBlock.getRoute_id() != 0){
            MeaRegularTextView label = mLayout.findViewById(R.id.geofencingLabel);
            LinearLayout button = mLayout.findViewById(R.id.geofencingButton);
            MeaIcoMoonTextView buttonIcon = mLayout.findViewById(R.id.geofencingButtonIcon);
            MeaMediumTextView buttonLabel = mLayout.findViewById(R.id.geofencingButtonLabel);
            MeaRegularTextView text = mLayout.findViewById(R.id.geofencingText);
            label.setVisibility(View.VISIBLE);
            label.setText(L.get(LKey.GEOFENCING_LBL_TEST_DRIVE));
            label.setTextColor(mColors.getLighterFontColor());
            label.setBackgroundColor(mColors.getBackgroundColor());
            mLayout.findViewById(R.id.geofencingLayout).setVisibility(View.VISIBLE);
            buttonIcon.setTextColor(mColors.getCorporateLinkColor());

            final CurrentRouteModel currentRoute = mGlobalPreferences.getCurrentRoute();
            // A stored route whose id no longer exists in the database is cleared both in the
            // local object and in the preferences. The checks below then treat it like having no
            // current route.
            if(currentRoute != null && currentRoute.getRouteId() != null && !GeofencingQuries.INSTANCE.isRouteIdAvailable(currentRoute.getRouteId())){
                // reset all values for easy handling
                currentRoute.setRoleId(null);
                currentRoute.setRouteId(null);
                currentRoute.setTaskId(null);
                currentRoute.setVehicleId(null);
                // The preferences receive a fresh, empty model rather than the object cleared
                // above.
                mGlobalPreferences.setCurrentRoute(new CurrentRouteModel());
            }
            buttonLabel.setTextColor(mColors.getCorporateLinkColor());
            // The route row is loaded and its finished flag read on each check, so a row must
            // exist in the database for this block's route id.
            if(DatabaseController.getDaoSession().getRoutesDao().load(mBlock.getRoute_id()).getFinished()){
                buttonLabel.setText(L.get(LKey.QUIZ_BTN_TO_RESULT));
            } else if(currentRoute == null || currentRoute.getRoleId() == null || currentRoute.getVehicleId() == null || currentRoute.getRouteId() == null){
                // The continue label appears whenever role, vehicle and route are all stored, even
                // if they belong to another route; the click handler then asks through a dialog
                // instead of continuing.
                buttonLabel.setText(L.get(LKey.GEOFENCING_BTN_TEST_DRIVE_START));
            } else {
                buttonLabel.setText(L.get(LKey.GEOFENCING_BTN_TEST_DRIVE_CONTINUE));
            }

            GradientDrawable shape = (GradientDrawable)button.getBackground();
            // Gives the button background a 1 dp outline in the link colour, converted to pixels
            // for the current screen density.
            shape.setStroke((int)Utils.convertDpToPixel(1), mColors.getCorporateLinkColor());

            // With no stored route, or an incomplete one, the acceptance screen opens. A finished
            // route opens its tasks, first clearing the stored route when its role id equals this
            // route id. A complete stored route for this block opens its tasks, while one for
            // another route asks before switching.
            button.setOnClickListener(v -> {
                if(currentRoute != null){
                    if(DatabaseController.getDaoSession().getRoutesDao().load(mBlock.getRoute_id()).getFinished()){
                        if(currentRoute.getRoleId() != null && currentRoute.getRoleId().equals(mBlock.getRoute_id())){
                            // reset current route model
                            mGlobalPreferences.setCurrentRoute(new CurrentRouteModel());
                        }
                        mViewController.changeFragment(GeofencingTasksFragment.newInstance(mBlock.getRoute_id()), true, false);
                    } else if(currentRoute.getRoleId() != null && currentRoute.getVehicleId() != null && currentRoute.getRouteId() != null){
                        // current route is there
                        if(mBlock.getRoute_id().equals(currentRoute.getRouteId())){
                            mViewController.changeFragment(GeofencingTasksFragment.newInstance(mBlock.getRoute_id()), true, false);
                        } else {
                            MeaDialogHelper.get()
                                    .setTitle(L.get(LKey.GEOFENCING_BTN_TEST_DRIVE_CONTINUE))
                                    .setMessage(L.get(LKey.GEOFENCING_LBL_MULTIPLE_TEST_DRIVE_ERROR))
                                    .setPositiveButton(L.get(LKey.GEOFENCING_BTN_TO_TEST_DRIVE))
                                    .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL));
                            // The captured currentRoute object still holds the old route id. So
                            // after the preferences are cleared, the positive button still opens
                            // the tasks of the route that was in progress.
                            MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
                                @Override
                                public void onPositiveButtonClicked() {
                                    mGlobalPreferences.setCurrentRoute(new CurrentRouteModel());
                                    mViewController.changeFragment(GeofencingTasksFragment.newInstance(currentRoute.getRouteId()), true, false);
                                }

                                @Override
                                public void onNegativeButtonClicked() {

                                }
                            }).show();
                        }
                    } else {
                        mViewController.changeFragment(AcceptanceFragment.newInstance(mBlock.getRoute_id()), true, false);
                    }
                } else {
                    mViewController.changeFragment(AcceptanceFragment.newInstance(mBlock.getRoute_id()), true, false);
                }
            });
            text.setText(L.get(LKey.GEOFENCING_LBL_TEST_DRIVE_INFO));
            text.setTextColor(mColors.getLighterFontColor());

            // Tablets place the test drive card into a column. Phones instead show a 55 dp spacer
            // in the background colour and a divider.
            if(Utils.isTablet(mActivity)){
                LinearLayout geofencingDetail = mLayout.findViewById(R.id.geofencingDetail);
                geofencingDetail.setVisibility(View.VISIBLE);
                mLayout.findViewById(R.id.geofencingLayout).setBackgroundColor(mColors.getLighterBackgroundColor());
                addLeftOrRight(geofencingDetail);
            }
            if(!Utils.isTablet(mActivity)){
                mLayout.findViewById(R.id.noInteractionDivider).setBackgroundColor(mColors.getBackgroundColor());
                mLayout.findViewById(R.id.noInteractionDivider).getLayoutParams().height = (int)Utils.convertDpToPixel(55);
                mLayout.findViewById(R.id.noInteractionDivider).setVisibility(View.VISIBLE);
                mLayout.findViewById(R.id.geofencingDivider).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the phone tab bar for description, files and note. A tab click shows its section,
     * hides the other two, swaps text colours and backgrounds, and marks itself as selected for
     * accessibility. It also records its label in mActiveTab. Description starts selected; without
     * a description, files or the note are selected automatically, and a remembered tab is
     * selected again at the end.
     */
    private void addTabNavigation(){
        final MeaRegularTextView descriptionLabel   = mLayout.findViewById(R.id.descriptionLabel);
        final MeaRegularExpandableTextView descriptionValue   = mLayout.findViewById(R.id.descriptionValue);
        final RelativeLayout descriptionDetail  = mLayout.findViewById(R.id.descriptionDetail);

        final List<Document> documents = DocumentQueries.getInstance().getDocumentsListByEventId(mEvent.getId());
        final MeaRegularTextView  filesLabel    = mLayout.findViewById(R.id.filesLabel);
        final LinearLayout fileContainer  = mLayout.findViewById(R.id.filesContainer);

        final MeaRegularTextView noticesLabel = mLayout.findViewById(R.id.noticesLabel);
        final LinearLayout notesContainer = mLayout.findViewById(R.id.notesContainer);

        // getDesc must not return null here, since isEmpty is called on its result directly.
        boolean hasDescription = !mBlock.getEvent().getDesc().isEmpty() ? true : false;
        boolean hasFiles = documents.size() > 0 ? true : false;

        AccessibilityHelper.Companion.setViewButtonRole(descriptionLabel);
        AccessibilityHelper.Companion.setViewButtonRole(filesLabel);
        AccessibilityHelper.Companion.setViewButtonRole(noticesLabel);
        // Both tab shapes are coloured once and then shared by all three labels, so the click
        // handlers only swap backgrounds.
        final LayerDrawable activeShape = (LayerDrawable) getResources().getDrawable(R.drawable.tab_active);
        ((GradientDrawable)activeShape.findDrawableByLayerId(R.id.mm_tab_active_1)).setColor(mColors.getSeparatorColor());
        ((GradientDrawable)activeShape.findDrawableByLayerId(R.id.mm_tab_active_2)).setColor(mColors.getLighterBackgroundColor());

        final LayerDrawable inactiveShape = (LayerDrawable) getResources().getDrawable(R.drawable.tab_inactive);
        ((GradientDrawable)inactiveShape.findDrawableByLayerId(R.id.mm_tab_inactive_1)).setColor(mColors.getSeparatorColor());
        ((GradientDrawable)inactiveShape.findDrawableByLayerId(R.id.mm_tab_inactive_2)).setColor(mColors.getBackgroundColor());

        //desciption
        if(hasDescription){
            // Description is the first tab and starts selected, with the active background and the
            // selected accessibility text.
            descriptionDetail.setVisibility(View.VISIBLE);

            descriptionLabel.setText(L.get(LKey.ED_LBL_DESCRIPTION));
            descriptionLabel.setContentDescription(L.str(R.string.tb_state_selected, L.get(LKey.ED_LBL_DESCRIPTION)));
            descriptionLabel.setTextColor(mColors.getFontColor());
            descriptionLabel.disableColorChange();

            descriptionLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    descriptionDetail.setVisibility(View.VISIBLE);
                    fileContainer.setVisibility(View.GONE);
                    notesContainer.setVisibility(View.GONE);
                    descriptionLabel.setTextColor(mColors.getFontColor());
                    filesLabel.setTextColor(mColors.getLighterFontColor());
                    noticesLabel.setTextColor(mColors.getLighterFontColor());

                    descriptionLabel.setBackground(activeShape);
                    filesLabel.setBackground(inactiveShape);
                    noticesLabel.setBackground(inactiveShape);

                    descriptionLabel.setContentDescription(L.str(R.string.tb_state_selected, L.get(LKey.ED_LBL_DESCRIPTION)));
                    filesLabel.setContentDescription(L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size())));
                    noticesLabel.setContentDescription(L.get(LKey.ED_LBL_NOTES));
                    // mActiveTab takes the label text at click time, and the reselection at the
                    // end of this method compares against exactly that text.
                    mActiveTab = (String) descriptionLabel.getText();
                }
            });

            descriptionLabel.setBackground(activeShape);

            final ImageView toggle = mLayout.findViewById(R.id.moreArrow);
            final MeaRegularTextView moreText = mLayout.findViewById(R.id.moreTV);

            AccessibilityHelper.Companion.setViewButtonRole(moreText);

            // The description goes through Utils.prepareContent. Links open through LinkToWebView,
            // which is given labels containing the event id and the convention.
            CharSequence content = Utils.prepareContent(mBlock.getEvent().getDesc());
            descriptionValue.setText(content);
            descriptionValue.setLinkTextColor(mColors.getCorporateLinkColor());
            descriptionValue.setMovementMethod(new LinkToWebView(getFragmentManager(), "Event: " + mEvent.getId(), "ConventionId: " + mGlobalPreferences.getCurrentConventionString()));
            // Runs once, after the first layout, when the line count is known. A description
            // shorter than 8 lines hides the more row and gets a 16 dp bottom margin instead. The
            // listener then removes itself, so later layouts do not repeat the check.
            descriptionValue.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (descriptionValue.getLineCount() < 8) {
                        mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.moreLayout).setVisibility(View.GONE);
                        ((RelativeLayout.LayoutParams) descriptionValue.getLayoutParams()).bottomMargin = (int) Utils.convertDpToPixel(16);
                    }
                    v.removeOnLayoutChangeListener(this);
                }
            });
            toggle.getDrawable().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
            moreText.setTextColor(mColors.getCorporateLinkColor());
            moreText.setText(L.get(LKey.PERSON_DETAIL_BTN_MORE));
            moreText.setContentDescription(L.get(LKey.PERSON_DETAIL_BTN_MORE));

            createDropdownAnimation();
        } else {
            descriptionLabel.setVisibility(View.GONE);
            descriptionDetail.setVisibility(View.GONE);
        }

        // The container is emptied before it is refilled, because this method runs again from
        // updateNoteViews.
        fileContainer.removeAllViews();
        //files
        if(hasFiles){
            // The files label is the ED_LBL_FILES template with "%@" replaced by the number of
            // documents.
            String fileLabelText = L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size()));
            filesLabel.setText(fileLabelText);
            filesLabel.setContentDescription(L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size())));
            filesLabel.setTextColor(mColors.getLighterFontColor());
            filesLabel.setBackgroundColor(mColors.getBackgroundColor());
            filesLabel.disableColorChange();

            filesLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    descriptionDetail.setVisibility(View.GONE);
                    fileContainer.setVisibility(View.VISIBLE);
                    notesContainer.setVisibility(View.GONE);
                    descriptionLabel.setTextColor(mColors.getLighterFontColor());
                    filesLabel.setTextColor(mColors.getFontColor());
                    noticesLabel.setTextColor(mColors.getLighterFontColor());

                    descriptionLabel.setBackground(inactiveShape);
                    filesLabel.setBackground(activeShape);
                    noticesLabel.setBackground(inactiveShape);

                    descriptionLabel.setContentDescription(L.get(LKey.ED_LBL_DESCRIPTION));
                    filesLabel.setContentDescription(L.str(R.string.tb_state_selected, L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size()))));
                    noticesLabel.setContentDescription(L.get(LKey.ED_LBL_NOTES));
                    mActiveTab = filesLabel.getText().toString();
                }
            });

            for(int i = 0; i < documents.size(); i++){
                final Document current = documents.get(i);
                View view = mActivity.getLayoutInflater().inflate(R.layout.event_detail_file, fileContainer, false);
                MeaIcoMoonTextView  icon            = view.findViewById(R.id.fileIcon);
                MeaRegularTextView  fileName        = view.findViewById(R.id.fileName);
                MeaRegularTextView  fileDetails     = view.findViewById(R.id.fileDetails);

                icon.setText("\ue99d");
                icon.setTextColor(mColors.getCorporateLinkColor());
                fileName.setTextColor(mColors.getFontColor());
                fileName.setTypeface(TypeFaces.bold);
                fileName.setText(current.getDocument_name());
                fileDetails.setTextColor(mColors.getFontColor());

                // Sizes use decimal units: bytes divided by 1000 twice. Example: 2,450,000 bytes
                // gives 2.45 and shows "2.5 MB" in the default locale's number format; 480,400
                // bytes gives 0.48, below 1, so kilobytes are shown instead, 480.4 rounded to "480
                // KB". The timestamp is multiplied by 1000 to turn seconds into the milliseconds
                // Date expects.
                float megaBytes = ((float)current.getDocument_size() / 1000)/1000;
                if(megaBytes < 1){
                    float kilobytes = ((float)current.getDocument_size() / 1000);
                    fileDetails.setText(Math.round(kilobytes) + " KB - " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(new Date(current.getDocument_ts() * 1000)), Format.eDateTimeFormats.date));
                } else {
                    fileDetails.setText(String.format("%.1f", megaBytes) + " MB - " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(new Date(current.getDocument_ts() * 1000)), Format.eDateTimeFormats.date));
                }

                // The last row drops its divider so the list does not end with a separator line.
                if(i == documents.size() - 1){
                    view.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).setVisibility(View.GONE);
                }

                // The accessibility text joins the file name with the size and date line built
                // just above.
                AccessibilityHelper.Companion.setViewButtonRole(view);
                view.setContentDescription(current.getDocument_name() + " " + fileDetails.getText().toString());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewController.changeFragment(CachedPdfFragment.newInstance(current.getId(), ""), true, true, false);
                    }
                });
                fileContainer.addView(view);
            }
            // The files tab starts with the inactive background, since description is selected
            // first.
            filesLabel.setBackground(inactiveShape);
        } else {
            filesLabel.setVisibility(View.GONE);
            fileContainer.setVisibility(View.GONE);
        }

        // notices/public notes
        if(mEvent.getNotes() && mEvent.getNote() != null){
            // The note tab appears only when the event allows notes and has a note that is not
            // deleted. It shows the event name, the note time, the text, and edit, share and
            // delete actions.
            if(!mEvent.getNote().getDeleted()){
                noticesLabel.setVisibility(View.VISIBLE);
                noticesLabel.setText(L.get(LKey.ED_LBL_NOTES));
                noticesLabel.setContentDescription(L.get(LKey.ED_LBL_NOTES));
                noticesLabel.setTextColor(mColors.getLighterFontColor());
                noticesLabel.setBackgroundColor(mColors.getBackgroundColor());
                noticesLabel.disableColorChange();

                noticesLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        descriptionDetail.setVisibility(View.GONE);
                        fileContainer.setVisibility(View.GONE);
                        notesContainer.setVisibility(View.VISIBLE);
                        descriptionLabel.setTextColor(mColors.getLighterFontColor());
                        filesLabel.setTextColor(mColors.getLighterFontColor());
                        noticesLabel.setTextColor(mColors.getFontColor());

                        descriptionLabel.setBackground(inactiveShape);
                        filesLabel.setBackground(inactiveShape);
                        noticesLabel.setBackground(activeShape);

                        descriptionLabel.setContentDescription(L.get(LKey.ED_LBL_DESCRIPTION));
                        filesLabel.setContentDescription(L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size())));
                        noticesLabel.setContentDescription(L.str(R.string.tb_state_selected, L.get(LKey.ED_LBL_NOTES)));
                        mActiveTab = (String) noticesLabel.getText();
                    }
                });

                noticesLabel.setBackground(inactiveShape);
                final Note note = mEvent.getNote();
                mLayout.findViewById(R.id.eventInfoLayout).setVisibility(View.VISIBLE);
                TextView eventTitle                   = notesContainer.findViewById(R.id.eventName);
                TextView date                         = notesContainer.findViewById(R.id.noteDate);
                MeaIcoMoonTextView editNote                = notesContainer.findViewById(R.id.editNote);
                MeaIcoMoonTextView shareNote               = notesContainer.findViewById(R.id.shareNote);
                MeaIcoMoonTextView deleteNote              = notesContainer.findViewById(R.id.deleteNote);

                eventTitle.setText(mEvent.getName());
                eventTitle.setTextColor(mColors.getLighterFontColor());
                eventTitle.setTypeface(TypeFaces.bold);

                String scheduleDate;

                // "DMY" gives a 24-hour format; anything else gives a 12-hour format with am/pm.
                // Both use weekday and month names in the current language. If the note time
                // cannot be parsed, the exception message is shown in place of the date.
                try {
                    Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
                    if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
                        scheduleDate = Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", locale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                    } else {
                        scheduleDate = Format.createSimpleDateFormat("EEEE, MMMM d. yyyy, h:mm a", locale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    scheduleDate = e.getMessage();
                }

                date.setText(scheduleDate);
                date.setTextColor(mColors.getLighterFontColor());

                editNote.setTextColor(mColors.getCorporateLinkColor());
                shareNote.setTextColor(mColors.getCorporateLinkColor());
                deleteNote.setTextColor(mColors.getCorporateLinkColor());
                shareNote.setVisibility(View.VISIBLE);
                deleteNote.setVisibility(View.VISIBLE);
                editNote.setVisibility(View.VISIBLE);

                AccessibilityHelper.Companion.setViewButtonRole(editNote);
                AccessibilityHelper.Companion.setViewButtonRole(shareNote);
                AccessibilityHelper.Companion.setViewButtonRole(deleteNote);
                editNote.setContentDescription(L.get(LKey.ED_BTN_EDIT_NOTE));
                shareNote.setContentDescription(L.str(R.string.tb_share_note));
                deleteNote.setContentDescription(L.get(LKey.GENERAL_BTN_DELETE));

                editNote.setOnClickListener(v -> {
                    addOverlay();
                    NoteFragment noteFragment = new NoteFragment(mEvent.getId());
                    noteFragment.setOnDismissListener(noteDismissListener);
                    mViewController.addFragment(noteFragment, true, true, true);
                });

                shareNote.setOnClickListener(v -> NoteExporter.INSTANCE.sendNote(note));

                // Deletion asks for confirmation first. On continue, the note is deleted, the
                // remembered tab is cleared so no stale tab is selected again, user data is
                // synced, and the views are redrawn.
                deleteNote.setOnClickListener(v -> {
                    //display dialog when we click on delete event
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
                    alertDialogBuilder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
                    alertDialogBuilder
                            .setMessage(L.get(LKey.ALERT_MSG_CONFIRM_DELETE))
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    //delete private note
                                    NoteFragment.deleteNote(mEvent);
                                    mActiveTab = "";
                                    UserDataController.INSTANCE.syncUserData();
                                    //update note information
                                    updateNoteViews();
                                }
                            })
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                });

                MeaRegularTextView noteContent = mLayout.findViewById(R.id.noteContent);
                // The note text goes through Utils.prepareContent, just like the description.
                noteContent.setText(Utils.prepareContent(note.getText()));
                noteContent.setTextColor(mColors.getFontColor());
                noteContent.setVisibility(View.VISIBLE);

                mLayout.findViewById(R.id.noteContentDivider).setVisibility(View.VISIBLE);
            } else {
                noticesLabel.setVisibility(View.GONE);
                notesContainer.setVisibility(View.GONE);
            }
        } else {
            noticesLabel.setVisibility(View.GONE);
            notesContainer.setVisibility(View.GONE);
        }

        // auto selection of a tab when there is no description
        if(!hasDescription && !hasFiles && mEvent.getNotes() && mEvent.getNote() != null && !mEvent.getNote().getDeleted()){
            // With neither a description nor files, the note tab is selected automatically when a
            // note is shown.
            noticesLabel.callOnClick();
        }

        // Both branches click the files tab. Whenever there is no description but there are files,
        // files is the tab shown first, whatever the notes flag says.
        if(!hasDescription && !mEvent.getNotes() && hasFiles){
            filesLabel.callOnClick();
        } else if (!hasDescription && hasFiles){
            filesLabel.callOnClick();
        }

        // When the interaction bar is hidden, the spacer is shown in its place in the background
        // colour.
        if(mLayout.findViewById(R.id.interactionBackground).getVisibility() == View.GONE){
            mLayout.findViewById(R.id.noInteractionDivider).setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.noInteractionDivider).setBackgroundColor(mColors.getBackgroundColor());
        }
        // The divider is hidden when none of the three tabs has content.
        if(!hasDescription && (!mEvent.getNotes() || mEvent.getNote() == null || mEvent.getNote().getDeleted()) && !hasFiles){
            mLayout.findViewById(R.id.desciptionDivider).setVisibility(View.GONE);
        }

        // Restores the remembered tab by comparing label texts, and any text that matches neither
        // description nor notes selects files. Example: a remembered files label whose document
        // count changed matches nothing, and the fallback still selects the files tab.
        if (!mActiveTab.isEmpty()) {
            if (mActiveTab.equals(descriptionLabel.getText())) {
                descriptionLabel.callOnClick();
            } else if (mActiveTab.equals(noticesLabel.getText())) {
                noticesLabel.callOnClick();
            } else {
                filesLabel.callOnClick();
            }
        }
    }

    /**
     * Wires the more row under the description. Each tap rotates the arrow by 180 degrees in 300
     * ms and toggles the expandable text. descExpanded in the click listener records which
     * direction comes next.
     */
    private void createDropdownAnimation() {

        final ScrollView scrollView = mLayout.findViewById(R.id.eventDetailScrollView);
        scrollView.setSmoothScrollingEnabled(true);
        final ExpandableTextView descTv = mLayout.findViewById(R.id.descriptionValue);
        descTv.setInterpolator(new OvershootInterpolator());
        AlphaAnimation mAlphaInAnimation;
        AlphaAnimation mAlphaOutAnimation;
        RotateAnimation mArrowOpening;
        RotateAnimation mArrowClosing;

        mAlphaInAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaInAnimation.setDuration(300);
        mAlphaInAnimation.setFillAfter(true);
        mAlphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaOutAnimation.setDuration(300);
        mAlphaOutAnimation.setFillAfter(true);
        mArrowOpening = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowClosing = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowOpening.setFillAfter(true);
        mArrowClosing.setFillAfter(true);

        mArrowOpening.setDuration(300);
        mArrowClosing.setDuration(300);

        // Opening toggles the text when the rotation starts. When it ends, the tab bar is scrolled
        // to the top and the label switches to the less text.
        mArrowOpening.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                descTv.toggle();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The target is the Y position of the tab navigation inside the scroll content, so
                // it ends up at the top of the scroll view.
                scrollView.smoothScrollTo(0, (int)mLayout.findViewById(R.id.tabNavigationLayout).getY());
                ((MeaRegularTextView)mLayout.findViewById(R.id.moreTV)).setText(L.get(LKey.PERSON_DETAIL_BTN_LESS));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Closing does all three steps when the rotation starts: toggle, scroll and switch the
        // label back.
        mArrowClosing.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                descTv.toggle();
                scrollView.smoothScrollTo(0, (int)mLayout.findViewById(R.id.tabNavigationLayout).getY());
                ((MeaRegularTextView)mLayout.findViewById(R.id.moreTV)).setText(L.get(LKey.PERSON_DETAIL_BTN_MORE));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.moreLayout).setOnClickListener(new View.OnClickListener() {
            boolean descExpanded = false;

            @Override
            public void onClick(View v) {
                if (descExpanded) {
                    descExpanded = false;
                    mLayout.findViewById(R.id.moreArrow).startAnimation(mArrowClosing);
                } else {
                    descExpanded = true;
                    mLayout.findViewById(R.id.moreArrow).startAnimation(mArrowOpening);
                }
            }
        });
    }

    /**
     * Retry chosen in the notification shown by sendQuizRequest; it acts only when a failed quiz
     * has been remembered.
     */
    @Override
    public void onPositiveButtonPressed() {
        if (mQuiz != null) {
            sendQuizRequest(mQuiz);
        }
    }

    /**
     * Dismissing the notification forgets the failed quiz, so a later positive answer does
     * nothing.
     */
    @Override
    public void onNegativeButtonPressed() {
        mQuiz = null;
    }

    /**
     * Reports every single tap up as handled, so GestureDetector.onTouchEvent returns true for the
     * ACTION_UP that ends a tap. The touch listener treats that as a click.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Adds the rating card only when the event allows ratings. Logged-out users see the rating
     * stored on the event; logged-in users see their locally stored rating row. A rating of 0
     * shows the prompt text. Any other value fills the rating template, with "%@" replaced by the
     * whole number, e.g. 4.0 shows 4.
     */
    private void addFeedback(){
        if(mBlock.getEvent().getEventrating()){
            boolean userOnline = UserManager.INSTANCE.isLoggedIn();

            float rate;
            if(!userOnline){
               //User is not angemeldet -> offline
                rate = mBlock.getEvent().getUserRating();
            } else {
                //User is angemeldet -> online
                EventRatingQueries eventRatingQueries = new EventRatingQueries();
                EventRating eventRating = eventRatingQueries.getUserEventRating(mBlock.getEvent_id());

                // A missing rating row counts as 0, which shows the prompt.
                rate = eventRating == null ? 0 : eventRating.getRate();
            }

            final float mRating = rate;
            MeaRegularTextView label        = mLayout.findViewById(R.id.feedbackLabel);
            final CustomRatingBar bar       = mLayout.findViewById(R.id.eventRatingBar);
            final MeaRegularTextView ratingText   = mLayout.findViewById(R.id.ratingBarText);

            label.setText(L.get(LKey.ED_LBL_FEEDBACK));
            label.setTextColor(mColors.getLighterFontColor());
            label.setBackgroundColor(mColors.getBackgroundColor());

            bar.setFilterColor(mColors.getCorporateLinkColor());
            // The bar starts from the event's stored rating, truncated to an int, and is
            // overwritten by mRating when that is not 0.
            bar.setRating(mBlock.getEvent().getUserRating().intValue());
            ratingText.setTextColor(mColors.getLighterFontColor());
            if(mRating == 0){
                ratingText.setText(L.get(LKey.ED_LBL_FEEDBACK_TEXT));
            } else {
                ratingText.setText(L.get(LKey.ED_LBL_FEEDBACK_RATING).replace("%@", String.valueOf((int)mRating)));
                bar.setRating((int)mRating);
            }

            // Only changes made by the user count. While the event's earliest block, or this block
            // when the event has only one, lies in the future, the rating is refused with a toast
            // and reset to 0. Otherwise a changed value is sent to the server, stored locally at
            // once, and confirmed with a toast without waiting for the response. mOldRating keeps
            // the last value sent, so the same rating is not sent twice.
            bar.setOnBarChangeListener(new CustomRatingBar.OnBarChangeListener() {
                float mOldRating = mRating;
                @Override
                public void onRatingChanged(CustomRatingBar customRatingBar, int rating, boolean fromUser) {
                    if(fromUser){
                        //only allow the rating to vote for events that are active or running
                        Block blockForStartTime = mBlocksWithSameEvent.size() > 1 ? mBlocksWithSameEvent.get(0) : mBlock;
                        if(blockForStartTime.getStartUnix() > System.currentTimeMillis()) {
                            customRatingBar.setRating(0);
                            Toast.makeText(Main.getContext(), L.get(LKey.ED_LBL_FEEDBACK_NOT_AVAILABLE), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if(mOldRating != rating && validStateForRatingListenerToWork){
                                mOldRating = rating;
                                EventRatingRequest req = new EventRatingRequest();
                                req.setEventId(mEvent.getId());
                                req.setRating((int)mOldRating);
                                EventRatingController.INSTANCE.sendEventRating(mGlobalPreferences.getCurrentConventionString(), req, (response) -> {
                                    // updating the datamodel
                                    mBlock.getEvent().update();
                                    return null;
                                }, (code) -> {
                                    //Error callback
                                    return null;
                                });
                                // The login state is read again at send time. Logged-out ratings
                                // go onto the event entity; logged-in ones become a local rating
                                // row.
                                if (!UserManager.INSTANCE.isLoggedIn()) {
                                    mBlock.getEvent().setUserRating(mOldRating);
                                } else {
                                    EventRatingQueries eventRatingQueries = new EventRatingQueries();
                                    eventRatingQueries.createUserEventRating(mEventID, (int) mOldRating);
                                }
                                ratingText.setText(L.get(LKey.ED_LBL_FEEDBACK_RATING).replace("%@", String.valueOf((int)mOldRating)));
                                Toast.makeText(mActivity, L.get(LKey.ED_LBL_RATE_SUCCESS), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            if(Utils.isTablet(mActivity)){
                RelativeLayout feedbackDetail = mLayout.findViewById(R.id.feedbackDetail);
                mLayout.findViewById(R.id.feedbackDetail).setVisibility(View.VISIBLE);
                mLayout.findViewById(R.id.feedbackLayout).setBackgroundColor(mColors.getLighterBackgroundColor());
                addLeftOrRight(feedbackDetail);
            }
        } else {
            mLayout.findViewById(R.id.feedbackLabel).setVisibility(View.GONE);
            mLayout.findViewById(R.id.feedbackLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Lists the speakers in SpeakerComparator order. The label uses the singular text only when
     * exactly one speaker is linked, counting speakers that are skipped below for lacking a first
     * or last name. Each row shows the thumbnail, the name with an optional title in front, and up
     * to two meta fields; tapping a row opens the person's details.
     */
    private void addSpeaker(){
        LinearLayout list         = mLayout.findViewById(R.id.speakerLayout);
        final MeaRegularTextView label        = mLayout.findViewById(R.id.speakerLabel);
        label.setTextColor(mColors.getLighterFontColor());
        label.setBackgroundColor(mColors.getBackgroundColor());
        List<EventsHaveSpeakers> speakers = mBlock.getEvent().getEventsHaveSpeakersList();
        // Sorts the list returned by the event entity in place.
        Collections.sort(speakers, new SpeakerComparator());

        list.removeAllViews();
        if(speakers.size() > 0){

            if(speakers.size() == 1){
                label.setText(L.get(LKey.ED_LBL_SPEAKER));
            } else {
                label.setText(L.get(LKey.ED_LBL_SPEAKERS));
            }
            for(int i = 0; i < speakers.size(); i++){
                final Person person             = speakers.get(i).getPerson();

                // Speakers without both a first name and a last name get no row.
                if(Utils.hasContent(person.getFirstname()) && Utils.hasContent(person.getLastname())) {
                    String description = "";
                    View view                       = mActivity.getLayoutInflater().inflate(R.layout.item_speaker_event, list, false);
                    RoundedImageViewGlide thumbnailImage = view.findViewById(com.qozix.tileview.R.id.image);
                    MeaRegularTextView name               = view.findViewById(net.caldetra.mea.swjobmesse.R.id.name);
                    MeaRegularTextView organization       = view.findViewById(R.id.organization);
                    MeaRegularTextView position           = view.findViewById(net.caldetra.mea.swjobmesse.R.id.position);

                    // Loads the thumbnail with a placeholder and without Glide's fade animation.
                    MeaGlide.with(mActivity)
                            .load(person.getThumbnailPath())
                            .apply(new RequestOptions().placeholder(R.drawable.profile_placeholder).dontAnimate())
                            .into(thumbnailImage);

                    String fullname = "";
                    if (Utils.hasContent(person.getTitle())) {
                        fullname = person.getTitle() + " ";
                    }
                    fullname += person.getFirstname() + " " + person.getLastname();
                    name.setText(fullname);
                    name.setTextColor(mColors.getFontColor());
                    name.setTypeface(TypeFaces.bold);

                    description += fullname;

                    //meta information
                    PersonListConfiguration config = MetaQueries.getInstance().getPersonListConfiguration(mGlobalPreferences.getCurrentConventionString());
                    // The configuration is looked up for each speaker. Primary and secondary meta
                    // values are shown only when configured and non-empty, and they are added to
                    // the accessibility text, e.g. "<name>, <primary>, <secondary>".
                    PersonMetaFields primary = null;
                    PersonMetaFields secondary = null;
                    if (config != null) {
                        if (config.getPrimaryId() != null) {
                            primary = MetaQueries.getInstance().getPersonMetaField(person.getID(), config.getPrimaryId());
                        }
                        if (config.getSecondId() != null) {
                            secondary = MetaQueries.getInstance().getPersonMetaField(person.getID(), config.getSecondId());
                        }

                    }
                    if (primary != null && Utils.hasContent(primary.getDataValue())) {
                        organization.setText(primary.getDataValue());
                        organization.setTextColor(mColors.getFontColor());

                        description += ", " + primary.getDataValue();
                    } else {
                        view.findViewById(R.id.organization).setVisibility(View.GONE);
                    }
                    if (secondary != null && Utils.hasContent(secondary.getDataValue())) {
                        position.setText(secondary.getDataValue());
                        position.setTextColor(mColors.getFontColor());

                        description += ", " + secondary.getDataValue();
                    } else {
                        view.findViewById(net.caldetra.mea.swjobmesse.R.id.position).setVisibility(View.GONE);
                    }

                    // Compares with the size of the full speaker list, so the row of the last
                    // linked speaker drops its divider.
                    if (i == mBlock.getEvent().getEventsHaveSpeakersList().size() - 1) {
                        view.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).setVisibility(View.GONE);
                    }

                    view.setContentDescription(description);
                    view.setOnClickListener(v -> mViewController.changeFragment(new PersonsDetailsFragment(person.getID()), true, true, false));

                    AccessibilityHelper.Companion.setViewButtonRole(view);

                    list.addView(view);
                }
            }

            if(Utils.isTablet(mActivity)){
                RelativeLayout speakerDetail = mLayout.findViewById(R.id.speakerDetail);
                speakerDetail.setVisibility(View.VISIBLE);
                mLayout.findViewById(R.id.speakerLayout).setBackgroundColor(mColors.getLighterBackgroundColor());
                addLeftOrRight(speakerDetail);
            }
        } else {
            list.setVisibility(View.GONE);
            mLayout.findViewById(R.id.speakerLabel).setVisibility(View.GONE);

            if(!Utils.isTablet(mActivity)){
                mLayout.findViewById(R.id.speakerDivider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps each child block in EventData and lets SubSessionHelper render them into the list.
     * Whether the section is shown depends on the number of views produced, not on the number of
     * child blocks.
     */
    private void addSubsessions(){
        LinearLayout list   = mLayout.findViewById(R.id.subsessionLayout);
        MeaRegularTextView label  = mLayout.findViewById(R.id.subsessionLabel);
        label.setText(L.get(LKey.ED_LBL_SUBSESSION));
        label.setTextColor(mColors.getLighterFontColor());
        label.setBackgroundColor(mColors.getBackgroundColor());

        list.removeAllViews();

        // Loads the blocks whose parent is this block.
        List<Block> blocksByParentId = BlockQueries.getInstance().getAllChildsForBlockId(mBlock.getId());
        List<EventData> eventDataList = new ArrayList<>();
        for (final Block currentBlock : blocksByParentId)
            eventDataList.add(new EventData(currentBlock.getDay(), currentBlock, currentBlock.getEvent(), currentBlock.getInPlaner()) {
                @Override
                public String initSearchTerm() {
                    return null;
                }
            });

        SubSessionHelper.generateSubSessionViewList(eventDataList, list, mBlock.getId());

        if(list.getChildCount() > 0){
            if(Utils.isTablet(mActivity)){
                RelativeLayout subsessionDetail = mLayout.findViewById(R.id.subsessionDetail);
                subsessionDetail.setVisibility(View.VISIBLE);
                mLayout.findViewById(R.id.subsessionLayout).setBackgroundColor(mColors.getLighterBackgroundColor());
                addLeftOrRight(subsessionDetail);
            }
        } else {
            list.setVisibility(View.GONE);
            mLayout.findViewById(R.id.subsessionLabel).setVisibility(View.GONE);

            if(!Utils.isTablet(mActivity)){
                mLayout.findViewById(R.id.subsessionDivider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tablet version of the tab area. Description, files and note are shown together, each placed
     * into a column by addLeftOrRight in that order. Files use the same size and date text as on
     * phones, and the note card offers the same edit, share and delete actions.
     */
    private void addViewFromTabNavigationOnTablet(){
        final MeaRegularTextView descriptionLabel       = mLayout.findViewById(R.id.descriptionLabel);
        final MeaRegularTextView descriptionValue       = mLayout.findViewById(R.id.descriptionValue);
        final RelativeLayout descriptionDetail      = mLayout.findViewById(R.id.descriptionDetail);

        final List<Document> documents   = DocumentQueries.getInstance().getDocumentsListByEventId(mEvent.getId());
        final MeaRegularTextView  filesLabel    = mLayout.findViewById(R.id.filesLabel);
        final LinearLayout fileContainer  = mLayout.findViewById(R.id.filesContainer);
        final RelativeLayout filesDetail        = mLayout.findViewById(R.id.filesDetail);

        final LinearLayout notesContainer = mLayout.findViewById(R.id.notesContainer);
        final MeaRegularTextView noteLabel         = mLayout.findViewById(R.id.noteLabel);

        boolean hasDescription = !mBlock.getEvent().getDesc().isEmpty() ? true : false;
        boolean hasFiles = documents.size() > 0 ? true : false;

        if(hasDescription){
            descriptionLabel.setText(L.get(LKey.ED_LBL_DESCRIPTION));
            descriptionLabel.setTextColor(mColors.getLighterFontColor());
            descriptionValue.setText(Utils.prepareContent(mBlock.getEvent().getDesc()));
            descriptionValue.setBackgroundColor(mColors.getLighterBackgroundColor());
            descriptionValue.setLinkTextColor(mColors.getCorporateLinkColor());
            descriptionValue.setMovementMethod(new LinkToWebView(getFragmentManager(), "Event: " + mEvent.getId(), "ConventionId: " + mGlobalPreferences.getCurrentConventionString()));
            descriptionDetail.setVisibility(View.VISIBLE);
            addLeftOrRight(descriptionDetail);
        }

        if(hasFiles){
            filesLabel.setText(L.get(LKey.ED_LBL_FILES).replace("%@", String.valueOf(documents.size())));
            filesLabel.setTextColor(mColors.getLighterFontColor());
            filesLabel.setBackgroundColor(mColors.getBackgroundColor());
            fileContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
            fileContainer.removeAllViews();

            for(int i = 0; i < documents.size(); i++){
                final Document current = documents.get(i);
                View view1 = mActivity.getLayoutInflater().inflate(R.layout.event_detail_file, fileContainer, false);
                MeaIcoMoonTextView  icon            = view1.findViewById(R.id.fileIcon);
                MeaRegularTextView  fileName        = view1.findViewById(R.id.fileName);
                MeaRegularTextView  fileDetails     = view1.findViewById(R.id.fileDetails);

                icon.setText("\ue99d");
                icon.setTextColor(mColors.getCorporateLinkColor());
                fileName.setTextColor(mColors.getFontColor());
                fileName.setTypeface(TypeFaces.bold);
                fileName.setText(current.getDocument_name());
                fileDetails.setTextColor(mColors.getFontColor());

                // Same decimal size rule as the phone list, e.g. 480,400 bytes reads "480 KB".
                float megaBytes = ((float)current.getDocument_size() / 1000)/1000;
                if(megaBytes < 1){
                    float kilobytes = ((float)current.getDocument_size() / 1000);
                    fileDetails.setText(Math.round(kilobytes) + " KB - " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(new Date(current.getDocument_ts() * 1000)), Format.eDateTimeFormats.date));
                } else {
                    fileDetails.setText(String.format("%.1f", megaBytes) + " MB - " + Format.convert(Format.ORIGIN_DATE_FORMAT.format(new Date(current.getDocument_ts() * 1000)), Format.eDateTimeFormats.date));
                }

                if(i == documents.size() -1){
                    view1.findViewById(net.caldetra.mea.swjobmesse.R.id.divider).setVisibility(View.GONE);
                }

                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewController.changeFragment(CachedPdfFragment.newInstance(current.getId(), ""), true, true, false);
                    }
                });
                fileContainer.addView(view1);
            }

            filesDetail.setVisibility(View.VISIBLE);
            addLeftOrRight(filesDetail);
        }

        // The note container is first shown or hidden according to the notes flag. The block below
        // shows it again whenever the event has a note that is not deleted.
        if(mEvent.getNotes() && mEvent.getNote() != null){
            if(!mEvent.getNote().getDeleted()){
                notesContainer.setVisibility(View.VISIBLE);
            } else {
                notesContainer.setVisibility(View.GONE);
            }
        } else {
            notesContainer.setVisibility(View.GONE);
        }
        // The background is set whether or not the container is visible.
        notesContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
        if(Utils.isTablet(mActivity)){
            noteLabel.setText(L.get(LKey.ED_LBL_NOTES));
            noteLabel.setTextColor(mColors.getLighterFontColor());
            noteLabel.setBackgroundColor(mColors.getBackgroundColor());
        }

        if(mEvent.getNote() != null && !mEvent.getNote().getDeleted()){
            mLayout.findViewById(R.id.eventInfoLayout).setVisibility(View.VISIBLE);
            final Note note = mEvent.getNote();
            TextView eventTitle                   = notesContainer.findViewById(R.id.eventName);
            TextView date                         = notesContainer.findViewById(R.id.noteDate);
            MeaIcoMoonTextView editNote                = notesContainer.findViewById(R.id.editNote);
            MeaIcoMoonTextView shareNote               = notesContainer.findViewById(R.id.shareNote);
            MeaIcoMoonTextView deleteNote              = notesContainer.findViewById(R.id.deleteNote);

            eventTitle.setText(mEvent.getName());
            eventTitle.setTextColor(mColors.getLighterFontColor());
            eventTitle.setTypeface(TypeFaces.bold);

            String scheduleDate;

            try {
                Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
                if (GlobalPreferences.getInstance().getDateFormat().equals("DMY")) {
                    scheduleDate = Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", locale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                } else {
                    scheduleDate = Format.createSimpleDateFormat("EEEE, MMMM d. yyyy, h:mm a", locale).format(Format.ORIGIN_DATE_TIME_FORMAT.parse(note.getTime()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                scheduleDate = e.getMessage();
            }

            date.setText(scheduleDate);
            date.setTextColor(mColors.getLighterFontColor());

            shareNote.setTextColor(mColors.getCorporateLinkColor());
            shareNote.setVisibility(View.VISIBLE);
            deleteNote.setTextColor(mColors.getCorporateLinkColor());
            deleteNote.setVisibility(View.VISIBLE);
            editNote.setTextColor(mColors.getCorporateLinkColor());
            editNote.setVisibility(View.VISIBLE);

            editNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOverlay();
                    NoteFragment noteFragment = new NoteFragment(mEvent.getId());
                    noteFragment.setOnDismissListener(noteDismissListener);
                    mViewController.addFragment(noteFragment, true, true, true);
                }
            });

            // Shares the note read from the event at click time. The phone version shares the note
            // object captured when the tab was built.
            shareNote.setOnClickListener(v -> {
                NoteExporter.INSTANCE.sendNote(mEvent.getNote());
            });

            deleteNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //display dialog when we click on delete event
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
                    alertDialogBuilder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
                    alertDialogBuilder
                            .setMessage(L.get(LKey.ALERT_MSG_CONFIRM_DELETE))
                            .setPositiveButton(L.get(LKey.GENERAL_BTN_CONTINUE), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    //delete private note
                                    NoteFragment.deleteNote(mEvent);
                                    UserDataController.INSTANCE.syncUserData();
                                    //update note information
                                    updateNoteViews();
                                }
                            })
                            .setNegativeButton(L.get(LKey.GENERAL_BTN_CANCEL), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

            MeaRegularTextView noteContent = mLayout.findViewById(R.id.noteContent);
            noteContent.setText(Utils.prepareContent(note.getText()));
            noteContent.setTextColor(mColors.getFontColor());
            noteContent.setVisibility(View.VISIBLE);

            mLayout.findViewById(R.id.noteContentDivider).setVisibility(View.VISIBLE);
            notesContainer.setVisibility(View.VISIBLE);
            addLeftOrRight(notesContainer);
        }
    }

    /**
     * Waits for a global layout so the view's height is known, then moves the view from its
     * current parent into a column. It goes left when the left column is empty or shorter than the
     * right one, otherwise right. Example: heights 400, 200 and 300 go left (400), right (200),
     * then right again because 400 is not below 200, making the right column 500.
     */
    private void addLeftOrRight(final View view){
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself only once the view has a height above 0, so a view
                // that is still empty gets this callback again on later layouts.
                if (view.getViewTreeObserver().isAlive() && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                LinearLayout left = mLayout.findViewById(R.id.leftContainer);
                LinearLayout right = mLayout.findViewById(R.id.rightContainer);
                if(mLeftHeight == 0 || mLeftHeight < mRightHeight){
                    mLeftHeight = mLeftHeight + view.getHeight();
                    ((ViewGroup)view.getParent()).removeView(view);
                    left.addView(view);
                } else {
                    mRightHeight = mRightHeight + view.getHeight();
                    ((ViewGroup)view.getParent()).removeView(view);
                    right.addView(view);
                }
            }
        });
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    public void setComingFromListTrue(){

    }
    public void setComingFromMySchedule(){

    }

    @Override
    public void onPause() {
        // This listener is cleared on pause and set again in onResume, so a dismiss callback that
        // arrives after the fragment goes to the background does nothing.
        noteDismissListener = null;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG,"onDestroyView");
        noteDismissListener = null;
        super.onDestroyView();
    }

    /**
     * Reloads the event and its note from the database first, even when the view is no longer
     * valid, and then stops if the view state is invalid. Rating sends are blocked during the
     * rebuild. Phones redraw only the action bar and tabs. Tablets reset the column heights and
     * add every column section again, since the columns are filled from scratch.
     */
    final void updateNoteViews() {
        Log.e(TAG, "### updateNoteViews");
        mEvent.refresh();
        if (mEvent.getNote() != null) mEvent.getNote().refresh();
        if (!this.isValidViewState) return;
        validStateForRatingListenerToWork = false;
        // The export icon is recoloured in the corporate contrast colour.
        final ImageView exportView = getExportView();
        exportView.getDrawable().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
        // redraw the action bar
        addActionBar();
        // On phones, feedback, speakers and subsessions are not part of the tab area, so they are
        // left as they are.
        if (!Utils.isTablet(mActivity)) addTabNavigation();
        else {
            mLeftHeight = 0; mRightHeight = 0;
            mLayout.findViewById(R.id.columnLayout).setBackgroundColor(mColors.getBackgroundColor());
            addViewFromTabNavigationOnTablet();
            addFeedback();
            addSpeaker();
            addSubsessions();
        }
        validStateForRatingListenerToWork = true;
    }

    /**
     * noteDismissListener lives from onResume until onPause or onDestroyView. onDismissListener is
     * set in onStart and serves the ask question fragment.
     */
    private DialogInterface.OnDismissListener noteDismissListener, onDismissListener;
    /**
     * Saves only the two ids, and the data behind them is loaded again in onActivityCreated. Both
     * event and block must be loaded at this point.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong("eventID", mEvent.getId());
        bundle.putLong("blockID", mBlock.getId());
    }
    /**
     * After recreation, reloads from the saved ids the same data the id constructor loads,
     * including the timing check. Without a bundle, the data loaded by the constructor is kept.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (bundle == null) return;
        mEventID = bundle.getLong("eventID");
        mEvent = mDaoSession.getEventDao().load(bundle.getLong("eventID"));
        mBlock = mDaoSession.getBlockDao().load(bundle.getLong("blockID"));
        mBlocksWithSameEvent = mDaoSession.getBlockDao().queryBuilder().where(BlockDao.Properties.Event_id.eq(mEventID)).orderAsc(BlockDao.Properties.StartUnix).list();
        mListEventsHaveVotings = mDaoSession.getEventsHaveVotingsDao().queryBuilder().where(EventsHaveVotingsDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveVotingsDao.Properties.Voting_position).list();
        mListEventsHaveWalls = mDaoSession.getEventsHaveWallsDao().queryBuilder().where(EventsHaveWallsDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveWallsDao.Properties.Position).list();
        List<EventsHaveQuiz> mEventsHaveQuizList = mDaoSession.getEventsHaveQuizDao().queryBuilder().where(EventsHaveQuizDao.Properties.Event_id.eq(mEventID)).orderAsc(EventsHaveQuizDao.Properties.Position).list();
        if(mEventsHaveQuizList.size() > 0) {
            List<Long> quizIds = new ArrayList<>();
            for (EventsHaveQuiz currentEventsHaveQuiz : mEventsHaveQuizList) {
                quizIds.add(currentEventsHaveQuiz.getQuiz_id());
            }
            mListEventsHaveQuiz = QuizQueries.getInstance().getQuizList(quizIds);
        }
        try {
            int isInTime = Utils.isInTime(
                    Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " " + mBlock.getStart()),
                    !Utils.hasContent(mBlock.getEnd()) ?
                            Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " 24:00:00") :
                            Format.ORIGIN_DATE_TIME_FORMAT.parse(mBlock.getDay().getDay_date() + " " + mBlock.getEnd()));
            if(isInTime != -1){
                switch (isInTime){
                    case 0: isPast = true; break;
                    case 1: isRunning = true; break;
                    case 2: isUpcoming = true; break;
                }
            } else {
                Log.e(TAG, "error while isInTime from Utils");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
