/*
 * Shows a day's agenda in a RecyclerView as five row kinds: a create-appointment row for a null
 * entry, a jump-to-current row, top-level sessions, sub-sessions and separators. Session and
 * sub-session rows also get swipe-out buttons for planner, reminder and booking. mEventDataList is
 * replaced in two ways: notifyDataSetChanged(List) turns the caller's filters plus the
 * ScheduleContext flags into a filter list and queries BlockQueries, while getFilter runs a text
 * search through SearchBlockAsyncTask and publishes the result. setScheduleContext must come
 * before any setter, filter or rebuild that reads scheduleContext, and displayEventsByDay supplies
 * the day those queries use. mSearchString, mDayPadding and mAllowSwipe carry search state into
 * binding.
 */
package net.caldetra.mea.view.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.ReminderQueries;
import net.caldetra.mea.interfaces.IOnResume;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.AgendaFilterHelper;
import net.caldetra.mea.util.BookingDialogHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.ReminderDialogHelper;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.ViewUtil;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.extensions.TopScroller;
import net.caldetra.mea.view.customViews.MeaDivider;
import net.caldetra.mea.view.customViews.MeaLinearLayout;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;
import net.caldetra.mea.view.fragments.ScheduleContext;

/**
 * Builds on the swipe adapter so mItemManger can track which swipe row is open, by position, and
 * implements Filterable for text search. Each row is described by an EventData object, and that
 * object's fields drive every bind decision below.
 */
public class EventListAdapterBase extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Shared filter settings: appointment row, planner-only, booking-only, sub-sessions, room and
     * categories. It is null until setScheduleContext runs. The planner, appointment and category
     * accessors, getCurrentlyDisplayingEventList, the search filter and notifyDataSetChanged(List)
     * all read through it, so setScheduleContext must be called first.
     */
    protected ScheduleContext scheduleContext;
    private static final String TAG = EventListAdapterBase.class.getSimpleName();
    /**
     * Rows on screen, in display order; a null element marks the create-appointment row.
     * publishResults and notifyDataSetChanged(List) replace the whole list, and the delete action
     * removes single entries from it. getItemCount treats a null list as empty, while getListSize
     * and getItemViewType call into it directly.
     */
    private List<EventData> mEventDataList;
    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    private MeaColor mColors = MeaColor.getInstance();
    /**
     * Text of the last search constraint. When non-empty, session and separator rows show a date
     * header at each change of day, and checkAndColorSearchTerm highlights matching text.
     */
    private String mSearchString = "";
    /**
     * When true, the row at position 0 shows its daySelectionPadding view. SearchBlockAsyncTask
     * turns it off for a real query and back on for a blank one. The create-appointment row checks
     * it without regard to position, and only on phones.
     */
    private boolean mDayPadding = false;
    /**
     * Day whose events are loaded when the list is rebuilt, or when a search starts from an empty
     * list. Only displayEventsByDay sets it, and that call triggers no reload. The
     * create-appointment row also passes it to a new CustomScheduleFragment.
     */
    private Day mCurrentDay = null;
    /**
     * Cleared at the start of every search pass and set again when the constraint is blank.
     * Session rows pass it to setSwipeEnabled on bind; sub-session rows do not read it.
     */
    private boolean mAllowSwipe = true;
    private FragmentManager mFragmentManager;
    private int mLayoutResourceId;

    /**
     * Filters in effect after the last notifyDataSetChanged(List): the caller's entries followed
     * by entries derived from scheduleContext. getFilterList returns this same list instance, so
     * callers see it change on the next rebuild.
     */
    private List<AgendaFilterHelper.FilterData> mFilterList = new ArrayList<>();
    /**
     * Unfiltered rows saved when a search begins and returned as the result of a blank query. It
     * is cleared once the constraint is blank again, so the next search takes a fresh snapshot.
     */
    private List<EventData> mCachedList = new ArrayList<>();

    private IOnResume mNotifier;
    /**
     * The jump-to-current row uses this to start a smooth scroll; while it is null, that row's
     * click does nothing.
     */
    private RecyclerView mRecyclerView;

    public void setOnResumeNotifier(final IOnResume notifier) {
        mNotifier = notifier;
    }

    /**
     * Only records the day. The list is not reloaded until notifyDataSetChanged(List) runs or a
     * search starts with an empty list.
     */
    public void displayEventsByDay(Day day) {
        mCurrentDay = day;
    }

    /**
     * Counts every row, including a leading create-appointment or jump-to-current row. Unlike
     * getItemCount, it has no null check on the list.
     */
    public int getListSize() {
        return mEventDataList.size();
    }

    /**
     * These accessors read and write the ScheduleContext object given to setScheduleContext, not a
     * copy. A change is therefore seen by every other holder of that object and takes effect on
     * the next rebuild or search.
     */
    public void setAppointmentAvailable(boolean value) {
        scheduleContext.isAppointmentAvailable = value;
    }

    public boolean isAppointmentAvailable() {
        return scheduleContext.isAppointmentAvailable;
    }

    public void setOnlyPlaner(boolean value) {
        scheduleContext.isPlannerOnly = value;
    }

    public boolean isOnlyPlanner() {
        return scheduleContext.isPlannerOnly;
    }

    /**
     * In notifyDataSetChanged(List), an id of 0L in this list stands for uncategorized events;
     * other ids are looked up as BlockCategory rows.
     */
    public void setCatFilter(List<Long> catFilter) {
        scheduleContext.cats = catFilter;
    }

    public void setScheduleContext(ScheduleContext sc){
        scheduleContext = sc;
    }

    public void setDayPadding(boolean value) {
        mDayPadding = value;
    }

    /**
     * Only the most recent RecyclerView is kept, so attaching the adapter to a second list
     * replaces the reference used for jump scrolling.
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;
    }

    /**
     * Classifies a row by checks in a fixed order. A null entry is the create-appointment row, and
     * type jumpToCurrent is the jump row. Type event whose block parent id is null, the text null
     * or empty is a session. Type separator is a separator, and everything else is a sub-session,
     * such as an event with parent id 42. The parent-id test runs before the separator test, so
     * separator rows also need a non-null mBlock.
     */
    @Override
    public int getItemViewType(int position) {
        if (mEventDataList.get(position) == null) {
            return MY_PLANNER;
        }

        if (mEventDataList.get(position).mEvent.getType().equals("jumpToCurrent")) {
            return JUMP_TO_CURRENT;
        } else if ((mEventDataList.get(position).mBlock.getParent_id() == null || mEventDataList.get(position).mBlock.getParent_id().equals(("null")) || mEventDataList.get(position).mBlock.getParent_id().isEmpty()) && mEventDataList.get(position).mEvent.getType().equals("event")) {
            return SESSION;
        } else if (mEventDataList.get(position).mEvent.getType().equals("separator")) {
            return SEPARATOR;
        } else {
            return SUB_SESSION;
        }
    }

    /**
     * Types of the timetable
     */
    private final static int MY_PLANNER = 0;
    private final static int SESSION = 1;
    private final static int SUB_SESSION = 2;
    private final static int SEPARATOR = 3;
    private final static int JUMP_TO_CURRENT = 4;

    /**
     * Inflates one layout per row kind. The jump row's background and headline icon colors are
     * applied here, not in onBindViewHolder, because they do not depend on row data. Any view type
     * other than these five yields null, and getItemViewType returns only these five.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view;

        switch (viewType) {
            case MY_PLANNER: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_my_planner, parent, false);
                return new MyPlannerViewHolder(view);
            }
            case SESSION: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
                return new SessionViewHolder(view);
            }
            case SUB_SESSION: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_subsession, parent, false);
                return new SubSessionViewHolder(view);
            }
            case SEPARATOR: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_separator, parent, false);
                return new SeparatorViewHolder(view);
            }

            case JUMP_TO_CURRENT: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_jump_to_current, parent, false);

                JumpToCurrentViewHolder viewHolder = new JumpToCurrentViewHolder(view);

                viewHolder.baseLayout.setBackgroundColor(mColors.getBackgroundColor());
                ViewUtil.Companion.colorTextViewDrawable(viewHolder.headline, mColors.getCorporateLinkColor());

                return viewHolder;
            }

            default:
                return null;
        }
    }

    /**
     * Binds by the same view type that created the holder, so each cast matches. Session and
     * sub-session binding follow the same sequence: planner flag, reminder and booking callbacks,
     * swipe listener, button states, time, title, speakers, room, click target and accessibility
     * text. Each step overwrites state a recycled holder may still carry from another position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        MyPlannerViewHolder myPlannerViewHolder;
        SessionViewHolder sessionViewHolder;
        SubSessionViewHolder subSessionViewHolder;
        SeparatorViewHolder separatorViewHolder;

        switch (getItemViewType(position)) {
            case MY_PLANNER: {
                myPlannerViewHolder = (MyPlannerViewHolder) viewholder;

                // The spacer above the create-appointment row appears only on phones; on tablets
                // it stays hidden even when mDayPadding is set.
                if (mDayPadding && !Utils.isTablet(Controller.getInstance().getCurrentActivity())) {
                    myPlannerViewHolder.dayPadding.setVisibility(View.VISIBLE);
                    myPlannerViewHolder.dayPadding.setBackgroundColor(mColors.getBackgroundColor());
                } else {
                    myPlannerViewHolder.dayPadding.setVisibility(View.GONE);
                }

                myPlannerViewHolder.eventListEntry.setBackgroundColor(mColors.getLighterBackgroundColor());

                myPlannerViewHolder.addMyPlanerIcon.setTextColor(mColors.getCorporateLinkColor());
                AccessibilityHelper.Companion.blockFocus(myPlannerViewHolder.addMyPlanerIcon);
                myPlannerViewHolder.addMyPlanerCross.setTextColor(mColors.getCorporateLinkColor());
                myPlannerViewHolder.addMyPlanerCross.setTypeface(Typeface.DEFAULT_BOLD);
                myPlannerViewHolder.addMyPlanerText.setText(L.get(LKey.SCHEDULE_LBL_CREATE_OWN_APPOINTMENT));
                myPlannerViewHolder.addMyPlanerText.setTypeface(TypeFaces.bold);
                myPlannerViewHolder.addMyPlanerText.setTextColor(mColors.getCorporateLinkColor());

                // Opens an empty appointment editor for mCurrentDay, flagged with
                // setComingFromList(true), through the ViewController.
                myPlannerViewHolder.eventListEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        CustomScheduleFragment customScheduleFragment = new CustomScheduleFragment(mCurrentDay);
                        customScheduleFragment.setComingFromList(true);
                        ViewController.getInstance().changeFragment(customScheduleFragment, true, true, false);
                    }
                });

                // Uses a bottom margin of 0 when a jump-to-current row follows this one (see
                // isPlannerAndJumperShown), otherwise 20 dp. The top margin is 10 dp in both
                // cases. Both values are converted to pixels and truncated to int.
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) (myPlannerViewHolder.plannerLayout.getLayoutParams());
                float marginBottom = (isPlannerAndJumperShown(mEventDataList)) ? 0 : Utils.convertDpToPixel(20);
                mp.setMargins(0, (int) Utils.convertDpToPixel(10), 0, (int) marginBottom);
                myPlannerViewHolder.plannerLayout.setLayoutParams(mp);

                break;
            }
            case SESSION: {
                sessionViewHolder = (SessionViewHolder) viewholder;
                EventData eventData = mEventDataList.get(position);

                // Recomputed on every bind and written back into the EventData. Custom events
                // always count as planned; blocks count only when both the block's and the event's
                // planner flags are set. Later steps read mIsInPlaner for icon, background and
                // accessibility text.
                if (mEventDataList.get(position).mIsCustomEvent
                        || (mEventDataList.get(position).mBlock.getInPlaner()
                        && mEventDataList.get(position).mEvent.getIsInPlanner())) {
                    eventData.mIsInPlaner = true;
                } else {
                    eventData.mIsInPlaner = false;
                }

                // Renders reminder state, and is also the callback handed to the reminder dialog
                // so the dialog can redraw this row. Both views are hidden first. The action
                // button then appears only for upcoming events with a logged-in user. A null
                // reminder shows the outline icon. Otherwise the filled icon and a badge appear,
                // and the badge text replaces %@ in the short-minutes label with the span, so a
                // span of 15 puts 15 there.
                ReminderDialogHelper.ReminderHelperCb rHCb = new ReminderDialogHelper.ReminderHelperCb(){
                    @Override
                    public void onReminderUpdate(final Reminder reminder){
                        sessionViewHolder.reminderLayout.setVisibility(View.GONE);
                        sessionViewHolder.reminderActionIconLayout.setVisibility(View.GONE);
                        if(eventData.isUpcoming() && UserManager.INSTANCE.isLoggedIn()) {
                            sessionViewHolder.reminderActionIconLayout.setVisibility(View.VISIBLE);
                            if (reminder == null) {
                                sessionViewHolder.reminderActionIcon.setImageDrawable(sessionViewHolder.reminderActionIcon.getResources().getDrawable(R.drawable.reminder));
                                sessionViewHolder.reminderLayout.setVisibility(View.GONE);
                                sessionViewHolder.reminderActionIconLayout.setContentDescription(L.get(LKey.ED_BTN_REMINDER));
                            } else {
                                sessionViewHolder.reminderActionIconLayout.setContentDescription(L.get(LKey.REMINDER_LBL_EDIT_TITLE));
                                sessionViewHolder.reminderActionIcon.setImageDrawable(sessionViewHolder.reminderActionIcon.getResources().getDrawable(R.drawable.reminder_filled));
                                sessionViewHolder.reminderLayout.setVisibility(View.VISIBLE);
                                sessionViewHolder.reminderIcon.setImageDrawable(sessionViewHolder.reminderIcon.getResources().getDrawable(R.drawable.reminder_filled));
                                sessionViewHolder.reminderIcon.setColorFilter(mColors.getReminderColor(), PorterDuff.Mode.SRC_ATOP);
                                String reminderTime = L.get(LKey.GENERAL_LBL_MIN_PLACEHOLDER_SHORT).replace("%@", String.valueOf(reminder.getRemindSpan()));
                                sessionViewHolder.reminderTime.setText(reminderTime);
                                sessionViewHolder.reminderTime.setContentDescription(L.get(LKey.ED_BTN_REMINDER) + ": " + reminderTime);
                                sessionViewHolder.reminderTime.setTextColor(mColors.getReminderColor());
                                sessionViewHolder.reminderTime.setTypeface(TypeFaces.bold);
                            }
                        } else {
                            sessionViewHolder.reminderActionIconLayout.setVisibility(View.GONE);
                            sessionViewHolder.reminderLayout.setVisibility(View.GONE);
                        }
                    }
                };
                // Callback for the booking dialog. For a booked block, the swipe button and the
                // inline icon both switch to the filled icon, and the row takes the corporate
                // color at 15 percent alpha. An unbooked block reverts to outline icons and the
                // lighter background.
                BookingDialogHelper.BookingHelperCb bCb = new BookingDialogHelper.BookingHelperCb() {
                    @Override
                    public void onBookingUpdate(final Block block) {
                        if (block.getIsBooked()) {
                            sessionViewHolder.bookingActionIcon.setImageResource(R.drawable.booking_filled);
                            sessionViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
                            sessionViewHolder.bookingIcon.setImageResource(R.drawable.booking_filled);
                            sessionViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
                            sessionViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                        } else {
                            sessionViewHolder.bookingActionIcon.setImageResource(R.drawable.booking);
                            sessionViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
                            sessionViewHolder.bookingIcon.setImageResource(R.drawable.booking);
                            sessionViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
                            sessionViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
                        }
                    }
                };

                // Custom events and blocks keep reminders in separate lookups, so the id and the
                // query are chosen together from mIsCustomEvent.
                long id = eventData.mIsCustomEvent ? eventData.mCustomEvent.getId() : eventData.mBlock.getId();
                Reminder rbuff;
                if(eventData.mIsCustomEvent){
                    rbuff = ReminderQueries.getInstance().getReminderForCustomEvent(id);
                }else {
                    rbuff = ReminderQueries.getInstance().getReminderForBlock(id);
                }
                // Draws the stored reminder state once at bind time; onStartOpen repeats the
                // lookup each time the row is swiped.
                rHCb.onReminderUpdate(rbuff);

                // Swiping is switched off while a search runs (mAllowSwipe false). In PullOut
                // mode, bottomLayout is revealed from the right edge.
                sessionViewHolder.swipeLayout.setSwipeEnabled(mAllowSwipe);
                sessionViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                sessionViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, sessionViewHolder.bottomLayout);
                sessionViewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onClose(final SwipeLayout layout) {
                        // Closing removes the three button listeners, so the hidden action panel
                        // cannot fire; onOpen attaches fresh ones each time the panel is revealed.
                        sessionViewHolder.myPlanerActionIconLayout.setOnClickListener(null);
                        sessionViewHolder.reminderActionIconLayout.setOnClickListener(null);
                        sessionViewHolder.bookingActionIconLayout.setOnClickListener(null);
                    }

                    @Override
                    public void onStartOpen(final SwipeLayout layout) {
                        // Re-reads the reminder as the row starts to open, so a reminder changed
                        // elsewhere since the bind is shown before the buttons become active.
                        Reminder rbuff;
                        if(eventData.mIsCustomEvent){
                            rbuff = ReminderQueries.getInstance().getReminderForCustomEvent(id);
                        }else {
                            rbuff = ReminderQueries.getInstance().getReminderForBlock(id);
                        }
                        rHCb.onReminderUpdate(rbuff);
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        // For a custom event, this button deletes it after confirmation. For a
                        // block, it toggles planner membership when the event allows planner use;
                        // otherwise it only shows an invalid-action toast. Every path ends by
                        // closing the row, which runs onClose and removes these listeners.
                        sessionViewHolder.myPlanerActionIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                if(eventData.mIsCustomEvent){
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
                                    alertDialogBuilder.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
                                    alertDialogBuilder.setPositiveButton(L.get(LKey.GENERAL_BTN_YES), (dialog, which) -> {
                                        // Soft delete: the custom event is marked deleted,
                                        // non-temporary and pending sync, with a modification
                                        // stamp in whole Unix seconds (1234567 ms becomes 1234).
                                        // It is written to the database before syncUserData is
                                        // requested, and only then removed from the list before
                                        // the whole list is redrawn.
                                        eventData.mCustomEvent.setModifiedUnixTs(String.valueOf(System.currentTimeMillis()/1000));
                                        eventData.mCustomEvent.setDeleted(true);
                                        eventData.mCustomEvent.setIsTemp(false);
                                        eventData.mCustomEvent.setNeedSync(true);
                                        DatabaseController.getDaoSession().getCustomEventDao().update(eventData.mCustomEvent);
                                        UserDataController.INSTANCE.syncUserData();
                                        // Removes by object, not by position, so the entry is
                                        // still found if rows before it changed after the bind.
                                        mEventDataList.remove(eventData);
                                        notifyDataSetChanged();
                                    });
                                    alertDialogBuilder.setNegativeButton(L.get(LKey.GENERAL_BTN_NO), (dialog, which) -> {
                                    });
                                    alertDialogBuilder.setMessage(L.get(LKey.PLANNER_ALERT_MSG_DELETE));

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                } else {
                                    if(eventData.mEvent.getPlanner()) {
                                        // Membership is checked through UserDataHelper at click
                                        // time, not from mIsInPlaner. The row's tint, icon and
                                        // accessibility text are then updated directly, without a
                                        // rebind.
                                        if(!UserDataHelper.isInPlaner(eventData.mBlock)){
                                            UserDataHelper.addToSchedule(eventData.mBlock);
                                            Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.PLANNER_MSG_ADDED), Toast.LENGTH_SHORT).show();
                                            sessionViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                                            sessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
                                            sessionViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + " " + L.get(LKey.GENERAL_BTN_DELETE));
                                        } else {
                                            UserDataHelper.removeFromSchedule(eventData.mBlock);
                                            Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.PLANNER_MSG_REMOVED), Toast.LENGTH_SHORT).show();
                                            sessionViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
                                            sessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
                                            sessionViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.PLANNER_BTN_CREATE));
                                        }
                                        sessionViewHolder.myPlanerActionIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                                    } else {
                                        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.SCHEDULE_ALERT_MSG_INVALID_ACTION), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                sessionViewHolder.swipeLayout.close();
                            }
                        });

                        sessionViewHolder.reminderActionIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Opens the reminder editor with the same custom-or-block id
                                // choice as the bind, passing rHCb so the dialog can redraw this
                                // row's reminder state.
                                ReminderDialogHelper.createReminderDialog(eventData.mIsCustomEvent ? eventData.mCustomEvent.getId() : eventData.mBlock.getId(), eventData.mIsCustomEvent,rHCb).show();
                                sessionViewHolder.swipeLayout.close();
                            }
                        });
                        sessionViewHolder.bookingActionIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // The booking dialog always receives the block id, together with
                                // bCb so it can update the icons and background.
                                BookingDialogHelper.createBookingDialog(eventData.mBlock.getId(), bCb).show();
                                sessionViewHolder.swipeLayout.close();
                            }
                        });
                    }

                    @Override
                    public void onHandRelease(final SwipeLayout layout, final float xvel, final float yvel) {
                    }

                    @Override
                    public void onStartClose(final SwipeLayout layout) {
                    }

                    @Override
                    public void onUpdate(final SwipeLayout layout, final int leftOffset, final int topOffset) {
                    }
                });
                // Pre-sets the reminder button's visibility and tint from the same login and
                // upcoming test used in rHCb. The button's panel background is the reminder color
                // at 15 percent alpha in every case.
                if(UserManager.INSTANCE.isLoggedIn() && eventData.isUpcoming()) {
                    sessionViewHolder.reminderActionIcon.setColorFilter(mColors.getReminderColor(), PorterDuff.Mode.SRC_ATOP);
                    sessionViewHolder.reminderActionIconLayout.setVisibility(View.VISIBLE);
                }else {
                    sessionViewHolder.reminderActionIconLayout.setVisibility(View.GONE);
                }
                sessionViewHolder.reminderActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getReminderColor(), 0.15f));
                // Custom events get a trash icon tinted with failColor. Blocks get a planner icon,
                // filled when mIsInPlaner is set, tinted with the corporate background color.
                if(eventData.mIsCustomEvent) {
                    sessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.delete_trash);
                    sessionViewHolder.myPlanerActionIcon.setColorFilter(sessionViewHolder.myPlanerActionIcon.getResources().getColor(R.color.failColor));
                    sessionViewHolder.myPlanerActionIconLayout.setBackgroundColor(mColors.changeAlpha(sessionViewHolder.myPlanerActionIcon.getResources().getColor(R.color.failColor), 0.15f));
                }else {
                    if(eventData.mIsInPlaner) {
                        sessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
                    }else {
                        sessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
                    }
                    sessionViewHolder.myPlanerActionIcon.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                    sessionViewHolder.myPlanerActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                }
                // Runs after the branch above, so its icon replaces the one chosen there, and
                // UserDataHelper decides the button's accessibility text. The row background it
                // sets is overwritten again by the mIsInPlaner check further down, so the final
                // tint follows mIsInPlaner.
                if(UserDataHelper.isInPlaner(eventData.mBlock)) {
                    sessionViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                    sessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
                    sessionViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + " " + L.get(LKey.GENERAL_BTN_DELETE));
                }else {
                    sessionViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
                    sessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
                    sessionViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.PLANNER_BTN_CREATE));
                }
                // Swipe booking button: needs a logged-in user, booking enabled in preferences, a
                // bookable or booked event, and isUpcoming true. A booked event shows the filled
                // icon, a full one hides the button, and otherwise the outline icon shows. A
                // booked event for which isUpcoming is false therefore has no button here.
                boolean isBookingEnabled = UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && (eventData.mIsBookedAble || eventData.mIsBooked) && eventData.isUpcoming();
                if(isBookingEnabled) {
                    if(eventData.mIsBooked) {
                        sessionViewHolder.bookingActionIcon.setImageResource(R.drawable.booking_filled);
                        sessionViewHolder.bookingActionIcon.setColorFilter(mColors.getBookingColor(), PorterDuff.Mode.SRC_ATOP);
                        sessionViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
                        sessionViewHolder.bookingActionIconLayout.setVisibility(View.VISIBLE);
                    } else if (eventData.mIsBookingFull) {
                        sessionViewHolder.bookingActionIconLayout.setVisibility(View.GONE);
                    } else {
                        sessionViewHolder.bookingActionIcon.setImageResource(R.drawable.booking);
                        sessionViewHolder.bookingActionIcon.setColorFilter(mColors.getBookingColor(), PorterDuff.Mode.SRC_ATOP);
                        sessionViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
                        sessionViewHolder.bookingActionIconLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    sessionViewHolder.bookingActionIconLayout.setVisibility(View.GONE);
                }
                sessionViewHolder.bookingActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getBookingColor(), 0.15f));

                // The holder does not cache daySelectionPadding, so it is looked up on each bind.
                // Only position 0 shows it, and only when mDayPadding is set.
                if (position == 0 && mDayPadding == true) {
                    sessionViewHolder.view.findViewById(R.id.daySelectionPadding).setVisibility(View.VISIBLE);
                    sessionViewHolder.view.findViewById(R.id.daySelectionPadding).setBackgroundColor(mColors.getBackgroundColor());
                } else {
                    sessionViewHolder.view.findViewById(R.id.daySelectionPadding).setVisibility(View.GONE);
                }

                // During a search, a date header marks the first row of each day. The header is
                // hidden when the previous row is the null create-appointment row or has the same
                // day_date. For rows with days A, A, B, headers appear at positions 0 and 2.
                if (mSearchString != null && !mSearchString.isEmpty()) {
                    if (position != 0 && (mEventDataList.get(position - 1) == null || eventData.mDay.getDay_date().equals(mEventDataList.get(position - 1).mDay.getDay_date()))) {
                        sessionViewHolder.searchLabelDate.setVisibility(View.GONE);
                    } else {
                        sessionViewHolder.searchLabelDate.setVisibility(View.VISIBLE);
                        sessionViewHolder.searchLabelDate.setText(getDateFormated(eventData.mDay.getDay_date()));
                        sessionViewHolder.searchLabelDate.setBackgroundColor(mColors.getCorporateBackgroundColor());
                        sessionViewHolder.searchLabelDate.setTextColor(mColors.getCorporateContrastColor());
                    }
                } else {
                    sessionViewHolder.searchLabelDate.setVisibility(View.GONE);
                }

                if (eventData.mIsInPlaner) {
                    sessionViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                } else {
                    sessionViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
                }

                // contentDescription collects the accessibility text piece by piece. Without an
                // end time, only the start time shows and the divider and end time are hidden.
                // With an end time, start, dash and end are shown, and the text begins with a
                // comma, as in ", start - end".
                String contentDescription = "";
                if (!Utils.hasContent(eventData.mEndTime)) {
                    String formatedStartTime = Format.convert(eventData.mStartTime, Format.eDateTimeFormats.time);
                    sessionViewHolder.timeDivider.setVisibility(View.GONE);
                    sessionViewHolder.endTime.setVisibility(View.GONE);
                    sessionViewHolder.startTime.setText(formatedStartTime);
                    sessionViewHolder.startTime.setTypeface(TypeFaces.bold);
                    contentDescription += formatedStartTime;
                } else {
                    String formatedStartTime = Format.convert(eventData.mStartTime, Format.eDateTimeFormats.time);
                    String formatedEndTime = Format.convert(eventData.mEndTime, Format.eDateTimeFormats.time);
                    sessionViewHolder.startTime.setVisibility(View.VISIBLE);
                    sessionViewHolder.startTime.setText(formatedStartTime);
                    sessionViewHolder.startTime.setTextColor(mColors.getFontColor());
                    sessionViewHolder.startTime.setTypeface(TypeFaces.bold);
                    sessionViewHolder.timeDivider.setVisibility(View.VISIBLE);
                    sessionViewHolder.timeDivider.setBackgroundColor(mColors.getFontColor());
                    sessionViewHolder.timeDivider.setContentDescription("-");
                    sessionViewHolder.endTime.setVisibility(View.VISIBLE);
                    sessionViewHolder.endTime.setTextColor(mColors.getFontColor());
                    sessionViewHolder.endTime.setText(formatedEndTime);
                    sessionViewHolder.endTime.setTypeface(TypeFaces.bold);
                    contentDescription += ", " + formatedStartTime + " - " + formatedEndTime;
                }

                if (eventData.isRunning()) {
                    sessionViewHolder.running.setVisibility(View.VISIBLE);
                    sessionViewHolder.running.setText(L.get(LKey.SCHEDULE_LBL_LIVE));
                    sessionViewHolder.running.setTypeface(TypeFaces.bold);
                    sessionViewHolder.running.setTextColor(mColors.getCorporateContrastColor());
                    // mutate() gives this badge its own drawable state, so the color filter does
                    // not spread to other views sharing the same drawable resource. The live label
                    // is also appended to the accessibility text.
                    sessionViewHolder.running.getBackground().mutate().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                    contentDescription += ", " + L.get(LKey.SCHEDULE_LBL_LIVE);
                } else {
                    sessionViewHolder.running.setVisibility(View.GONE);
                }

                sessionViewHolder.title.setTextColor(mColors.getFontColor());
                sessionViewHolder.title.setTypeface(TypeFaces.bold);
                sessionViewHolder.title.setText(Utils.prepareContent(eventData.mEvent.getName()));


                // The planner label is appended in parentheses directly after the title, with no
                // space between them.
                if(eventData.mIsInPlaner){
                    contentDescription += ", " + Utils.prepareContent(eventData.mEvent.getName()) + "(" + L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + ")";
                }else {
                    contentDescription += ", " + Utils.prepareContent(eventData.mEvent.getName());
                }
                // Runs after setText, so a matching term replaces the plain title with a
                // highlighted copy; with no match, the plain text stays.
                checkAndColorSearchTerm(sessionViewHolder.title, eventData.mEvent.getName(), mSearchString);

                sessionViewHolder.speakers.setTextColor(mColors.getFontColor());
                // Speakers take precedence. A custom event without speakers shows its description
                // instead, which must then be non-null because isEmpty is called on it.
                if (Utils.hasContent(eventData.mSpeakers)) {
                    sessionViewHolder.speakers.setVisibility(View.VISIBLE);
                    sessionViewHolder.speakers.setText(Utils.prepareContent(eventData.mSpeakers));
                    sessionViewHolder.speakers.setContentDescription(L.get(LKey.ED_LBL_SPEAKER) + ": " + Utils.prepareContent(eventData.mSpeakers));
                    contentDescription += ", " + L.get(LKey.ED_LBL_SPEAKER) + ": " + Utils.prepareContent(eventData.mSpeakers);
                    checkAndColorSearchTerm(sessionViewHolder.speakers, eventData.mSpeakers, mSearchString);
                } else if (eventData.mIsCustomEvent && !eventData.mCustomEvent.getDescription().isEmpty()) {
                    sessionViewHolder.speakers.setVisibility(View.VISIBLE);
                    sessionViewHolder.speakers.setText(eventData.mCustomEvent.getDescription());
                    contentDescription += ", " + eventData.mCustomEvent.getDescription();
                } else {
                    sessionViewHolder.speakers.setVisibility(View.GONE);
                }

                // A room is shown with the location glyph. A custom event without a room shows the
                // own-appointment label, a different glyph and the link color. Otherwise the room
                // line is hidden.
                if (Utils.hasContent(eventData.mRoom)) {
                    sessionViewHolder.roomLayout.setVisibility(View.VISIBLE);
                    sessionViewHolder.room.setText(eventData.mRoom);
                    sessionViewHolder.room.setTextColor(mColors.getLighterFontColor());
                    sessionViewHolder.roomIcon.setTextColor(mColors.getLighterFontColor());
                    sessionViewHolder.roomIcon.setText("\uE9f4");
                    sessionViewHolder.roomIcon.setContentDescription(L.get(LKey.GENERAL_LBL_LOCATION) + ":");
                    contentDescription += ", " + L.get(LKey.GENERAL_LBL_LOCATION) + ": " + eventData.mRoom;
                } else if (eventData.mIsCustomEvent) {
                    sessionViewHolder.roomLayout.setVisibility(View.VISIBLE);
                    sessionViewHolder.room.setText(L.get(LKey.SCHEDULE_LBL_OWN_APPOINTMENT));
                    sessionViewHolder.room.setTextColor(mColors.getCorporateLinkColor());
                    sessionViewHolder.roomIcon.setTextColor(mColors.getCorporateLinkColor());
                    sessionViewHolder.roomIcon.setText("\uEA0F");
                    sessionViewHolder.roomIcon.setContentDescription(L.get(LKey.GENERAL_LBL_LOCATION) + ":");

                    contentDescription += ", " + L.get(LKey.GENERAL_LBL_LOCATION) + ": " + L.get(LKey.SCHEDULE_LBL_OWN_APPOINTMENT);
                } else {
                    sessionViewHolder.roomLayout.setVisibility(View.GONE);
                }

                // The click target is rebound on every bind because holders are reused across
                // custom events and blocks. Block rows hide the keyboard first, then open the
                // details fragment through setComingFromListAttribute, which subclasses can
                // override.
                if (eventData.mIsCustomEvent) {
                    sessionViewHolder.eventListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            CustomScheduleFragment customScheduleFragment = new CustomScheduleFragment(eventData.mCustomEvent.getId(), eventData.mDay);
                            customScheduleFragment.setComingFromList(true);

                            ViewController.getInstance().changeFragment(customScheduleFragment, true, false);
                        }
                    });
                } else {
                    sessionViewHolder.eventListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            Utils.hideKeyboard(view, Controller.getInstance().getCurrentActivity());

                            EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(eventData.mEvent.getId(), eventData.mBlock.getId());
                            setComingFromListAttribute(eventDetailsFragment);
                            ViewController.getInstance().changeFragment(eventDetailsFragment, true, true);
                        }
                    });
                }

                // The category strip is cleared first, because a recycled holder still holds the
                // previous row's children. Each category adds a view with weight 1, so categories
                // share the strip equally. Colors come from Color.parseColor, which throws
                // IllegalArgumentException on a malformed color. Names are joined with commas and
                // no spaces, e.g. Alpha,Beta. Custom events and blocks without categories get a 1
                // dp divider instead.
                LinearLayout categoryLayout = (LinearLayout) sessionViewHolder.swipeLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryLayout);
                categoryLayout.removeAllViews();
                int catCount = eventData.mIsCustomEvent ? 0 : eventData.mBlock.getHaveBlockCategory().size();
                if (catCount > 0) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    BlockHaveBlockCategory haveBlockCategory;
                    View categoryView;
                    LinearLayout.LayoutParams parameters;
                    StringBuilder catNames = new StringBuilder();

                    for (int i = 0; i < catCount; i++) {
                        haveBlockCategory = eventData.mBlock.getHaveBlockCategory().get(i);
                        categoryView = new View(Controller.getInstance().getCurrentActivity());

                        parameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        parameters.weight = 1f;

                        categoryView.setLayoutParams(parameters);
                        categoryView.setBackgroundColor(Color.parseColor(haveBlockCategory.getBlockCategory().getColor()));

                        catNames.append(haveBlockCategory.getBlockCategory().getName());
                        if (i != catCount - 1) {
                            catNames.append(",");
                        }
                        categoryLayout.addView(categoryView);
                    }

                    contentDescription += ", " + L.get(LKey.ED_LBL_CATEGORY) + ": " + catNames.toString();
                } else {
                    MeaDivider categoryDivider = new MeaDivider(Controller.getInstance().getCurrentActivity());
                    LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(1), LinearLayout.LayoutParams.MATCH_PARENT);
                    categoryDivider.setLayoutParams(parameters);
                    categoryLayout.addView(categoryDivider);
                }

                // Inline booking icon, tested separately from the swipe button. This test also
                // requires isBookingDisabled to be false, and a booked event qualifies even when
                // not upcoming, because && binds tighter than ||. A booked past event thus shows
                // the inline icon while its swipe button stays hidden.
                boolean isBookingActive = UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && !eventData.isBookingDisabled && (eventData.mIsBookedAble && eventData.isUpcoming() || eventData.mIsBooked);
                if (isBookingActive) {
                    if (eventData.mIsBooked) {
                        sessionViewHolder.bookingIcon.setImageResource(R.drawable.booking_filled);
                        contentDescription += ", " + L.get(LKey.SCHEDULE_LBL_BOOKED);
                        sessionViewHolder.bookingIcon.setColorFilter(mColors.getBookingColor());
                    } else if (eventData.mIsBookingFull) {
                        sessionViewHolder.bookingIcon.setImageResource(R.drawable.booking);
                        sessionViewHolder.bookingIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
                        contentDescription += ", " + L.get(LKey.SCHEDULE_LBL_BOOKED_OUT);
                    } else {
                        sessionViewHolder.bookingIcon.setImageResource(R.drawable.booking);
                        contentDescription += ", " + L.get(LKey.SCHEDULE_LBL_BOOKABLE);
                        sessionViewHolder.bookingIcon.setColorFilter(mColors.getBookingColor());
                    }
                    sessionViewHolder.bookingIcon.setVisibility(View.VISIBLE);

                    // The content keeps a 35 dp right margin while the icon shows and 16 dp
                    // without it. The params object is modified and set back so a new layout pass
                    // is requested.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sessionViewHolder.contentLayout.getLayoutParams();
                    layoutParams.rightMargin = (int) Utils.convertDpToPixel(35);
                    sessionViewHolder.contentLayout.setLayoutParams(layoutParams);
                } else {
                    sessionViewHolder.bookingIcon.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sessionViewHolder.contentLayout.getLayoutParams();
                    layoutParams.rightMargin = (int) Utils.convertDpToPixel(16);
                    sessionViewHolder.contentLayout.setLayoutParams(layoutParams);
                }

                // The last row gets 110 dp of extra bottom margin. Every other row resets it to 0,
                // since a recycled holder may have been the last row before.
                if (mEventDataList.size() - 1 == position) {
                    ((LinearLayout.LayoutParams) sessionViewHolder.swipeLayout.getLayoutParams()).bottomMargin = (int) Utils.convertDpToPixel(110);
                } else {
                    ((LinearLayout.LayoutParams) sessionViewHolder.swipeLayout.getLayoutParams()).bottomMargin = 0;
                }
                sessionViewHolder.eventListItem.setContentDescription(contentDescription);

                // Registers this position's SwipeLayout with the swipe adapter's item manager,
                // which tracks open and closed rows by position.
                mItemManger.bindView(sessionViewHolder.swipeLayout, position);
                break;
            }
            // Follows the session steps, with these differences. Reminders are always looked up
            // with getReminderForBlock, and swipe is not tied to mAllowSwipe. The panel uses
            // LayDown mode, and custom events get no trash icon or delete action. There is no day
            // padding or search date header, and the filled state of the swipe booking button
            // follows mIsInPlaner.
            case SUB_SESSION: {
                subSessionViewHolder = (SubSessionViewHolder) viewholder;
                EventData eventData = mEventDataList.get(position);

                if (mEventDataList.get(position).mIsCustomEvent
                        || (mEventDataList.get(position).mBlock.getInPlaner()
                        && mEventDataList.get(position).mEvent.getIsInPlanner())) {
                    eventData.mIsInPlaner = true;
                } else {
                    eventData.mIsInPlaner = false;
                }

                // Same as the session callback, except that no accessibility text is set. Both
                // views are hidden at the start, so the not-upcoming case needs no else branch.
                ReminderDialogHelper.ReminderHelperCb rHCb = new ReminderDialogHelper.ReminderHelperCb(){
                    @Override
                    public void onReminderUpdate(final Reminder reminder){
                        subSessionViewHolder.reminderActionIconLayout.setVisibility(View.GONE);
                        subSessionViewHolder.reminderLayout.setVisibility(View.GONE);
                        if(eventData.isUpcoming() && UserManager.INSTANCE.isLoggedIn()) {
                            subSessionViewHolder.reminderActionIconLayout.setVisibility(View.VISIBLE);
                            if (reminder == null) {
                                subSessionViewHolder.reminderActionIcon.setImageDrawable(subSessionViewHolder.reminderActionIcon.getResources().getDrawable(R.drawable.reminder));
                                subSessionViewHolder.reminderLayout.setVisibility(View.GONE);
                                subSessionViewHolder.reminderActionIconLayout.setContentDescription(L.get(LKey.ED_BTN_REMINDER));
                            } else {
                                subSessionViewHolder.reminderActionIcon.setImageDrawable(subSessionViewHolder.reminderActionIcon.getResources().getDrawable(R.drawable.reminder_filled));
                                subSessionViewHolder.reminderLayout.setVisibility(View.VISIBLE);
                                subSessionViewHolder.reminderIcon.setImageDrawable(subSessionViewHolder.reminderIcon.getResources().getDrawable(R.drawable.reminder_filled));
                                subSessionViewHolder.reminderIcon.setColorFilter(mColors.getReminderColor(), PorterDuff.Mode.SRC_ATOP);
                                String reminderTime = L.get(LKey.GENERAL_LBL_MIN_PLACEHOLDER_SHORT).replace("%@", String.valueOf(reminder.getRemindSpan()));
                                subSessionViewHolder.reminderTime.setText(reminderTime);
                                subSessionViewHolder.reminderTime.setTextColor(mColors.getReminderColor());
                                subSessionViewHolder.reminderTime.setTypeface(TypeFaces.bold);
                            }
                        }
                    }
                };

                BookingDialogHelper.BookingHelperCb bCb = new BookingDialogHelper.BookingHelperCb() {
                    @Override
                    public void onBookingUpdate(final Block block) {
                        if (block.getIsBooked()) {
                            subSessionViewHolder.bookingActionIcon.setImageResource(R.drawable.booking_filled);
                            subSessionViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
                            subSessionViewHolder.bookingIcon.setImageResource(R.drawable.booking_filled);
                            subSessionViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
                            subSessionViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                        } else {
                            subSessionViewHolder.bookingActionIcon.setImageResource(R.drawable.booking);
                            subSessionViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
                            subSessionViewHolder.bookingIcon.setImageResource(R.drawable.booking);
                            subSessionViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
                            subSessionViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
                        }
                    }
                };

                long id = eventData.mIsCustomEvent ? eventData.mCustomEvent.getId() : eventData.mBlock.getId();

                // getReminderForBlock is used here and in onStartOpen whether id holds a
                // custom-event id or a block id.
                rHCb.onReminderUpdate(ReminderQueries.getInstance().getReminderForBlock(id));

                // In LayDown mode the action panel stays in place under the row, and the row
                // slides off to reveal it.
                subSessionViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                subSessionViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, subSessionViewHolder.bottomLayout);
                subSessionViewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onClose(final SwipeLayout layout) {
                        subSessionViewHolder.myPlanerActionIconLayout.setOnClickListener(null);
                        subSessionViewHolder.reminderActionIconLayout.setOnClickListener(null);
                        subSessionViewHolder.bookingActionIconLayout.setOnClickListener(null);
                    }

                    @Override
                    public void onUpdate(final SwipeLayout layout, final int leftOffset, final int topOffset) {

                    }

                    @Override
                    public void onStartOpen(final SwipeLayout layout) {
                        Reminder rbuff = ReminderQueries.getInstance().getReminderForBlock(id);
                        rHCb.onReminderUpdate(rbuff);
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        subSessionViewHolder.myPlanerActionIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // Same planner toggle as for session blocks, with no custom-event
                                // branch; every path ends with close(), so onClose removes the
                                // listeners.
                                if(eventData.mEvent.getPlanner()) {
                                    if(!UserDataHelper.isInPlaner(eventData.mBlock)){
                                        UserDataHelper.addToSchedule(eventData.mBlock);
                                        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.PLANNER_MSG_ADDED), Toast.LENGTH_SHORT).show();
                                        subSessionViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                                        subSessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
                                        subSessionViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + " " + L.get(LKey.GENERAL_BTN_DELETE));
                                    } else {
                                        UserDataHelper.removeFromSchedule(eventData.mBlock);
                                        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.PLANNER_MSG_REMOVED), Toast.LENGTH_SHORT).show();
                                        subSessionViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
                                        subSessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
                                        subSessionViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.PLANNER_BTN_CREATE));
                                    }
                                    subSessionViewHolder.myPlanerActionIcon.setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                                } else {
                                    Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.SCHEDULE_ALERT_MSG_INVALID_ACTION), Toast.LENGTH_SHORT).show();
                                }
                                subSessionViewHolder.swipeLayout.close();
                            }
                        });

                        subSessionViewHolder.reminderActionIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ReminderDialogHelper.createReminderDialog(id, eventData.mIsCustomEvent,rHCb).show();
                                subSessionViewHolder.swipeLayout.close();
                            }
                        });
                        subSessionViewHolder.bookingActionIconLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                BookingDialogHelper.createBookingDialog(eventData.mBlock.getId(), bCb).show();
                                subSessionViewHolder.swipeLayout.close();
                            }
                        });
                    }

                    @Override
                    public void onHandRelease(final SwipeLayout layout, final float xvel, final float yvel) {
                    }

                    @Override
                    public void onStartClose(final SwipeLayout layout) {
                    }
                });
                if(UserManager.INSTANCE.isLoggedIn() && eventData.isUpcoming()) {
                    subSessionViewHolder.reminderActionIcon.setColorFilter(mColors.getReminderColor(), PorterDuff.Mode.SRC_ATOP);
                    subSessionViewHolder.reminderActionIconLayout.setVisibility(View.VISIBLE);
                }else {
                    subSessionViewHolder.reminderActionIconLayout.setVisibility(View.GONE);
                }
                subSessionViewHolder.reminderActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getReminderColor(), 0.15f));
                if(eventData.mIsInPlaner) {
                    subSessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
                }else {
                    subSessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
                }
                subSessionViewHolder.myPlanerActionIcon.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                subSessionViewHolder.myPlanerActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                if(UserDataHelper.isInPlaner(eventData.mBlock)) {
                    subSessionViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                    subSessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner_filled);
                    subSessionViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_IN_MY_PLANNER) + " " + L.get(LKey.GENERAL_BTN_DELETE));
                }else {
                    subSessionViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
                    subSessionViewHolder.myPlanerActionIcon.setImageResource(R.drawable.my_planner);
                    subSessionViewHolder.myPlanerActionIconLayout.setContentDescription(L.get(LKey.PLANNER_BTN_CREATE));
                }
                // Same test as the session's swipe button. Here, though, mIsInPlaner chooses the
                // filled icon, and the booking color filter is applied once after the branch, even
                // when the button ends up hidden.
                boolean isBookingEnabled = UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && (eventData.mIsBookedAble || eventData.mIsBooked) && eventData.isUpcoming();
                if(isBookingEnabled) {
                    if(eventData.mIsInPlaner) {
                        subSessionViewHolder.bookingActionIcon.setImageResource(R.drawable.booking_filled);
                        subSessionViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
                        subSessionViewHolder.bookingActionIconLayout.setVisibility(View.VISIBLE);
                    } else if (eventData.mIsBookingFull) {
                        subSessionViewHolder.bookingActionIconLayout.setVisibility(View.GONE);
                    } else {
                        subSessionViewHolder.bookingActionIcon.setImageResource(R.drawable.booking);
                        subSessionViewHolder.bookingActionIconLayout.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
                        subSessionViewHolder.bookingActionIconLayout.setVisibility(View.VISIBLE);
                    }
                    subSessionViewHolder.bookingActionIcon.setColorFilter(mColors.getBookingColor(), PorterDuff.Mode.SRC_ATOP);
                }else {
                    subSessionViewHolder.bookingActionIconLayout.setVisibility(View.GONE);
                }
                subSessionViewHolder.bookingActionIconLayout.setBackgroundColor(mColors.changeAlpha(mColors.getBookingColor(), 0.15f));

                if (mEventDataList.get(position).mIsInPlaner) {
                    subSessionViewHolder.eventListItem.setBackgroundColor(mColors.changeAlpha(mColors.getCorporateBackgroundColor(), 0.15f));
                } else {
                    subSessionViewHolder.eventListItem.setBackgroundColor(mColors.getLighterBackgroundColor());
                }

                // Same time layout as sessions, except that start and end are not set bold and the
                // accessibility text has no leading comma.
                String contentDescription = "";
                if (!Utils.hasContent(mEventDataList.get(position).mEndTime)) {
                    String formatedStartTime = Format.convert(mEventDataList.get(position).mStartTime, Format.eDateTimeFormats.time);
                    subSessionViewHolder.timeDivider.setVisibility(View.GONE);
                    subSessionViewHolder.endTime.setVisibility(View.GONE);
                    subSessionViewHolder.startTime.setText(formatedStartTime);
                    contentDescription += formatedStartTime;
                } else {
                    String formatedStartTime = Format.convert(mEventDataList.get(position).mStartTime, Format.eDateTimeFormats.time);
                    String formatedEndTime = Format.convert(mEventDataList.get(position).mEndTime, Format.eDateTimeFormats.time);
                    subSessionViewHolder.startTime.setVisibility(View.VISIBLE);
                    subSessionViewHolder.startTime.setText(formatedStartTime);
                    subSessionViewHolder.startTime.setTextColor(mColors.getFontColor());
                    subSessionViewHolder.timeDivider.setVisibility(View.VISIBLE);
                    subSessionViewHolder.timeDivider.setBackgroundColor(mColors.getFontColor());
                    subSessionViewHolder.endTime.setVisibility(View.VISIBLE);
                    subSessionViewHolder.endTime.setTextColor(mColors.getFontColor());
                    subSessionViewHolder.endTime.setText(formatedEndTime);
                    contentDescription += formatedStartTime + " - " + formatedEndTime;
                }

                if (mEventDataList.get(position).isRunning()) {
                    subSessionViewHolder.running.setVisibility(View.VISIBLE);
                    subSessionViewHolder.running.setText(L.get(LKey.SCHEDULE_LBL_LIVE));
                    subSessionViewHolder.running.setTypeface(TypeFaces.bold);
                    subSessionViewHolder.running.setTextColor(mColors.getCorporateContrastColor());
                    subSessionViewHolder.running.getBackground().mutate().setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                    contentDescription += ", " + L.get(LKey.SCHEDULE_LBL_LIVE);
                } else {
                    subSessionViewHolder.running.setVisibility(View.GONE);
                }

                // leave room for the booking icon next to the title
                CharSequence preparedContent = Utils.prepareContent(mEventDataList.get(position).mEvent.getName());
                // The right margin becomes 40 dp or 16 dp, following the swipe-button test
                // isBookingEnabled, not the inline-icon test below.
                if(isBookingEnabled){
                    ((LinearLayout.LayoutParams) subSessionViewHolder.title.getLayoutParams()).setMargins(0,0, (int) Utils.convertDpToPixel(40), 0);
                }else {
                    ((LinearLayout.LayoutParams) subSessionViewHolder.title.getLayoutParams()).setMargins(0,0, (int) Utils.convertDpToPixel(16), 0);
                }
                subSessionViewHolder.title.setText(preparedContent);
                subSessionViewHolder.title.setTextColor(mColors.getFontColor());
                checkAndColorSearchTerm(subSessionViewHolder.title, mEventDataList.get(position).mEvent.getName(), mSearchString);
                contentDescription += ", " + preparedContent;

                if (Utils.hasContent(mEventDataList.get(position).mSpeakers)) {
                    subSessionViewHolder.speakers.setVisibility(View.VISIBLE);
                    subSessionViewHolder.speakers.setText(Utils.prepareContent(mEventDataList.get(position).mSpeakers));
                    subSessionViewHolder.speakers.setTextColor(mColors.getFontColor());
                    contentDescription += ", " + L.get(LKey.ED_LBL_SPEAKER) + ": " + Utils.prepareContent(mEventDataList.get(position).mSpeakers);
                    checkAndColorSearchTerm(subSessionViewHolder.speakers, mEventDataList.get(position).mSpeakers, mSearchString);
                } else {
                    subSessionViewHolder.speakers.setVisibility(View.GONE);
                }

                if (Utils.hasContent(mEventDataList.get(position).mRoom)) {
                    subSessionViewHolder.roomLayout.setVisibility(View.VISIBLE);
                    subSessionViewHolder.room.setText(mEventDataList.get(position).mRoom);
                    subSessionViewHolder.room.setTextColor(mColors.getLighterFontColor());
                    subSessionViewHolder.roomIcon.setTextColor(mColors.getLighterFontColor());
                    // Only the location label is added to the accessibility text, not the room
                    // name shown on screen.
                    contentDescription += ", " + L.get(LKey.GENERAL_LBL_LOCATION);
                } else {
                    subSessionViewHolder.roomLayout.setVisibility(View.GONE);
                }

                if (mEventDataList.get(position).mIsCustomEvent) {
                    subSessionViewHolder.eventListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            CustomScheduleFragment customScheduleFragment = new CustomScheduleFragment(eventData.mCustomEvent.getId(), eventData.mDay);
                            customScheduleFragment.setComingFromList(true);
                            ViewController.getInstance().changeFragment(customScheduleFragment, true, false);
                        }
                    });
                } else {
                    subSessionViewHolder.eventListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            Utils.hideKeyboard(view, Controller.getInstance().getCurrentActivity());

                            EventDetailsFragment eventDetailsFragment = new EventDetailsFragment(eventData.mEvent.getId(), eventData.mBlock.getId());
                            setComingFromListAttribute(eventDetailsFragment);
                            ViewController.getInstance().changeFragment(eventDetailsFragment, true, true);
                        }
                    });
                }

                // Inline icon test: like isBookingActive for sessions, but without the
                // isBookingDisabled check. A booked event passes even when not upcoming.
                boolean isBooakable = UserManager.INSTANCE.isLoggedIn() && mGlobalPreferences.getBooking() && (mEventDataList.get(position).mIsBookedAble && eventData.isUpcoming() || mEventDataList.get(position).mIsBooked);
                if (isBooakable) {

                    if (mEventDataList.get(position).mIsBooked) {
                        subSessionViewHolder.bookingIcon.setImageResource(R.drawable.booking_filled);
                        subSessionViewHolder.bookingIcon.setColorFilter(mColors.getBookingColor());
                        subSessionViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKED));
                        contentDescription += ", " + L.get(LKey.SCHEDULE_LBL_BOOKED);
                    } else if (mEventDataList.get(position).mIsBookingFull) {
                        subSessionViewHolder.bookingIcon.setImageResource(R.drawable.booking);
                        subSessionViewHolder.bookingIcon.setColorFilter(mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP);
                        contentDescription += ", " + L.get(LKey.SCHEDULE_LBL_BOOKED_OUT);
                    } else {
                        subSessionViewHolder.bookingIcon.setImageResource(R.drawable.booking);
                        subSessionViewHolder.bookingIcon.setColorFilter(mColors.getBookingColor());
                        subSessionViewHolder.bookingIcon.setContentDescription(L.get(LKey.SCHEDULE_LBL_BOOKABLE));
                        contentDescription += ", " + L.get(LKey.SCHEDULE_LBL_BOOKABLE);
                    }
                    subSessionViewHolder.bookingIcon.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subSessionViewHolder.contentLayout.getLayoutParams();
                    // Converts 15 dp with the display density, e.g. 30 px at density 2.0; without
                    // the icon the margin is 0.
                    layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, subSessionViewHolder.contentLayout.getResources().getDisplayMetrics());
                    subSessionViewHolder.contentLayout.setLayoutParams(layoutParams);
                } else {
                    subSessionViewHolder.bookingIcon.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subSessionViewHolder.contentLayout.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    subSessionViewHolder.contentLayout.setLayoutParams(layoutParams);
                }

                // This cast requires the swipe layout's params to be RecyclerView.LayoutParams,
                // while the session branch casts the same field to LinearLayout.LayoutParams. Each
                // cast must match how its item layout nests the swipe layout.
                if (mEventDataList.size() - 1 == position) {
                    ((RecyclerView.LayoutParams) subSessionViewHolder.swipeLayout.getLayoutParams()).bottomMargin = (int) Utils.convertDpToPixel(110);
                } else {
                    ((RecyclerView.LayoutParams) subSessionViewHolder.swipeLayout.getLayoutParams()).bottomMargin = 0;
                }
                subSessionViewHolder.eventListItem.setContentDescription(contentDescription);

                mItemManger.bindView(subSessionViewHolder.swipeLayout, position);
                break;
            }
            // Separators show only a name and an optional time; they get no swipe setup and their
            // click listener is cleared.
            case SEPARATOR: {
                separatorViewHolder = (SeparatorViewHolder) viewholder;
                EventData eventData = mEventDataList.get(position);

                if (mSearchString != null && !mSearchString.isEmpty()) {
                    // Same day-change rule as for sessions, but here the previous row must be
                    // non-null. Without a header, the entry gets 14 dp padding top and bottom.
                    // With a header, only the 14 dp bottom padding remains. Outside search, the
                    // padding is left as last set.
                    if(position != 0 && eventData.mDay.getDay_date().equals(mEventDataList.get(position - 1).mDay.getDay_date())) {
                        separatorViewHolder.searchLabelDate.setVisibility(View.GONE);
                        separatorViewHolder.eventListEntry.setPadding(0, (int)Utils.convertDpToPixel(14), 0, (int)Utils.convertDpToPixel(14));
                    } else {
                        separatorViewHolder.searchLabelDate.setVisibility(View.VISIBLE);
                        String formatedDate = getDateFormated(eventData.mDay.getDay_date());
                        separatorViewHolder.searchLabelDate.setText(formatedDate);
                        separatorViewHolder.searchLabelDate.setBackgroundColor(mColors.getCorporateBackgroundColor());
                        separatorViewHolder.searchLabelDate.setTextColor(mColors.getCorporateContrastColor());
                        separatorViewHolder.eventListEntry.setPadding(0, 0, 0, (int)Utils.convertDpToPixel(14));
                    }
                } else {
                    separatorViewHolder.searchLabelDate.setVisibility(View.GONE);
                }

                if (position == 0 && mDayPadding == true) {
                    separatorViewHolder.eventListEntry.findViewById(R.id.daySelectionPadding).setVisibility(View.VISIBLE);
                    separatorViewHolder.eventListEntry.findViewById(R.id.daySelectionPadding).setBackgroundColor(mColors.getBackgroundColor());
                } else {
                    separatorViewHolder.eventListEntry.findViewById(R.id.daySelectionPadding).setVisibility(View.GONE);
                }

                // The event's showTime flag decides whether the time line appears; an end time
                // turns it into a start - end range.
                if (eventData.mEvent.getShowTime()) {
                    separatorViewHolder.time.setVisibility(View.VISIBLE);
                    if (Utils.hasContent(eventData.mEndTime)) {
                        separatorViewHolder.time.setText(Format.convert(eventData.mStartTime, Format.eDateTimeFormats.time) + " - " + Format.convert(eventData.mEndTime, Format.eDateTimeFormats.time));
                    } else {
                        separatorViewHolder.time.setText(Format.convert(eventData.mStartTime, Format.eDateTimeFormats.time));
                    }
                    separatorViewHolder.time.setTypeface(TypeFaces.bold);
                    separatorViewHolder.time.setTextColor(mColors.getLighterFontColor());
                } else {
                    separatorViewHolder.time.setVisibility(View.GONE);
                }

                separatorViewHolder.name.setText(Utils.prepareContent(eventData.mEvent.getName()));
                separatorViewHolder.name.setTypeface(TypeFaces.bold);
                // The accessibility text prefixes the name with the divider label.
                separatorViewHolder.name.setContentDescription(L.get(LKey.GENERAL_LBL_MENU_DIVIDER) + ": " +Utils.prepareContent(eventData.mEvent.getName()));
                separatorViewHolder.name.setTextColor(mColors.getLighterFontColor());
                checkAndColorSearchTerm(separatorViewHolder.name, eventData.mEvent.getName(), mSearchString);

                separatorViewHolder.eventListEntry.setOnClickListener(null);

                if(mEventDataList.size() - 1 == position){
                    ((RecyclerView.LayoutParams) separatorViewHolder.eventListEntry.getLayoutParams()).bottomMargin = (int)Utils.convertDpToPixel(110);
                }else {
                    ((RecyclerView.LayoutParams) separatorViewHolder.eventListEntry.getLayoutParams()).bottomMargin = 0;
                }
                break;
            }
            // The jump row smooth-scrolls to getCurrentlyRunningEventPosition with a TopScroller,
            // whose target index is set before startSmoothScroll. An index of -1 or a missing
            // RecyclerView makes the click do nothing.
            case JUMP_TO_CURRENT: {
                final JumpToCurrentViewHolder holder = (JumpToCurrentViewHolder)viewholder;
                holder.headline.setText(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING));
                holder.baseLayout.setOnClickListener((final View view) -> {
                    if (mRecyclerView != null) {
                        int indexToJumpTo = getCurrentlyRunningEventPosition(mEventDataList);
                        if (indexToJumpTo != -1) {
                            TopScroller scroller = new TopScroller( Main.getContext() );
                            scroller.setTargetPosition( indexToJumpTo );
                            mRecyclerView.getLayoutManager().startSmoothScroll( scroller );
                        }
                    }
                });

                if (position == 0 && mDayPadding) {
                    holder.daySelectionPadding.setVisibility(View.VISIBLE);
                    holder.daySelectionPadding.setBackgroundColor(mColors.getBackgroundColor());
                } else {
                    holder.daySelectionPadding.setVisibility(View.GONE);
                }

                break;
            }
        }
    }

    /**
     * Works in two passes. The first returns the first running row. If there is none, the second
     * finds the first past row whose next row is upcoming and returns that next index. For rows
     * null, jump, past, past, upcoming, nothing is running, then i = 3 matches and 4 is returned.
     * The result -1 means neither case exists, e.g. when every row is past.
     */
    private int getCurrentlyRunningEventPosition(List<EventData> eventDataList) {
        int index = -1;
        int size = eventDataList.size();
        int i;

        for (i = 0; i < size; i++) {
            EventData data = eventDataList.get(i);
            if (data != null && data.isRunning()) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            for (i = 0; i < size; i++) {
                EventData data = eventDataList.get(i);

                // i < size - 1 keeps i + 1 in range, so the last row can never be the past half of
                // the pair. The row at i + 1 must be non-null.
                if (data != null && data.isPast() && (i < size - 1) && eventDataList.get(i + 1).isUpcoming()) {
                    index = i + 1;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * True only when the list has more than two rows, starts with the null create-appointment row
     * and has the jump row second. A two-row list holding just those two returns false.
     */
    private boolean isPlannerAndJumperShown(List<EventData> eventDataList) {
        if (eventDataList != null
                && eventDataList.size() > 2
                && eventDataList.get(0) == null
                && eventDataList.get(1).mEvent.getType().equals("jumpToCurrent")) {
            return true;
        }

        return false;
    }

    /**
     * With the appointment flag set, the first element is dropped via subList, which returns a
     * view backed by mEventDataList, not a copy. On an empty list with the flag set, subList(1, 0)
     * throws IndexOutOfBoundsException.
     */
    public List<EventData> getCurrentlyDisplayingEventList() {
        if (scheduleContext.isAppointmentAvailable) {
            return mEventDataList.subList(1, mEventDataList.size());
        }

        return mEventDataList;
    }

    public List<AgendaFilterHelper.FilterData> getFilterList() {
        return mFilterList;
    }

    /**
     * RecyclerView calls this for the row count; a null list shows nothing.
     */
    @Override
    public int getItemCount() {
        return mEventDataList == null
                ? 0
                : mEventDataList.size();
    }

    /**
     * Overridable hook called before event details open from a block row; the default sets the
     * fragment's coming-from-list flag.
     */
    protected void setComingFromListAttribute(EventDetailsFragment fragment) {
        fragment.setComingFromListTrue();
    }

    /**
     * Every row reports the same id, R.id.swipeLayout, which the swipe adapter uses to locate the
     * SwipeLayout inside the item.
     */
    @Override
    public int getSwipeLayoutResourceId(final int position) {
        return R.id.swipeLayout;
    }

    /**
     * Returns a new Filter on each call. Android's Filter runs performFiltering on a worker thread
     * and publishResults on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<EventData> resultList = new ArrayList<>();
                // Swiping is disabled on every search pass, including the blank pass that ends a
                // search; that pass switches it back on below.
                mAllowSwipe = false;

                // The snapshot is taken only while the cache is empty, which is the first pass of
                // a search. If no rows are loaded yet, the day's rows are queried instead, using
                // mCurrentDay and the scheduleContext flags.
                if (mCachedList.isEmpty()) {
                    if (mEventDataList == null || mEventDataList.size() == 0) {
                        mCachedList.addAll(BlockQueries.getInstance().getEventDataByDay(mCurrentDay, scheduleContext.isAppointmentAvailable , scheduleContext.areSubsessionsAvailable));
                    } else {
                        mCachedList.addAll(mEventDataList);
                    }
                }


                // The search runs on AsyncTask's serial executor, and this thread waits on get()
                // for the result. An exception is only printed, leaving resultList empty, so the
                // list becomes blank.
                try {
                    resultList.addAll(new SearchBlockAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, constraint.toString()).get());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                results.values = resultList;
                mSearchString = String.valueOf(constraint);

                // The cache is cleared only after addAll has copied its elements, because a blank
                // query returns mCachedList itself; clearing first would publish an empty list.
                // For example, typing ab and then clearing the field brings back the saved rows,
                // empties the cache and re-enables swipe.
                if (constraint.toString().trim().length() == 0) {
                    mCachedList.clear();
                    mAllowSwipe = true;
                }

                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                // Replaces the list object with the ArrayList built in performFiltering and
                // redraws every row.
                mEventDataList = (List<EventData>) results.values;

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Rebuilds the filter list and reloads the rows. The caller's filters are copied in first,
     * then entries from scheduleContext are appended in fixed order: room, planner-only,
     * booking-only, sub-session exclusion, categories. The list is cleared first so repeated calls
     * do not pile up entries.
     */
    public void notifyDataSetChanged(List<AgendaFilterHelper.FilterData> filterDataList) {
        mFilterList.clear();
        mFilterList.addAll(filterDataList);

        if (scheduleContext.room != null) {
            // The room filter uses the room text as its name and the same glyph that session rows
            // show next to a room.
            mFilterList.add(new AgendaFilterHelper.FilterData("\uE9f4", scheduleContext.room, null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.ROOM));
        }
        if (scheduleContext.isPlannerOnly) {
            AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData("\uEA0F", L.get(LKey.SCHEDULE_LBL_MY_PLANNER), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
            // Planner-only and booking-only entries are marked with setCmsFilter(true); the room
            // and category entries are not.
            filterData.setCmsFilter(true);
            mFilterList.add(filterData);
        }
        if (scheduleContext.isBookingOnly) {
            AgendaFilterHelper.FilterData filterData = new AgendaFilterHelper.FilterData("\uE9CB", L.get(LKey.SCHEDULE_LBL_BOOKING), null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.GENERAL);
            filterData.setCmsFilter(true);
            mFilterList.add(filterData);
        }
        // When sub-sessions are unavailable, a marker entry is added whose name is the fixed key
        // excludeNonUserRelevantEvents, with no icon or id and color 0.
        if (scheduleContext.areSubsessionsAvailable == false) {
            mFilterList.add(new AgendaFilterHelper.FilterData(null, "excludeNonUserRelevantEvents", null, 0, AgendaFilterHelper.eType.GENERAL));
        }
        boolean hasSelectedCats = false;
        // An id of 0 adds the uncategorized filter and forces hasSelectedCats to false. Ids 5 and
        // 7 give hasSelectedCats true; ids 0 and 5 give false, with the uncategorized entry added.
        if (scheduleContext.cats != null && scheduleContext.cats.size() > 0) {
            boolean hasSelectedUncat = false;
            if (scheduleContext.cats.contains(0L)) {
                mFilterList.add(new AgendaFilterHelper.FilterData(null, AgendaFilterHelper.UNCATEGORIZED_FILTER, null, mColors.getLighterBackgroundColor(), AgendaFilterHelper.eType.CATEGORY));
                hasSelectedUncat = true;
            }
            hasSelectedCats = scheduleContext.cats.size() > 0 && !hasSelectedUncat;

            boolean hasCatFilter = false;
            // Loads the BlockCategory rows whose ids are in the list. Ids with no matching row
            // produce no entry, and each row found becomes a CATEGORY entry with its parsed color.
            List<BlockCategory> blockCategories = DatabaseController.getDaoSession().getBlockCategoryDao().queryBuilder().where(BlockCategoryDao.Properties.Id.in(scheduleContext.cats)).distinct().list();
            // If the caller already passed a CATEGORY filter, the categories from scheduleContext
            // are not added. If mFilterList is still empty here, the caller passed nothing, and
            // the categories are added without that check.
            if (mFilterList.size() > 0) {
                for (AgendaFilterHelper.FilterData fd : filterDataList) {
                    if (fd.getType().equals(AgendaFilterHelper.eType.CATEGORY)) {
                        hasCatFilter = true;
                        break;
                    }
                }
                if (!hasCatFilter) {
                    for (BlockCategory category : blockCategories) {
                        mFilterList.add(new AgendaFilterHelper.FilterData(null, category.getName(), category.getId(), Color.parseColor(category.getColor()), AgendaFilterHelper.eType.CATEGORY));
                    }
                }
            } else {
                for (BlockCategory category : blockCategories) {
                    mFilterList.add(new AgendaFilterHelper.FilterData(null, category.getName(), category.getId(), Color.parseColor(category.getColor()), AgendaFilterHelper.eType.CATEGORY));
                }
            }
        }

        // Any filter entry routes the load through getEventDataByFilter with hasSelectedCats; with
        // none, the plain day query runs. Both queries use mCurrentDay and the appointment and
        // sub-session flags, and the whole list is then redrawn.
        if (mFilterList.size() > 0) {
            mEventDataList = BlockQueries.getInstance().getEventDataByFilter(mFilterList, mCurrentDay, scheduleContext.isAppointmentAvailable , hasSelectedCats, scheduleContext.areSubsessionsAvailable);
        } else {
            mEventDataList = BlockQueries.getInstance().getEventDataByDay(mCurrentDay, scheduleContext.isAppointmentAvailable, scheduleContext.areSubsessionsAvailable);
        }

        notifyDataSetChanged();
    }

    /**
     * Highlights the first case-insensitive match of the search term. The match is tested on the
     * raw content, but positions are taken from the prepared text; if prepareContent changes it so
     * the term is not found, only a warning is logged. Content Intro to Java with search java
     * gives start 9 and end 13. Both strings must be non-null.
     */
    private void checkAndColorSearchTerm(TextView mListEventTitle, String content, String mSearchString) {
        if (content.toLowerCase().contains(mSearchString.toLowerCase())) {
            CharSequence title = Utils.prepareContent(content);

            int mindex = title.toString().toLowerCase().indexOf(mSearchString.toLowerCase());
            int mend = title.toString().toLowerCase().indexOf(mSearchString.toLowerCase()) + mSearchString.length();

            if (mindex != -1 && mend != -1) {
                BackgroundColorSpan bcspanTitle = new BackgroundColorSpan(mColors.changeAlpha(mColors.getCorporateLinkColor(), 0.15f));
                Spannable spantitle = new SpannableString(title);
                spantitle.setSpan(bcspanTitle, mindex, mend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mListEventTitle.setText(spantitle);
            } else {
                Log.w(TAG, "Coloring background for search term didn't work, as one of the indices is -1 and therefore not valid.");
            }
        }
    }

    /**
     * Builds the search date-header label from a stored day_date string, with a parse format and
     * output order that depend on the date-format preference.
     */
    public String getDateFormated(String date) {
        String formated;
        SimpleDateFormat inputFormat, dayFormat, monthFormat, nameFormat;
        Date inputDate = null;

        String dateFormat = mGlobalPreferences.getDateFormat();

        // DMY selects the German parse format and weekday, day. month output. Any other value
        // selects the English parse format and weekday, month day output with a two-digit day.
        if (dateFormat.equals("DMY")) {
            inputFormat = Format.DAY_FORMAT_DE;
            dayFormat = Format.createSimpleDateFormat("d", Locale.GERMAN);
            monthFormat = Format.createSimpleDateFormat("MMMM", Locale.GERMAN);
            nameFormat = Format.createSimpleDateFormat("EEEE", Locale.GERMAN);
        } else {
            inputFormat = Format.DAY_FORMAT_EN;
            dayFormat = Format.createSimpleDateFormat("dd", Locale.ENGLISH);
            monthFormat = Format.createSimpleDateFormat("MMMM", Locale.ENGLISH);
            nameFormat = Format.createSimpleDateFormat("EEEE", Locale.ENGLISH);
        }

        try
        {
            // A parse failure is only printed, leaving inputDate null for the formatting that
            // follows.
            inputDate = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String month = monthFormat.format(inputDate);
        String name = nameFormat.format(inputDate);
        String day = dayFormat.format(inputDate);

        if (dateFormat.equals("DMY")) {
            formated = name + ", " + day + ". " + month;
        } else {
            formated = name + ", " + month + " " + day;
        }

        return formated;
    }

    /**
     * Separator row views, looked up once per inflated view so that binding repeats no searches.
     */
    class SeparatorViewHolder extends RecyclerView.ViewHolder {
        MeaLinearLayout eventListEntry;
        TextView searchLabelDate;
        MeaRegularTextView time;
        MeaRegularTextView name;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            searchLabelDate = (TextView)itemView.findViewById(R.id.searchLabelDate);
            time = (MeaRegularTextView)itemView.findViewById(R.id.separatorTime);
            name = (MeaRegularTextView)itemView.findViewById(R.id.separatorName);
            eventListEntry = (MeaLinearLayout)itemView.findViewById(R.id.eventListEntryLayout);
        }
    }

    /**
     * Every view a session row binds. view is the item root cast to LinearLayout, so the session
     * layout's root must be one. The row and the three action areas receive the button role for
     * accessibility.
     */
    class SessionViewHolder extends RecyclerView.ViewHolder {
        TextView searchLabelDate;
        MeaRegularTextView startTime;
        View timeDivider;
        MeaRegularTextView endTime;
        MeaRegularTextView running;
        LinearLayout reminderLayout;
        ImageView reminderIcon;
        MeaRegularTextView reminderTime;
        MeaLinearLayout eventListItem;
        LinearLayout categoryLayout;
        MeaRegularTextView title;
        MeaRegularTextView speakers;
        LinearLayout roomLayout;
        MeaIcoMoonTextView roomIcon;
        MeaRegularTextView room;
        ImageView bookingIcon;
        LinearLayout view;

        SwipeLayout swipeLayout;
        LinearLayout contentLayout;
        View bottomLayout;
        FrameLayout reminderActionIconLayout;
        ImageView reminderActionIcon;
        FrameLayout myPlanerActionIconLayout;
        ImageView myPlanerActionIcon;
        FrameLayout bookingActionIconLayout;
        ImageView bookingActionIcon;

        public SessionViewHolder(View itemView) {
            super(itemView);
            searchLabelDate = (TextView)itemView.findViewById(R.id.searchLabelDate);
            startTime = (MeaRegularTextView) itemView.findViewById(R.id.startTime);
            timeDivider = itemView.findViewById(R.id.timeDivider);
            endTime = (MeaRegularTextView) itemView.findViewById(R.id.endTime);
            running = (MeaRegularTextView)itemView.findViewById(R.id.currentlyRunning);
            reminderLayout = (LinearLayout)itemView.findViewById(R.id.reminderLayout);
            reminderIcon = (ImageView)itemView.findViewById(R.id.reminderIcon);
            reminderTime = (MeaRegularTextView) itemView.findViewById(R.id.reminderTime);
            eventListItem = (MeaLinearLayout) itemView.findViewById(R.id.eventListItem);
            categoryLayout = (LinearLayout) itemView.findViewById(net.caldetra.mea.swjobmesse.R.id.categoryLayout);
            title = (MeaRegularTextView) itemView.findViewById(net.caldetra.mea.swjobmesse.R.id.eventTitle);
            speakers = (MeaRegularTextView) itemView.findViewById(R.id.eventSpeaker);
            roomLayout = (LinearLayout) itemView.findViewById(R.id.roomLayout);
            roomIcon = (MeaIcoMoonTextView)itemView.findViewById(R.id.roomIcon);
            room = (MeaRegularTextView) itemView.findViewById(net.caldetra.mea.swjobmesse.R.id.eventRoom);
            bookingIcon = (ImageView) itemView.findViewById(R.id.bookingIcon);

            swipeLayout = (SwipeLayout)itemView.findViewById(R.id.swipeLayout);
            contentLayout = (LinearLayout)itemView.findViewById(R.id.contentLayout);
            bottomLayout = itemView.findViewById(R.id.swipeActionLayout);
            reminderActionIconLayout = (FrameLayout)itemView.findViewById(R.id.reminderActionIconLayout);
            reminderActionIcon = (ImageView)itemView.findViewById(R.id.reminderActionIcon);
            myPlanerActionIconLayout = (FrameLayout)itemView.findViewById(R.id.myPlanerActionIconLayout);
            myPlanerActionIcon = (ImageView)itemView.findViewById(R.id.myPlanerActionIcon);
            bookingActionIconLayout = (FrameLayout)itemView.findViewById(R.id.bookingActionIconLayout);
            bookingActionIcon = (ImageView)itemView.findViewById(R.id.bookingActionIcon);
            view = (LinearLayout) itemView;

            AccessibilityHelper.Companion.setViewButtonRole(eventListItem);
            AccessibilityHelper.Companion.setViewButtonRole(reminderActionIconLayout);
            AccessibilityHelper.Companion.setViewButtonRole(myPlanerActionIconLayout);
            AccessibilityHelper.Companion.setViewButtonRole(bookingActionIconLayout);
        }
    }

    /**
     * Same lookups as the session holder, without the search date header, the category strip or
     * the root reference.
     */
    class SubSessionViewHolder extends RecyclerView.ViewHolder {
        MeaRegularTextView startTime;
        View timeDivider;
        MeaRegularTextView endTime;
        MeaRegularTextView running;
        LinearLayout reminderLayout;
        ImageView reminderIcon;
        MeaRegularTextView reminderTime;
        MeaLinearLayout eventListItem;
        MeaRegularTextView title;
        MeaRegularTextView speakers;
        LinearLayout roomLayout;
        MeaIcoMoonTextView roomIcon;
        MeaRegularTextView room;
        ImageView bookingIcon;

        SwipeLayout swipeLayout;
        LinearLayout contentLayout;
        View bottomLayout;
        FrameLayout reminderActionIconLayout;
        ImageView reminderActionIcon;
        FrameLayout myPlanerActionIconLayout;
        ImageView myPlanerActionIcon;
        FrameLayout bookingActionIconLayout;
        ImageView bookingActionIcon;

        public SubSessionViewHolder(View itemView) {
            super(itemView);
            startTime = (MeaRegularTextView) itemView.findViewById(R.id.startTime);
            timeDivider = itemView.findViewById(R.id.timeDivider);
            endTime = (MeaRegularTextView) itemView.findViewById(R.id.endTime);
            running = (MeaRegularTextView)itemView.findViewById(R.id.currentlyRunning);
            reminderLayout = (LinearLayout)itemView.findViewById(R.id.reminderLayout);
            reminderIcon = (ImageView)itemView.findViewById(R.id.reminderIcon);
            reminderTime = (MeaRegularTextView) itemView.findViewById(R.id.reminderTime);
            eventListItem = (MeaLinearLayout) itemView.findViewById(R.id.eventListItem);
            title = (MeaRegularTextView) itemView.findViewById(net.caldetra.mea.swjobmesse.R.id.eventTitle);
            speakers = (MeaRegularTextView) itemView.findViewById(R.id.eventSpeaker);
            roomLayout = (LinearLayout) itemView.findViewById(R.id.roomLayout);
            roomIcon = (MeaIcoMoonTextView)itemView.findViewById(R.id.roomIcon);
            room = (MeaRegularTextView) itemView.findViewById(net.caldetra.mea.swjobmesse.R.id.eventRoom);
            bookingIcon = (ImageView) itemView.findViewById(R.id.bookingIcon);

            swipeLayout = (SwipeLayout)itemView.findViewById(R.id.swipeLayout);
            contentLayout = (LinearLayout)itemView.findViewById(R.id.contentLayout);
            bottomLayout = itemView.findViewById(R.id.swipeActionLayout);
            reminderActionIconLayout = (FrameLayout)itemView.findViewById(R.id.reminderActionIconLayout);
            reminderActionIcon = (ImageView)itemView.findViewById(R.id.reminderActionIcon);
            myPlanerActionIconLayout = (FrameLayout)itemView.findViewById(R.id.myPlanerActionIconLayout);
            myPlanerActionIcon = (ImageView)itemView.findViewById(R.id.myPlanerActionIcon);
            bookingActionIconLayout = (FrameLayout)itemView.findViewById(R.id.bookingActionIconLayout);
            bookingActionIcon = (ImageView)itemView.findViewById(R.id.bookingActionIcon);
            AccessibilityHelper.Companion.setViewButtonRole(eventListItem);
            AccessibilityHelper.Companion.setViewButtonRole(reminderActionIconLayout);
            AccessibilityHelper.Companion.setViewButtonRole(myPlanerActionIconLayout);
            AccessibilityHelper.Companion.setViewButtonRole(bookingActionIconLayout);
        }
    }

    /**
     * Create-appointment row views: eventListEntry is the click target, and plannerLayout carries
     * the margins set during binding.
     */
    class MyPlannerViewHolder extends RecyclerView.ViewHolder {
        MeaIcoMoonTextView addMyPlanerIcon;
        MeaRegularTextView addMyPlanerText;
        MeaRegularTextView addMyPlanerCross;
        RelativeLayout eventListEntry;
        RelativeLayout plannerLayout;
        View dayPadding;

        public MyPlannerViewHolder(View itemView) {
            super(itemView);
            plannerLayout = (RelativeLayout) itemView.findViewById(R.id.plannerLayout);
            addMyPlanerIcon = (MeaIcoMoonTextView) itemView.findViewById(R.id.addMyPlannerIcon);
            addMyPlanerText = (MeaRegularTextView) itemView.findViewById(R.id.addMyPlanner);
            addMyPlanerCross = (MeaRegularTextView) itemView.findViewById(R.id.addMyPlannerCross);
            eventListEntry = (RelativeLayout) itemView.findViewById(R.id.eventListEntryLayout);
            dayPadding = itemView.findViewById(R.id.daySelectionPadding);
        }
    }

    /**
     * Jump row views: baseLayout is colored at creation and serves as the click target.
     */
    class JumpToCurrentViewHolder extends RecyclerView.ViewHolder {
        MeaRegularTextView headline;
        LinearLayout baseLayout;
        View daySelectionPadding;

        public JumpToCurrentViewHolder(View itemView) {
            super(itemView);
            baseLayout = (LinearLayout) itemView.findViewById(R.id.eventJumpLayout);
            daySelectionPadding = itemView.findViewById(R.id.daySelectionPadding);
            headline = (MeaRegularTextView) itemView.findViewById(R.id.eventJumpHeadline);
        }
    }

    /**
     * Runs the search for performFiltering, which blocks on its result.
     */
    public class SearchBlockAsyncTask extends AsyncTask<String, Void, List<EventData>> {

        /**
         * A non-blank query turns day padding off and searches with the category, planner-only and
         * booking-only settings from scheduleContext, without mCurrentDay. A blank query turns day
         * padding on and returns mCachedList itself, not a copy.
         */
        @Override
        protected List<EventData> doInBackground(String... params) {
            List<EventData> eventDataList;

            if (params[0].trim().length() != 0) {
                setDayPadding(false);

                eventDataList = BlockQueries.getInstance().getBlocksBySearch(
                        params[0],
                        scheduleContext.cats,
                        scheduleContext.isPlannerOnly,
                        scheduleContext.isBookingOnly
                );

            } else {
                setDayPadding(true);
                eventDataList = mCachedList;
            }

            return eventDataList;
        }
    }

}
