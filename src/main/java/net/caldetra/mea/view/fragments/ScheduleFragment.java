/*
 * Shows an agenda of event days: a horizontal day bar on top and a RecyclerView of the selected
 * day's events, narrowed by user-chosen filters in mFilterList and by the restrictions held in a
 * ScheduleContext. onCreate makes sure a context exists, onCreateView loads the days and picks the
 * start day, and onStart builds the list, the day bar, the search hooks and either a phone filter
 * button with an active-filter slider or an inline tablet filter panel. Every filter toggle
 * follows the same path: mFilterList is changed in place, the adapter is notified with it,
 * checkVisibility updates the empty-state layout and refreshDayList rebuilds the day bar so that
 * days without matching content are dimmed. The selected day and the "back from details" flag are
 * static, so they survive the fragment being destroyed and created again while the user visits an
 * event's details.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.controll.refac.user.UserDataListener;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.interfaces.AgendaFilterCallbacks;
import net.caldetra.mea.interfaces.IOnResume;
import net.caldetra.mea.interfaces.SearchNotifier;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.AgendaFilterHelper;
import net.caldetra.mea.util.DateUtil;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.exporter.ScheduleExporter;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.EventListAdapterBase;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.MeaFilterButton;
import net.caldetra.mea.view.customViews.MeaRelativeLayout;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Acts as its own search listener, filter callback target, dialog dismiss listener and user-data
 * listener; it registers itself with UserDataController in onStart and unregisters in
 * onDestroyView, so each visible instance receives sync callbacks only while its view exists.
 */
public class ScheduleFragment extends MeaFragment implements SearchView.OnQueryTextListener, AgendaFilterCallbacks,
        DialogInterface.OnDismissListener, UserDataListener {

    private static final String TAG = ScheduleFragment.class.getSimpleName();
    /**
     * Static, so every instance shares the same name; it is the title shown while the day bar is
     * mostly visible and is returned by getName.
     */
    private static String mName;
    /**
     * Long form of the selected day's date, such as a weekday plus day and month, written by
     * markDayInDaySelectionBar; it becomes the title once the day bar is scrolled more than half
     * away, or on a phone with a single day.
     */
    private String mLongDateName = "";
    /**
     * Static so it survives view recreation: setBackFromEventDetailsTrue and initDeepLinkParams
     * set it before the new view is built, and onCreateView resets it to null only when no such
     * return is pending.
     */
    private static Day mSelectedDay;

    /**
     * One-shot flag: onCreateView keeps the preset day while it is true, onResume uses it to
     * restore an active search, and both onResume and onDestroyView clear it again.
     */
    private static boolean mBackFromEventDetails = false;
    /**
     * Raised through setEventHasChanged and consumed in the next onCreateView, which reloads the
     * day list so content markers reflect the changed event.
     */
    private static boolean mEventHasChanged = false;

    private View mScheduleView;
    private EventListAdapterBase mEventAdapter;
    private HorizontalScrollView mDaySelection;
    private RecyclerView mEventList;
    private RelativeLayout mErrorLayout;
    /**
     * Holds one inflated day item per entry of mDaysList, in the same order, so index i in both
     * lists refers to the same day; markDayInDaySelectionBar depends on that alignment.
     */
    private List<View> mDayItemContainer;

    private List<Day> mDaysList;
    /**
     * Ids of days that have at least one accessible block or custom event under the current
     * filters; ids from blocks may repeat, and only membership is ever checked. Days not in this
     * list are drawn at half opacity.
     */
    private List<Long> mDayIdListWithContent;
    /**
     * The user's active filters; this one list object is cleared and refilled in place and never
     * replaced, so the adapter, the filter fragment and the click handlers all keep working on the
     * same reference.
     */
    private List<AgendaFilterHelper.FilterData> mFilterList = new ArrayList<>();
    private MeaFilterButton mFilterButton;
    private LinearLayout mDayAndFilterLayout;
    private TextView mErrorText;
    private MeaButton mResetFilterButton;

    /**
     * Phone only: runs when the filter fragment closes and brings the status bar, navigation
     * button, active-filter slider and event list back in line with mFilterList.
     */
    private DialogInterface.OnDismissListener mOnFilterDismissListener;

    /**
     * Height of the day selection bar in pixels, read from resources when the fragment object is
     * constructed, so an activity must already be current at that moment; it caps mOffset.
     */
    private int mMax = (int) Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.scheduleDaySelectionHeight);
    /**
     * How far, in pixels, the day-and-filter layout is shifted up by list scrolling; the scroll
     * listener clamps it to 0..mMax and the title switches at mMax / 2.
     */
    private int mOffset = 0;
    /**
     * Kept so that dayMenuControl can remove the previous listener before adding a new one;
     * without that every rebuild of the day bar would stack another listener on the list.
     */
    private RecyclerView.OnScrollListener mDayBarScrollListener;

    /**
     * Icon glyph used both for the context's room filter and for the tablet room items; because
     * the same value is used, removeFilterItem can match either by icon.
     */
    private String mRoomIcon = "\ue9f4";
    /**
     * Number of categories found by the last addCategoryItemToFilter call, not counting the
     * uncategorized item; zero hides the whole category section on tablets.
     */
    private int mCategoryCounter = 0;
    /**
     * Number of rooms returned by the last addRoomItemToFilter query, including rooms not shown
     * under a context room; zero hides the room section.
     */
    private int mRoomCounter = 0;

    /**
     * Set when the "fromDetail" argument is true; it makes onStart and the filter dismiss listener
     * show a back button instead of the menu button.
     */
    private boolean mComeFromEventDeatil = false;

    /**
     * Argument key; onCreateView reads the same literal "fromDetail" to decide on the back button.
     */
    public static String ARGS = "fromDetail";
    /**
     * Caller-supplied restrictions: allowed day ids, category ids, a room, planner-only and
     * booking-only modes and flags for export, filters, appointments and subsessions. It must be
     * set before onCreate to take effect; otherwise an empty one is created there.
     */
    private ScheduleContext scheduleContext;

    /**
     * Handed to the adapter so that it can make this fragment run onResume again, which re-applies
     * filters and the empty-state check.
     */
    private IOnResume iOnResume;
    
    // Exporter
    private Runnable scheduleExporter = new Runnable() {
        @Override
        public void run() {

            // Runs when the export action in the title bar is used; it assembles the export from
            // the adapter's filter list and the loaded days and hands it to ScheduleExporter to
            // build mail content.
            boolean filterUncategorized = false;
            boolean displayCategoriesInMail = false;
            AgendaFilterHelper.FilterData uncategorizedFilter = null;

            // Category id 0 stands for "uncategorized". It has no database row, so it is added as
            // a named pseudo filter for the export only.
            if (scheduleContext.cats != null && scheduleContext.cats.contains(0L)) {
                filterUncategorized = true;
                uncategorizedFilter = new AgendaFilterHelper.FilterData(
                                null,
                                AgendaFilterHelper.UNCATEGORIZED_FILTER,
                                null,
                                mColors.getLighterBackgroundColor(),
                                AgendaFilterHelper.eType.CATEGORY
                        );
                // Added only for the duration of this export and removed again at the end of run,
                // so the visible filters are the same afterwards.
                mFilterList.add(uncategorizedFilter);
            }

            // Categories are listed in the mail only when the context names at least one real
            // category: cats {0, 5} gives true, cats {0} gives false, cats {5} gives true and a
            // null or empty set gives false.
            if (scheduleContext.cats != null && scheduleContext.cats.size() > 1 && filterUncategorized
                || !filterUncategorized && scheduleContext.cats != null && scheduleContext.cats.size() > 0
                  ) {

                displayCategoriesInMail = true;
            }

            // The exporter gets the activity; the export list comes from BlockQueries using the
            // adapter's filters, the loaded days and the category flag worked out above.
            ScheduleExporter scheduleExporter = new ScheduleExporter(mActivity);

            scheduleExporter.prepareEmailContent(BlockQueries.getInstance().getExportList(mEventAdapter.getFilterList(), mDaysList, displayCategoriesInMail));

            // Undoes the temporary addition made above so the pseudo filter does not stay in
            // mFilterList after exporting.
            if (uncategorizedFilter != null) {
                mFilterList.remove(uncategorizedFilter);
            }
        }
    };

    /**
     * Has to be called before onCreate; the adapter receives whatever context is present when
     * onStart creates it.
     */
    public void setScheduleContext(ScheduleContext scheduleContext) {
        this.scheduleContext = scheduleContext;
    }

    public ScheduleContext getScheduleContext() {
        return scheduleContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created without setScheduleContext gets an empty context, so later code can
        // read its fields without a null check on the context itself.
        if (scheduleContext == null) {
            scheduleContext = new ScheduleContext();
        }
    }

    /**
     * Loads the days before choosing the start day because initStartDayAndCategory searches
     * mDaysList; only the view is inflated here, and all lookups and wiring happen in onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mDayItemContainer = new ArrayList<>();
        // getDaysList also assigns mDaysList itself and recomputes mDayIdListWithContent under the
        // current filters.
        mDaysList = getDaysList(scheduleContext.days);
        // When returning from details or a deep link, mSelectedDay was already set by a static
        // setter and is kept; otherwise it is cleared and the stored or first day is chosen.
        if (!mBackFromEventDetails) {
            mSelectedDay = null;
            initStartDayAndCategory();
        }
        
        if (getArguments() != null && getArguments().getBoolean("fromDetail")) {
            mComeFromEventDeatil = true;
        }

        // The reload's return value is not needed because getDaysList updates mDaysList and the
        // content day ids directly.
        if (mEventHasChanged) {
            mEventHasChanged = false;
            getDaysList(scheduleContext.days);
        }

        mScheduleView = inflater.inflate(R.layout.schedule, container, false);
        mScheduleView.setBackgroundColor(mColors.getBackgroundColor());
        
        return mScheduleView;
    }

    /**
     * Builds all view state on each start: the event list and adapter come first because
     * dayMenuControl uses the adapter and attaches a scroll listener to the list, then the search
     * hooks, then the phone or tablet filter UI.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // Records a screen view named "agenda" each time the fragment starts.
        mPiwikTracker.trackScreenView("agenda", null, mActivity.getApplicationContext());

        offlineDataListener = true;
        
        if (mComeFromEventDeatil) {
            enableBackButton();
        } else {
            enableMenuButton();
        }

        // Restores the title that matches the current scroll state; with mMax 120 px, mOffset 70
        // shows the long date and mOffset 40 shows mName.
        if (mOffset > (mMax / 2)) {
            setTitle(mLongDateName);
        } else {
            setTitle(mName);
        }

        // Paired with removeUserDataListener in onDestroyView, so sync callbacks reach this
        // fragment only while its view exists.
        UserDataController.INSTANCE.addUserDataListener(this);

        // init event list
        mEventList = (RecyclerView) mScheduleView.findViewById(R.id.eventList);
        mEventList.setBackgroundColor(mColors.getBackgroundColor());

        LinearLayoutManager lManager = new LinearLayoutManager(mActivity);
        mEventList.setLayoutManager(lManager);

        mErrorLayout = (RelativeLayout) mScheduleView.findViewById(R.id.errorLayout);
        MeaIcoMoonTextView searchIcon = (MeaIcoMoonTextView) mErrorLayout.findViewById(R.id.searchIcon);
        searchIcon.setTextColor(mColors.getLighterFontColor());

        mErrorText = (TextView) mScheduleView.findViewById(R.id.noEvent);
        mErrorText.setText(Utils.prepareContent(L.get(LKey.SCHEDULE_LBL_NO_MATCH)));
        mErrorText.setTextColor(mColors.getLighterFontColor());
        mErrorText.setTypeface(TypeFaces.bold);

        // A new adapter is made on every start and shares the fragment's schedule context, so list
        // filtering follows the same restrictions as the day bar.
        mEventAdapter = new EventListAdapterBase();
        mEventAdapter.setScheduleContext(scheduleContext);

        iOnResume = new IOnResume() {
            @Override
            public void callOnResume() {
                ScheduleFragment.this.onResume();
            }
        };

        mEventAdapter.setOnResumeNotifier(iOnResume);
        // Shows the selected day's events; mSelectedDay may still be null when the day list is
        // empty.
        mEventAdapter.displayEventsByDay(mSelectedDay);
        mEventList.setAdapter(mEventAdapter);
        enableSaveRecyclerViewPosition(mEventList);

        mDaySelection = (HorizontalScrollView) mScheduleView.findViewById(R.id.daySelectionScrollView);

        // Must come after the adapter and mEventList are set, because it changes adapter padding
        // and installs a listener on the list.
        dayMenuControl();

        // Runs only on the first agenda visit: the flag is cleared at once, then the first day
        // that is today or later is selected, shown and stored. With days on the 10th, 11th and
        // 12th and today the 11th, the 11th is chosen; if every day is past, the selection is left
        // alone.
        if (mGlobalPreferences.getAgendaFirstVisit()) {
            mGlobalPreferences.setAgendaFirstVisit(false, mGlobalPreferences.getCurrentConventionString());
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MINUTE, 0);
            // Compared against the current instant, so a day whose parsed date lies earlier today
            // only matches through DateUtils.isToday.
            Date today = Calendar.getInstance().getTime();
            int count = 0;
            for (Day day : mDaysList) {
                Date convertedDay = DateUtil.INSTANCE.getDateFromDay(day, mGlobalPreferences.getDateFormat());
                if (convertedDay != null && (DateUtils.isToday(convertedDay.getTime()) || convertedDay.after(today))) {
                    setDay(mDaysList.get(count).getId());
                    markDayInDaySelectionBar(mSelectedDay);
                    // Stored so that initStartDayAndCategory picks the same day on later visits.
                    UserPreferences.INSTANCE.setAgendaDay(mDaysList.get(count).getId());
                    mEventAdapter.displayEventsByDay(mSelectedDay);
                    break;
                }
                count++;
            }
        }

        // While search is open, the day and filter controls are hidden; on tablets the filter
        // panel and day layout go and the list is centred, and the centring rule is turned off
        // again when search closes.
        enableSearchButtonTitlebar(this, null, new SearchNotifier() {
            @Override
            public void searchIsEnabled() {
                if (!Utils.isTablet(mActivity)) {
                    mDayAndFilterLayout.setVisibility(View.GONE);
                    mFilterButton.setVisibility(View.GONE);
                } else {
                    mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.filterScrollView).setVisibility(View.GONE);
                    mScheduleView.findViewById(R.id.dayLayout).setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) mScheduleView.findViewById(R.id.eventList).getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                }
            }

            @Override
            public void searchIsDisabled() {
                if (!Utils.isTablet(mActivity)) {
                    mDayAndFilterLayout.setVisibility(View.VISIBLE);
                    mFilterButton.setVisibility(View.VISIBLE);
                } else {
                    mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.filterScrollView).setVisibility(View.VISIBLE);
                    mScheduleView.findViewById(R.id.dayLayout).setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) mScheduleView.findViewById(R.id.eventList).getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                }
            }
        });

        // check if export list icon is active. If so,  add icon action to title bar
        if (scheduleContext.isExportable) {
            enableExport(scheduleExporter);
        } else {
            disableExport();
        }


        // Phones get a filter button that opens AgendaFilterFragment plus a slider of active
        // filters; tablets get an inline panel with general, category and room items.
        if (!Utils.isTablet(mActivity)) {

            mDayAndFilterLayout = (LinearLayout) mScheduleView.findViewById(R.id.dayFilterLinearLayout);

            // The active-filter label is not used on phones.
            mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.labelActiveFilter).setVisibility(View.GONE);

            mScheduleView.findViewById(R.id.filterHorizontalScrollView).setBackgroundColor(mColors.getLighterBackgroundColor());
            // Hidden at first; addToActiveSlider shows it again when there are non-context filters
            // to display.
            mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_bar).setVisibility(View.GONE);

            mOnFilterDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    // setStatusBarColor exists only from API 21, so older devices keep their
                    // status bar as it is.
                    if (Build.VERSION.SDK_INT >= 21) {
                        mActivity.getWindow().setStatusBarColor(mColors.getCorporateColorDark());
                    }
                    // Rebuilds the slider from mFilterList, which the filter fragment was handed
                    // and which updateFilter refills, then re-filters the list.
                    addToActiveSlider();
                    if (mComeFromEventDeatil) {
                        enableBackButton();
                    } else {
                        enableMenuButton();
                    }
                    mEventAdapter.notifyDataSetChanged(mFilterList);
                    checkVisibility();
                }
            };

            mFilterButton = (MeaFilterButton) mScheduleView.findViewById(R.id.filterButton);
            // Captured here because inside the anonymous click listener "this" would refer to the
            // listener, not to the fragment.
            final AgendaFilterCallbacks callbacks = this;

            mFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter fragment gets the same mFilterList instance, so selections made
                    // there are visible here without copying.
                    AgendaFilterFragment agendaFilterFragment = new AgendaFilterFragment(callbacks, mOnFilterDismissListener, mFilterList, scheduleContext);
                    mViewController.addFragment(agendaFilterFragment, true, true, true);
                    // Resets the scroll offset so the day bar is fully visible again when the
                    // filter screen closes; this is skipped when there are no days.
                    if (mDaysList.size() > 0) {
                        mOffset = 0;
                        mDayAndFilterLayout.setTranslationY(0);
                    }
                }
            });

            // Only the button is hidden; the slider is still built so that context-driven state
            // stays consistent.
            if (!scheduleContext.isFilterAvailable) {
                mFilterButton.setVisibility(View.GONE);
            }

            addToActiveSlider();
        } else {
            // Without filters on a tablet the panel is removed and the list takes the full width.
            if (!scheduleContext.isFilterAvailable) {
                mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.filterScrollView).setVisibility(View.GONE);
                mScheduleView.findViewById(R.id.eventList).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {

                ((ImageView) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.tabletFilterIcon)).getDrawable().setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);

                // Panel background uses the lighter background colour, matching the filter item
                // views that get the same colour.
                mScheduleView.findViewById(R.id.filterLayoutTablet).setBackgroundColor(mColors.getLighterBackgroundColor());
                mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.filterScrollView).setBackgroundColor(mColors.getLighterBackgroundColor());

                MeaRegularTextView filterLabel = (MeaRegularTextView) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.filterLabel);
                filterLabel.setText(L.get(LKey.SCHEDULE_LBL_FILTER_OPTIONS));
                filterLabel.setTextColor(mColors.getLighterFontColor());

                MeaRegularTextView categoryFilterLabel = (MeaRegularTextView) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryFilterLabel);
                categoryFilterLabel.setText(L.get(LKey.SCHEDULE_LBL_CATEGORY));
                categoryFilterLabel.setTextColor(mColors.getLighterFontColor());

                MeaRegularTextView roomFilterLabel = (MeaRegularTextView) mScheduleView.findViewById(R.id.roomFilterLabel);
                roomFilterLabel.setText(L.get(LKey.SCHEDULE_LBL_ROOM));
                roomFilterLabel.setTextColor(mColors.getLighterFontColor());

                // Cleared because onStart runs on every start; without this the general items
                // would be added again each time.
                LinearLayout generalContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.generalContainer);
                generalContainer.removeAllViews();

                // General items are added in a fixed order: my planner, then booking when logged
                // in and booking is enabled, then currently running, then the reminder when logged
                // in; whichever is added last in the chosen branch gets the last-item flag.
                AgendaFilterHelper.FilterData myPlannerData = new AgendaFilterHelper.FilterData("\uea0f", L.get(LKey.SCHEDULE_LBL_MY_PLANNER), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
               final AgendaFilterHelper.FilterData currentlyRunningData = new AgendaFilterHelper.FilterData("\uea00", L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
                
                addGeneralItemToFilter(myPlannerData, false);
                if (UserManager.INSTANCE.isLoggedIn()) {
                    AgendaFilterHelper.FilterData reminderData = new AgendaFilterHelper.FilterData("\uea09", L.get(LKey.SCHEDULE_LBL_REMINDER), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
                    AgendaFilterHelper.FilterData bookingData = new AgendaFilterHelper.FilterData("\ue9ca", L.get(LKey.SCHEDULE_LBL_BOOKING), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);

                    if (mGlobalPreferences.getBooking()) {
                        addGeneralItemToFilter(bookingData, false);
                    }
                    addGeneralItemToFilter(currentlyRunningData, false);
                    addGeneralItemToFilter(reminderData, true);
                } else {
                    addGeneralItemToFilter(currentlyRunningData, true);
                }
                
                // Both calls set the counters that decide below whether their sections are shown.
                addCategoryItemToFilter();
                addRoomItemToFilter();

                // The uncategorized item alone does not count, so a convention with no categories
                // hides the whole category section.
                if (mCategoryCounter == 0) {
                    categoryFilterLabel.setVisibility(View.GONE);
                    mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryContainer).setVisibility(View.GONE);
                    mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryBottomDivider).setVisibility(View.GONE);
                }

                if (mRoomCounter == 0) {
                    roomFilterLabel.setVisibility(View.GONE);
                    mScheduleView.findViewById(R.id.roomContainer).setVisibility(View.GONE);
                    mScheduleView.findViewById(R.id.roomBottomDivider).setVisibility(View.GONE);
                }

                // Reset unchecks every item in the three containers, empties mFilterList and dims
                // the button; it only touches views and the list, since the day bar is rebuilt
                // later by other actions.
                mResetFilterButton = (MeaButton) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.resetFilterButton);
                mResetFilterButton.setText(L.get(LKey.SCHEDULE_LBL_RESET_FILTER));
                mResetFilterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linearLayout = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.generalContainer);
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            linearLayout.getChildAt(i).findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark).setVisibility(View.GONE);
                        }
                        linearLayout = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryContainer);
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            linearLayout.getChildAt(i).findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark).setVisibility(View.GONE);
                        }
                        linearLayout = (LinearLayout) mScheduleView.findViewById(R.id.roomContainer);
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            linearLayout.getChildAt(i).findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark).setVisibility(View.GONE);
                        }
                        mResetFilterButton.setAlpha(0.5f);
                        mFilterList.clear();
                        mEventAdapter.notifyDataSetChanged(mFilterList);
                        checkVisibility();
                    }
                });
                // The button stays dimmed while there are no filters to reset and turns fully
                // opaque when an item adds one.
                if (mFilterList.size() == 0) {
                    mResetFilterButton.setAlpha(0.5f);
                }
            }
        }

        super.onStart();
        // Tapping the title bar text scrolls the event list back to the first item.
        setTitleBarTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventList != null) {
                    mEventList.smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * Re-applies the current filters and the empty-state check every time the fragment resumes,
     * then clears the back flag so that the next onCreateView chooses the start day again.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        // Only when returning from details with the search bar open: the query typed before
        // leaving is applied to the adapter again and the day bar stays hidden.
        if (mBackFromEventDetails && mScheduleView.findViewById(R.id.searchButtonLayout).getVisibility() == View.VISIBLE) {
            SearchView searchView = (SearchView) mScheduleView.findViewById(R.id.search_view);
            // Looks up SearchView's internal text field through the platform id
            // "android:id/search_src_text" to read the current query.
            int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(id);
            if (!textView.toString().trim().isEmpty()) {
                mEventAdapter.getFilter().filter(textView.getText());
            }
            if (!Utils.isTablet(mActivity)) {
                mDayAndFilterLayout.setVisibility(View.GONE);
            }
            // Day padding is dropped because the day bar is hidden while searching.
            mEventAdapter.setDayPadding(false);
        }

        mEventAdapter.notifyDataSetChanged(mFilterList);
        checkVisibility();
        mBackFromEventDetails = false;
        
        // A context that names a room is handled on every resume, not only the first one.
        if (scheduleContext.room != null) {
            handleRoomPreSelection();
        }

        super.onResume();
    }

    /**
     * When the context room has exactly one event, jumps straight to that event's details; with
     * zero or several events, the list stays and a back button is shown.
     */
    private void handleRoomPreSelection() {
        List<EventData> eventData = BlockQueries.getInstance().getEventsByRooms(scheduleContext.room);
        if (eventData.size() == 1) {
            EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(
                    eventData.get(0).mEvent.getId(),
                    eventData.get(0).mBlock.getId());
            mViewController.changeFragment(eventDetailsFragment,false, true);
        } else {
            enableBackButton();
        }
        
    }

    /**
     * Unregisters the user data listener added in onStart and drops any pending back flag before
     * the view goes away.
     */
    @Override
    public void onDestroyView() {
        UserDataController.INSTANCE.removeUserDataListener(this);
        mBackFromEventDetails = false;
        super.onDestroyView();
    }
    
    /**
     * Called before this fragment is shown again; the next onCreateView keeps this day instead of
     * selecting the start day.
     */
    public static void setBackFromEventDetailsTrue(Day selectedDay) {
        mBackFromEventDetails = true;
        mSelectedDay = selectedDay;
    }

    /**
     * Static so that it can be raised without an instance; the next onCreateView reloads the day
     * list and clears it.
     */
    public static void setEventHasChanged() {
        mEventHasChanged = true;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Handles a deep link whose second "/" segment is a day id: "schedule/42" selects day 42, or
     * the first day if 42 is not loaded. All days are loaded because no context restriction
     * applies yet. An unparsable id such as "schedule/abc" leaves link_id at 0, which also falls
     * back to the first day. The result is always true.
     */
    @Override
    public boolean initDeepLinkParams(String param) {
        String[] params = param.split("/");
        mDaysList = getDaysList(null);
        // Links with any other number of segments select nothing and leave the back flag unset.
        if (params.length == 2) {
            long link_id = 0;
            try {
                link_id = Long.parseLong(params[1]);
            } catch (Exception ex) {
                Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
            }

            setDay(link_id);

            // Set so that onCreateView keeps the day chosen here instead of resetting it.
            mBackFromEventDetails = true;
        }

        return true;
    }



    /**
     * After offline data has loaded, the day bar is rebuilt, but only while the activity is alive
     * and a day has already been selected.
     */
    @Override
    public void offlineDataRequestIsFinished(){
        if (mActivity != null && !mActivity.isDestroyed() && mSelectedDay != null) {
            Log.e(TAG, "onNetworkTaskFinished refreshDayList");
            refreshDayList();
        }
    }

    /**
     * Resets every day item to the unselected style, dims items without content, highlights the
     * item at the selected day's index, updates mLongDateName and the month label, then scrolls
     * the bar to that item. If nothing matched, for example because the day is not in mDaysList
     * and the index is -1, the first item is highlighted and its tag is used as the month label.
     */
    private void markDayInDaySelectionBar(Day selectedDay) {


        if (selectedDay != null) {

            int dayIndex = getDayIndexByDay(selectedDay);

            int count = 0;
            int elementMarked= 0;
            int dayItemContainerSize = mDayItemContainer.size();
            for (count = 0; count < dayItemContainerSize; count++) {

                // Relies on the day item layout having the text view as child 0 and the today
                // marker as child 1.
                MeaRegularTextView textView = (MeaRegularTextView) ((MeaRelativeLayout) mDayItemContainer.get(count)).getChildAt(0);
                ImageView currentDay = (ImageView) ((MeaRelativeLayout) mDayItemContainer.get(count)).getChildAt(1);
                textView.setBackgroundResource(0);
                textView.setTextColor(mColors.getCorporateContrastColor());
                textView.setBackgroundColor(mColors.getCorporateBackgroundColor());
                if (currentDay.getVisibility() == View.VISIBLE) {
                    currentDay.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                }

                // Uses the same index in mDaysList and mDayItemContainer, which dayMenuControl
                // fills in parallel.
                if (mDayIdListWithContent.contains(mDaysList.get(count).getId())) {
                    textView.setAlpha(1f);
                } else {
                    textView.setAlpha(0.5f);
                }

                if (count == dayIndex) {
                    String referenceDate = mDaysList.get(dayIndex).getDay_date();
                    String dateFormat = mGlobalPreferences.getDateFormat();
                    Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
                    SimpleDateFormat dayOfWeek;
                    SimpleDateFormat short_month;

                    // "DMY" puts the day before the month in the long date; tablets show the full
                    // month name and phones an abbreviation.
                    if (dateFormat.equals("DMY")) {
                        dayOfWeek = Format.createSimpleDateFormat("EEEE, d. MMMM", locale);

                        if (Utils.isTablet(mActivity)) {
                            short_month = Format.createSimpleDateFormat("MMMM", locale);
                        } else {
                            short_month = Format.createSimpleDateFormat("MMM", locale);
                        }

                    } else {
                        dayOfWeek = Format.createSimpleDateFormat("EEEE, MMMM dd", locale);

                        if (Utils.isTablet(mActivity)) {
                            short_month = Format.createSimpleDateFormat("MMMM", locale);
                        } else {
                            short_month = Format.createSimpleDateFormat("MMM", locale);
                        }
                    }

                    String convertedShortMonth = "";
                    try {
                        // If parsing fails, mLongDateName keeps its previous value and the month
                        // label is empty.
                        Date selectedDate = Format.DAY_FORMAT_DYNAMIC.parse(referenceDate);
                        mLongDateName = dayOfWeek.format(selectedDate);
                        convertedShortMonth = short_month.format(selectedDate);

                        // Drops a trailing period from locale abbreviations, so "Jan." becomes
                        // "Jan".
                        if (convertedShortMonth.endsWith(".")) {
                            convertedShortMonth = convertedShortMonth.substring(0, convertedShortMonth.length() - 1);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //set content description for accessibility
                    textView.setContentDescription(L.str(R.string.tb_state_selected, (String)textView.getTag()));

                    textView.setBackgroundResource(R.drawable.day_button_selected);
                    textView.getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                    textView.setTextColor(mColors.getCorporateBackgroundColor());

                    MeaRegularTextView selectedDayTextView = (MeaRegularTextView) mScheduleView.findViewById(R.id.monthName);

                    SpannableString shortMonthSpan = new SpannableString(convertedShortMonth);
                    // The month line is set to 17 dip, because AbsoluteSizeSpan is given dip =
                    // true.
                    shortMonthSpan.setSpan(new AbsoluteSizeSpan(17, true), 0, shortMonthSpan.length(), 0);

                    selectedDayTextView.setBackgroundColor(mColors.getCorporateBackgroundColor());
                    selectedDayTextView.setTextColor(mColors.getCorporateContrastColor());
                    selectedDayTextView.setText(TextUtils.concat(Utils.prepareContent("<b>" + L.get(LKey.SCHEDULE_LBL_MONTH) + "</b>"), "\n", shortMonthSpan));

                    if (currentDay.getVisibility() == View.VISIBLE) {
                        currentDay.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                    }

                    // Copied into a final local so the delayed runnable can read it; the bar
                    // scrolls after 100 ms to index × 50 dp, so index 3 scrolls to 150 dp
                    // converted to pixels.
                    final int scrollOption = dayIndex;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // scroll the day bar to the selected day
                            mDaySelection.smoothScrollTo((int) (Utils.convertDpToPixel(50) * scrollOption), 0);
                        }
                    }, 100);

                    elementMarked++;

                } else {
                    textView.setContentDescription((String)textView.getTag());
                }
            }

            // Fallback so that one item always looks selected, even when the selected day has no
            // index in the list.
            if (elementMarked == 0 && dayItemContainerSize > 0) {
                MeaRegularTextView textView = (MeaRegularTextView) ((MeaRelativeLayout) mDayItemContainer.get(0)).getChildAt(0);
                textView.setBackgroundResource(R.drawable.day_button_selected);
                textView.getBackground().setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                textView.setTextColor(mColors.getCorporateBackgroundColor());

                MeaRegularTextView selectedDayTextView = (MeaRegularTextView) mScheduleView.findViewById(R.id.monthName);

                SpannableString shortMonthSpan = new SpannableString("");
                if (textView.getTag() != null) {
                    shortMonthSpan = new SpannableString((CharSequence) textView.getTag());
                }
                shortMonthSpan.setSpan(new AbsoluteSizeSpan(17, true), 0, shortMonthSpan.length(), 0);


                selectedDayTextView.setText(TextUtils.concat(Utils.prepareContent("<b>" + L.get(LKey.SCHEDULE_LBL_MONTH) + "</b>"), "\n", shortMonthSpan));
            }
        }
    }

    /**
     * Rebuilds the day bar from mDaysList, one item per day, showing the abbreviated weekday in
     * bold over the day of month, a today marker, half opacity for days without content and a
     * click handler that selects the day. It then marks the selection, decides whether the bar is
     * shown, and on phones installs the listener that slides the bar out of view while the list
     * scrolls.
     */
    private void dayMenuControl() {

        mDaySelection.setVisibility(View.VISIBLE);

        //create list with min one day in it
        mDayItemContainer.clear();
        // Old items are removed so that a rebuild from refreshDayList does not duplicate them.
        LinearLayout linearLayout = (LinearLayout) mScheduleView.findViewById(R.id.dayContainer);
        linearLayout.removeAllViews();
        linearLayout.setBackgroundColor(mColors.getCorporateBackgroundColor());

        int count = 0;
        for (count = 0; count < mDaysList.size(); count++) {

            MeaRelativeLayout dayItem = (MeaRelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.item_day, (ViewGroup) mScheduleView, false);
            final MeaRegularTextView dayTextView = (MeaRegularTextView) dayItem.findViewById(R.id.dayTextView);
            // Final copy of the loop index, since the click listener runs later and needs this
            // item's position.
            final int dayIndex = count;
            dayItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a day stores it as the agenda preference, reloads the adapter for
                    // that day, re-applies filters, re-marks the bar and updates the empty state.
                    mSelectedDay = mDaysList.get(dayIndex);
                    UserPreferences.INSTANCE.setAgendaDay(mSelectedDay.getId());
                    mEventAdapter.displayEventsByDay(mSelectedDay);
                    mEventAdapter.notifyDataSetChanged(mFilterList);
                    markDayInDaySelectionBar(mSelectedDay);
                    checkVisibility();
                    dayTextView.setAlpha(1f);
                }
            });

            // Default "-" text is shown when the date cannot be read or formatted.
            String referenceDate = "-";
            String convertedDayName = "-";
            String convertedDayOfMonth = "-";
            try {
                referenceDate = mDaysList.get(count).getDay_date();
                String dateFormat = mGlobalPreferences.getDateFormat();
                SimpleDateFormat dateFormatDayShortDay;
                SimpleDateFormat dayOfWeek;

                Locale locale = new Locale(GlobalPreferences.getInstance().getCurrentLanguage());
                if (dateFormat.equals("DMY")) {
                    dateFormatDayShortDay = Format.createSimpleDateFormat("dd", locale);
                    dayOfWeek = Format.createSimpleDateFormat("EEE", locale);
                } else {
                    dateFormatDayShortDay = Format.createSimpleDateFormat("dd", locale);
                    dayOfWeek = Format.createSimpleDateFormat("EEE", locale);
                }

                // A parse failure jumps to the catch below, so the item shows "-" on both lines
                // and the today marker keeps its layout default.
                Date selectedDate = Format.DAY_FORMAT_DE.parse(referenceDate);

                ImageView currentDay = (ImageView)dayItem.findViewById(R.id.currentDay);
                if(DateUtils.isToday(selectedDate.getTime())){
                    currentDay.setVisibility(View.VISIBLE);
                    currentDay.setColorFilter(mColors.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
                }else{
                    dayItem.findViewById(R.id.currentDay).setVisibility(View.GONE);
                }

                convertedDayName = dayOfWeek.format(selectedDate);
                convertedDayOfMonth = dateFormatDayShortDay.format(selectedDate);

                // The long spoken date is stored both as content description and as tag;
                // markDayInDaySelectionBar reads the tag to build the selected-state announcement.
                if(AccessibilityHelper.Companion.isAccessibilityEnabled(mActivity)){
                    SimpleDateFormat dayLongMonthRead;
                    if (dateFormat.equals("DMY")) {
                        dayLongMonthRead = Format.createSimpleDateFormat("EEEE, d.MMMM yyyy", locale);
                    } else {
                        dayLongMonthRead = Format.createSimpleDateFormat("EEEE, dd.MMMM yyyy", locale);
                    }

                    AccessibilityHelper.Companion.setViewButtonRole(dayTextView);

                    dayTextView.setContentDescription(dayLongMonthRead.format(selectedDate));
                    dayTextView.setTag(dayLongMonthRead.format(selectedDate));
                }
            } catch (Exception ex) {
                // keep "-" for values that could not be formatted
            }

            SpannableString dayOfMonthSpan = new SpannableString(convertedDayOfMonth);
            dayOfMonthSpan.setSpan(new AbsoluteSizeSpan(17, true), 0, dayOfMonthSpan.length(), 0);

            // Drops a trailing period from weekday abbreviations, so "Mo." becomes "Mo".
            if (convertedDayName.endsWith(".")) {
                convertedDayName = convertedDayName.substring(0, convertedDayName.length() - 1);
            }

            dayTextView.setText(TextUtils.concat(Utils.prepareContent("<b>" + convertedDayName + "</b>"), "\n", dayOfMonthSpan));

            // A day has content when its id appears in mDayIdListWithContent; this is the same
            // test markDayInDaySelectionBar makes with contains.
            boolean hasEvents = false;
            for (Long dayId : mDayIdListWithContent) {
                if (dayId.longValue() == mDaysList.get(count).getId()) {
                    hasEvents = true;
                    break;
                }
            }

            if (hasEvents) {
                dayTextView.setAlpha(1f);
            } else {
                dayTextView.setAlpha(0.5f);
            }

            mDayItemContainer.add(dayItem);
            linearLayout.addView(dayItem);
        }

        // Marking runs only after every item exists, because it indexes mDayItemContainer.
        markDayInDaySelectionBar(mSelectedDay);

        // A phone with one day or none hides the bar and uses the long date, just computed by the
        // mark call above, as the title; tablets always keep the bar.
        if (mDaysList.size() <= 1 && !Utils.isTablet(mActivity)) {
            mDaySelection.setVisibility(View.GONE);
            mEventAdapter.setDayPadding(false);
            mScheduleView.findViewById(R.id.monthName).setVisibility(View.GONE);
            setTitle(mLongDateName);
        } else {
            mEventAdapter.setDayPadding(true);
            mDaySelection.setVisibility(View.VISIBLE);
            mScheduleView.findViewById(R.id.monthName).setVisibility(View.VISIBLE);
            AccessibilityHelper.Companion.blockFocus(mScheduleView.findViewById(R.id.monthName));

        }

        // Any previous listener is removed first, so that only one listener moves the bar however
        // often the day bar is rebuilt.
        if (!Utils.isTablet(mActivity)) {

            if (mDayBarScrollListener != null) {
                mEventList.removeOnScrollListener(mDayBarScrollListener);
            }
            mDayBarScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The offset is clamped first, then applied as translation, then advanced by
                    // dy. With mMax 120, mOffset 100 and dy 40, the bar moves up 100 px, mOffset
                    // becomes 140 and the next callback clamps it to 120.
                    if (mOffset > mMax) {
                        mOffset = mMax;
                    } else if (mOffset < 0) {
                        mOffset = 0;
                    }
                    mDayAndFilterLayout.setTranslationY(-mOffset);
                    // The offset grows only while the bar can still move: scrolling down (dy > 0)
                    // while not fully hidden, or up (dy < 0) while not fully shown. The title
                    // changes once the offset passes half of mMax.
                    if (mOffset < mMax && dy > 0 || mOffset > 0 && dy < 0) {
                        mOffset += dy;
                        if (mOffset > (mMax / 2)) {
                            setTitle(mLongDateName);
                        } else {
                            setTitle(mName);
                        }
                    }
                }
            };
            mEventList.addOnScrollListener(mDayBarScrollListener);
        }
    }

    /**
     * A null argument loads every day; otherwise only the listed day ids are loaded. The list is
     * assigned to mDaysList, the content day ids are recomputed, and the same list is returned.
     */
    private List<Day> getDaysList(List<Long> daysList) {

        if (daysList == null) {
            mDaysList = DayQueries.getInstance().getDayList();
        } else {
            mDaysList = DayQueries.getInstance().getDayList(daysList);
        }

        fillDayIdListWithContent();

        return mDaysList;
    }

    /**
     * Combines a copy of the user filters with filters derived from the schedule context, each
     * marked as a context filter, then asks BlockQueries for accessible blocks and custom events
     * and collects their day ids.
     */
    private void fillDayIdListWithContent() {
        List<AgendaFilterHelper.FilterData> filterDataList = new ArrayList<>();
        // Works on a copy so that context filters never end up in mFilterList or in the
        // active-filter slider.
        filterDataList.addAll(mFilterList);

        // add the category filters of the schedule context
        if (scheduleContext.cats != null && scheduleContext.cats.size() > 0) {
            for (Long categoryId : scheduleContext.cats) {
                // Id 0 becomes the uncategorized pseudo filter; any other id is loaded from the
                // database, and ids with no row are skipped.
                if (categoryId == 0) {
                    AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData(
                            null,
                            AgendaFilterHelper.UNCATEGORIZED_FILTER,
                            null,
                            mColors.getLighterBackgroundColor(),
                            AgendaFilterHelper.eType.CATEGORY
                    );
                    filterData.setCmsFilter(true);
                    filterDataList.add(filterData);
                } else {
                    BlockCategory blockCategory = mDaoSession.getBlockCategoryDao().load(categoryId);
                    if (blockCategory != null) {
                        AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData(
                                null,
                                blockCategory.getName(),
                                blockCategory.getId(),
                                Color.parseColor(blockCategory.getColor()),
                                AgendaFilterHelper.eType.CATEGORY
                        );
                        filterData.setCmsFilter(true);
                        filterDataList.add(filterData);
                    }
                }
            }
        }

        // add the room filter of the schedule context
        if (scheduleContext.room != null ) {
            AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData(
                    mRoomIcon,
                    scheduleContext.room,
                    null,
                    mColors.getLighterBackgroundColor(),
                    AgendaFilterHelper.eType.ROOM
            );
            filterData.setCmsFilter(true);
            filterDataList.add(filterData);

        }

        // add the planner filter of the schedule context
        if (scheduleContext.isPlannerOnly) {
            AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData(
                    "\uea0f",
                    L.get(LKey.SCHEDULE_LBL_MY_PLANNER),
                    null,
                    mColors.getLighterBackgroundColor(),
                    AgendaFilterHelper.eType.GENERAL
            );
            filterData.setCmsFilter(true);
            filterDataList.add(filterData);

        }

        // add the booking filter of the schedule context
        if (scheduleContext.isBookingOnly) {
            AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData(
                    "\ue9ca",
                    L.get(LKey.SCHEDULE_LBL_BOOKING),
                    null,
                    mColors.getLighterBackgroundColor(),
                    AgendaFilterHelper.eType.GENERAL
            );
            filterData.setCmsFilter(true);
            filterDataList.add(filterData);
        }

        //set sub session filter
        if(!scheduleContext.areSubsessionsAvailable) {
            AgendaFilterHelper.FilterData excludeNonUserDataFilterData = new AgendaFilterHelper.FilterData(
                    null,
                    "excludeNonUserRelevantEvents",
                    null,
                    0,
                    AgendaFilterHelper.eType.GENERAL);
            filterDataList.add(excludeNonUserDataFilterData);
        }

        // get ids with filter
        List<Block> accessibleEventData = BlockQueries.getInstance().getAllAccessibleEventData(filterDataList);
        List<CustomEvent> customEventList = BlockQueries.getInstance().getAllCustomEvents(filterDataList);

        mDayIdListWithContent = new ArrayList<>();

        for(Block block : accessibleEventData) {
            // With no day restriction every block counts; with one, only listed days do. For days
            // [3, 4], a block on day 5 is skipped, and a non-null empty list admits no day at all.
            if (scheduleContext.days == null || scheduleContext.days.size() > 0 && scheduleContext.days.contains(block.getDay().getId())) {
                mDayIdListWithContent.add(block.getDay().getId());
            }
        }

        for(CustomEvent customEvent : customEventList) {
            // Custom events add their day only if it is not already present, while blocks add
            // their day once per block.
            if (!mDayIdListWithContent.contains(customEvent.getDayId())) {
                if (scheduleContext.days == null || scheduleContext.days.size() > 0 && scheduleContext.days.contains(customEvent.getDayId())) {
                    mDayIdListWithContent.add(customEvent.getDayId());
                }
            }
        }

    }

    /**
     * Picks the stored agenda day when it is still among the loaded days, otherwise the first day;
     * a negative stored id also means the first day. With no days, mSelectedDay is left unchanged,
     * which is null after onCreateView.
     */
    private void initStartDayAndCategory() {
        long dayId;

        if (mDaysList.size() > 0) {
            dayId = UserPreferences.INSTANCE.getAgendaDay();
            if (dayId >= 0) {
                boolean mSelectedDayFound = false;
                for (int i = 0; i < mDaysList.size(); i++) {
                    if (mDaysList.get(i).getId() == dayId) {
                        mSelectedDay = mDaysList.get(i);
                        mSelectedDayFound = true;
                        break;
                    }
                }

                if (!mSelectedDayFound) {
                    mSelectedDay = mDaysList.get(0);
                }
            } else {
                mSelectedDay = mDaysList.get(0);
            }
        }
    }

    /**
     * Ends with the day whose id matches, or with the first day when none does; an empty list
     * leaves mSelectedDay unchanged.
     */
    private void setDay(long dayId) {

        for (int i = 0; i < mDaysList.size(); i++) {
            if (mDaysList.get(i).getId() == dayId) {
                mSelectedDay = mDaysList.get(i);
                break;
            }
            mSelectedDay = mDaysList.get(0);
        }
    }

    /**
     * Returns -1 when the day is not loaded, which makes markDayInDaySelectionBar fall back to
     * highlighting the first item.
     */
    private int getDayIndexByDay(Day day) {
        for (int i = 0; i < mDaysList.size(); i++) {
            if (mDaysList.get(i).getId() == day.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reloads the days, which also recomputes content markers under the current mFilterList,
     * chooses a start day only when none is selected, and rebuilds the day bar.
     */
    private void refreshDayList() {
        mDaysList.clear();
        getDaysList(scheduleContext.days);
        if(mSelectedDay == null){
            initStartDayAndCategory();
        }
        dayMenuControl();
    }

    /**
     * Filters the adapter asynchronously by the typed text and shows the no-match layout when
     * nothing is left; returning false leaves SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        mEventAdapter.getFilter().filter(newText, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
                if (mEventAdapter.getItemCount() == 0) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
        });
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * With 0 items the no-match layout always shows; with 1 item it shows only when appointments
     * are available; with 2 or more it is hidden.
     */
    private void checkVisibility() {

        // a single item while appointments are available counts as an empty list
        if (mEventAdapter.getItemCount() == 1 && scheduleContext.isAppointmentAvailable
                || mEventAdapter.getItemCount() == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);

        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the filter fragment; mFilterList is refilled in place so that every holder keeps
     * the same reference, and only the day bar is refreshed here, since the list itself is
     * re-filtered by the dismiss listener.
     */
    @Override
    public void updateFilter(List<AgendaFilterHelper.FilterData> filterDataList) {
        mFilterList.clear();
        mFilterList.addAll(filterDataList);

        refreshDayList();
    }

    /**
     * Selects the loaded day whose date string equals today's in DAY_FORMAT; if no day matches,
     * nothing changes. The choice is neither stored as a preference nor re-filtered here.
     */
    @Override
    public void onLiveFilterActivated() {
        String todayDateString = Format.DAY_FORMAT.format(new Date());
        for (Day day : mDaysList) {
            if (day.getDay_date().equals(todayDateString)) {
                mSelectedDay = day;
                mEventAdapter.displayEventsByDay(mSelectedDay);
                markDayInDaySelectionBar(day);
                break;
            }
        }
    }
    
    /**
     * Phone only: sets the filter button counter, then shows one removable chip per user filter.
     * Chips are inserted at position 0, so filters [A, B] appear as B, A. If every filter comes
     * from the context, the bar is hidden and the counter reset to 0; otherwise the list is pushed
     * down 50 dp to clear the bar.
     */
    private void addToActiveSlider() {

        //set counter for bubble
        mFilterButton.setCounter(mFilterList.size());

        if (mFilterList.size() > 0) {
            mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_bar).setVisibility(View.VISIBLE);
            mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).setVisibility(View.VISIBLE);
            final LinearLayout activeFilterLinearLayout = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);
            activeFilterLinearLayout.removeAllViews();

            int cmsFilterCount = 0;
            for (final AgendaFilterHelper.FilterData current : mFilterList) {
                // Context filters get no chip and cannot be removed here.
                if (current.isCmsFilter()) {
                    Log.e(TAG, "isCMS Filter skip");
                    cmsFilterCount++;
                    continue;
                }

                Log.w(TAG, "### addToActiveSlider");

                final View activeFilterView = mActivity.getLayoutInflater().inflate(R.layout.item_filter_active, activeFilterLinearLayout, false);
                LayerDrawable layerDrawable = (LayerDrawable) activeFilterView.getBackground();
                final GradientDrawable borderDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.border);
                final GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.background);

                // Real categories use their own colour for the chip border; the uncategorized
                // filter and every non-category filter use the separator colour.
                if (current.getType() == AgendaFilterHelper.eType.CATEGORY) {
                    if (current.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER)) {
                        borderDrawable.setColor(mColors.getSeparatorColor());
                    } else {
                        borderDrawable.setColor(current.getColor());
                    }
                } else {
                    borderDrawable.setColor(mColors.getSeparatorColor());
                }

                drawable.setColor(current.getColor());

                MeaMediumTextView filterNameMedium = (MeaMediumTextView) activeFilterView.findViewById(R.id.filterName);
                MeaIcoMoonTextView filterIconMoon = (MeaIcoMoonTextView) activeFilterView.findViewById(R.id.filterIcon);
                ImageView closeIcon = (ImageView)activeFilterView.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon);
                closeIcon.setContentDescription(L.str(R.string.tb_person_filter_remove, current.getName()));
                // Filters with an icon, and the uncategorized filter, use the font colour for text
                // and close icon. Other categories use the contrast colour on their own background
                // and leave the close icon untinted. mutate keeps the tint from spreading to other
                // views that share the drawable's state.
                if (current.getIcon() != null) {
                    filterIconMoon.setText(current.getIcon());
                    filterIconMoon.setTextColor(mColors.getFontColor());
                    filterIconMoon.setVisibility(View.VISIBLE);
                    filterNameMedium.setTextColor(mColors.getFontColor());
                    closeIcon.getDrawable().mutate().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
                } else {
                    if (current.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER)) {
                        filterNameMedium.setTextColor(mColors.getFontColor());
                        closeIcon.getDrawable().mutate().setColorFilter(mColors.getFontColor(), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        filterNameMedium.setTextColor(mColors.getCorporateContrastColor());
                        closeIcon.getDrawable().mutate().setColorFilter(null);
                    }
                }

                filterNameMedium.setText(current.getName());


                // Removing a chip drops its filter and view and updates the counter; when the list
                // becomes empty the bar is hidden and the list margin reset, and then the list,
                // empty state and day bar are refreshed.
                activeFilterView.findViewById(net.caldetra.mea.swjobmesse.R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout sliderContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.sliderContainer);

                        mFilterList.remove(current);
                        sliderContainer.removeView(activeFilterView);
                        mFilterButton.setCounter(mFilterList.size());

                        if (mFilterList.size() == 0) {
                            mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_bar).setVisibility(View.GONE);
                            mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).setVisibility(View.GONE);
                            ((RelativeLayout.LayoutParams) mEventList.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(0);
                        }
                        mEventAdapter.notifyDataSetChanged(mFilterList);
                        checkVisibility();
                        refreshDayList();
                    }
                });

                activeFilterLinearLayout.addView(activeFilterView, 0);
            }
            if (cmsFilterCount == mFilterList.size()) {
                mFilterButton.setCounter(0);
                mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_bar).setVisibility(View.GONE);
                mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) mEventList.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(0);
            } else {
                ((RelativeLayout.LayoutParams) mEventList.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(50);
            }
        } else {
            mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_bar).setVisibility(View.GONE);
            mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.active_filter_shadow).setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) mEventList.getLayoutParams()).topMargin = (int) Utils.convertDpToPixel(0);
        }
    }

    /**
     * Tablet panel item whose checkmark visibility is the on/off state: it starts checked when
     * isFilterActive finds the filter in mFilterList, and each click toggles it, updates the list
     * and the reset button, then refreshes the list, empty state and day bar.
     */
    private void addGeneralItemToFilter(final AgendaFilterHelper.FilterData filterData, boolean lastItem) {
        LinearLayout filterContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.generalContainer);

        View generalItemView = AgendaFilterHelper.generateIconAgendaFilterItem(filterData, filterContainer, AgendaFilterHelper.isFilterActive(filterData, mFilterList), lastItem);
        generalItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View checkMark = v.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);
                if (checkMark.getVisibility() == View.GONE) {
                    checkMark.setVisibility(View.VISIBLE);
                    mFilterList.add(filterData);
                    mResetFilterButton.setAlpha(1f);
                } else {
                    checkMark.setVisibility(View.GONE);
                    // Removal matches by value, because the stored object may come from an earlier
                    // onStart and differ from this one.
                    removeFilterItem(filterData);
                    if (mFilterList.size() == 0) {
                        mResetFilterButton.setAlpha(0.5f);
                    }
                }
                mEventAdapter.notifyDataSetChanged(mFilterList);
                checkVisibility();
                refreshDayList();
            }
        });
        filterContainer.addView(generalItemView);
    }

    /**
     * Builds the tablet category items: the uncategorized item always comes first, followed by the
     * categories, which are limited to the context's ids unless the context is planner-only or has
     * no ids. mCategoryCounter excludes the uncategorized item.
     */
    private void addCategoryItemToFilter() {
        final LinearLayout filterContainer = (LinearLayout) mScheduleView.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryContainer);
        filterContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
        filterContainer.removeAllViews();

        List<BlockCategory> blockCategories;

        if (scheduleContext != null && !scheduleContext.isPlannerOnly && scheduleContext.cats != null) {
            blockCategories = BlockQueries.getInstance().getBlockCategoriesPrefiltered(scheduleContext.cats);
        } else {
            blockCategories = BlockQueries.getInstance().getBlockCategories();
        }

        mCategoryCounter = blockCategories.size();


        // The uncategorized item is never flagged as the last item; only the final real category
        // is.
        final AgendaFilterHelper.FilterData unCatFilter = new AgendaFilterHelper.FilterData(null, AgendaFilterHelper.UNCATEGORIZED_FILTER, null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.CATEGORY);
        final View unCatView = AgendaFilterHelper.generateCircleAgendaFilterItem(unCatFilter, filterContainer, AgendaFilterHelper.isFilterActive(unCatFilter, mFilterList), false);

        unCatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View checkMark = unCatView.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);
                if (checkMark.getVisibility() == View.GONE) {
                    checkMark.setVisibility(View.VISIBLE);
                    mFilterList.add(unCatFilter);
                    mResetFilterButton.setAlpha(1f);
                } else {
                    checkMark.setVisibility(View.GONE);
                    removeFilterItem(unCatFilter);
                    if (mFilterList.size() == 0) {
                        mResetFilterButton.setAlpha(0.5f);
                    }
                }
                mEventAdapter.notifyDataSetChanged(mFilterList);
                checkVisibility();
                refreshDayList();
            }
        });

        filterContainer.addView(unCatView);

        for (int i = 0; i < mCategoryCounter; i++) {
            BlockCategory blockCategory = blockCategories.get(i);
            final AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData(null, blockCategory.getName(), blockCategory.getId(), Color.parseColor(blockCategory.getColor()), AgendaFilterHelper.eType.CATEGORY);
            
            boolean isFilterActive = AgendaFilterHelper.isFilterActive(filterData, mFilterList);
            // The last-item flag is true only for the final category in the list.
            View categoryView = AgendaFilterHelper.generateCircleAgendaFilterItem(filterData, filterContainer, isFilterActive, i == blockCategories.size() - 1);

            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View checkMark = v.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);
                    if (checkMark.getVisibility() == View.GONE) {
                        checkMark.setVisibility(View.VISIBLE);
                        mFilterList.add(filterData);
                        mResetFilterButton.setAlpha(1f);
                    } else {
                        checkMark.setVisibility(View.GONE);
                        removeFilterItem(filterData);
                        if (mFilterList.size() == 0) {
                            mResetFilterButton.setAlpha(0.5f);
                        }
                    }
                    mEventAdapter.notifyDataSetChanged(mFilterList);
                    checkVisibility();
                    refreshDayList();
                }
            });
            filterContainer.addView(categoryView);
        }
    }

    /**
     * Builds one tablet item per room returned; when the context names a room, only that room gets
     * an item. mRoomCounter still counts every returned room, so with 5 rooms and one match, one
     * item is shown and the section stays visible.
     */
    private void addRoomItemToFilter() {
        LinearLayout filterContainer = (LinearLayout) mScheduleView.findViewById(R.id.roomContainer);
        filterContainer.setBackgroundColor(mColors.getLighterBackgroundColor());
        filterContainer.removeAllViews();

        List<Block> rooms = BlockQueries.getInstance().getBlockRooms();

        mRoomCounter = rooms.size();

        for (int i = 0; i < mRoomCounter; i++) {
            Block block = rooms.get(i);
            if (scheduleContext.room == null || block.getRoom().equals(scheduleContext.room)) {
                final AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData(mRoomIcon, block.getRoom(), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.ROOM);

                boolean isFilterActive = AgendaFilterHelper.isFilterActive(filterData, mFilterList);
                View roomView = AgendaFilterHelper.generateIconAgendaFilterItem(filterData, filterContainer, isFilterActive, i == rooms.size() - 1);

                roomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View checkMark = v.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);
                        if (checkMark.getVisibility() == View.GONE) {
                            checkMark.setVisibility(View.VISIBLE);
                            mFilterList.add(filterData);
                            mResetFilterButton.setAlpha(1f);
                        } else {
                            checkMark.setVisibility(View.GONE);
                            removeFilterItem(filterData);
                            if (mFilterList.size() == 0) {
                                mResetFilterButton.setAlpha(0.5f);
                            }
                        }
                        mEventAdapter.notifyDataSetChanged(mFilterList);
                        checkVisibility();
                        refreshDayList();
                    }
                });
                filterContainer.addView(roomView);
            }
        }
    }

    /**
     * Matches on icon (both null or equal), name and colour, but not on id, and removes the first
     * match. The loop stops right after removing, since going on with the for-each iterator after
     * changing the list would throw ConcurrentModificationException.
     */
    private void removeFilterItem(final AgendaFilterHelper.FilterData filterData) {
        for (AgendaFilterHelper.FilterData filterDataItem : mFilterList) {
            if (((filterDataItem.getIcon() == null && filterData.getIcon() == null) || (filterDataItem.getIcon() != null && filterData.getIcon() != null && filterDataItem.getIcon().equals(filterData.getIcon())))
                    && filterDataItem.getName().equals(filterData.getName())
                    && filterDataItem.getColor() == filterData.getColor()) {
                mFilterList.remove(filterDataItem);
                break;
            }
        }
    }

    /**
     * After a user data sync, filters are re-applied to the list, the empty state is checked and
     * the day bar is rebuilt, because planner or booking content may have changed.
     */
    @Override
    public void onUserDataSyncFinished() {
        if (mEventAdapter != null) {
            mEventAdapter.notifyDataSetChanged(mFilterList);
        }
        checkVisibility();
        refreshDayList();
    }

}
