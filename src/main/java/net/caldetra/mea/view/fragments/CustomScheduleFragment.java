/*
 * Lets the user create a custom appointment on a convention day, or edit or delete one already
 * stored, all through one form. The constructor sets the mode: the Day constructor gives CREATE,
 * and the event-id constructor gives EDIT and loads the event. Each onStart wires the form, and on
 * its first run fills it, with the current time and a usable day in CREATE or with the stored
 * values in EDIT. The time pickers and the date dialog write into selectedStartTime,
 * selectedEndTime and mSelectedDay. On create or save, updateEvent copies those values and the
 * text fields into a CustomEvent and validInputs checks the times; only then is the event written
 * through the DAO, user data synced and the fragment popped.
 */
package net.caldetra.mea.view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.DateDialog;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.TimeEdit;

public class CustomScheduleFragment extends MeaFragment {
    private final static String TAG = CustomScheduleFragment.class.getSimpleName();
    /**
     * Taken from mDaoSession while the instance is being constructed, before any constructor body
     * here runs.
     */
    private final CustomEventDao mDao = mDaoSession.getCustomEventDao();

    /**
     * Static, so the name set through setName is shared by every instance of this class.
     */
    private static String mName;
    private View mCustomScheduleLayout;
    private EditText mEditTitle;
    private EditText mEditNote;
    private TextView mEditDate;
    private TimeEdit mTimeEditStart;
    private TimeEdit mTimeEditEnd;
    private MeaButton mSaveButton;
    private MeaButton mCreateButton;
    /**
     * Null only after the no-argument constructor; onStart then leaves at once.
     */
    private Mode mCurrentMode;
    /**
     * Set only in EDIT mode; the save, delete and back-confirm paths read it.
     */
    private CustomEvent mCurrentEvent;
    /**
     * The day's date string shown in the date field; in CREATE mode defaultInputFields may replace
     * it with the first current or following day.
     */
    private String mDefaultDate;
    /**
     * Day the event is saved on, set by the constructors, by the date dialog's callback and by
     * defaultInputFields; updateEvent reads its id and date.
     */
    private Day mSelectedDay;

    private boolean mComingFromList = false;
    private DateDialog mDateDialog;
    /**
     * Stops the one-time fill in onStart from running again on a later start, which would put the
     * defaults or stored values back over what the user entered.
     */
    private boolean mFieldInitialized = false;
    /**
     * Holds the start time as it is saved: the picked time, or in EDIT mode the event's start
     * without seconds until a new one is picked.
     */
    private String selectedStartTime = "NA";
    /**
     * Null means no end time; updateEvent then uses the end of the day for the end timestamp, and
     * validInputs skips the order check. In EDIT mode it starts from the event's end.
     */
    private String selectedEndTime = null;

    public enum Mode {
        CREATE,
        EDIT
    }

    public CustomScheduleFragment() {
    }

    /**
     * The day must not be null, since its date is read right away.
     */
    public CustomScheduleFragment(Day day) {
        this.mCurrentMode = Mode.CREATE;
        this.mSelectedDay = day;
        mDefaultDate = mSelectedDay.getDay_date();
    }

    /**
     * Loads the event and its day's date right away, so an id with no stored event fails here. The
     * start and end are taken without seconds, as the time fields show and save them.
     */
    public CustomScheduleFragment(long eventId, Day fromDay) {
        mCurrentMode = Mode.EDIT;
        mCurrentEvent = mDaoSession.getCustomEventDao().load(eventId);
        mDefaultDate = mDaoSession.getDayDao().loadDeep(mCurrentEvent.getDayId()).getDay_date();
        selectedStartTime = removeSeconds(mCurrentEvent.getStart());
        if (mCurrentEvent.getEnd() != null) {
            selectedEndTime = removeSeconds(mCurrentEvent.getEnd());
        }
        mSelectedDay = fromDay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "OnCreateView");
        // Inflated without attaching; onStart looks up every child view in this layout, so it
        // relies on this having run.
        mCustomScheduleLayout = inflater.inflate(R.layout.custom_schedule, container, false);
        mCustomScheduleLayout.setBackgroundColor(mColors.getBackgroundColor());
        if (mSelectedDay != null) {
            ScheduleFragment.setBackFromEventDetailsTrue(mSelectedDay);
        }
        return mCustomScheduleLayout;
    }

    @Override
    public void onResume() {
        // Paired with enableMenuButton in onPause, so the menu button is off only while this form
        // is in front.
        disableMenuButton();
        // ADJUST_PAN shifts the window so the focused field stays in view above the keyboard,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onResume();
    }

    @Override
    public void onPause() {
        enableMenuButton();
        super.onPause();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "OnStart");
        super.onStart();

        // Recreated through the no-argument constructor: no mode, day or event to show, so leave.
        if (mCurrentMode == null) {
            mActivity.getSupportFragmentManager().popBackStack();
            return;
        }

        setTitle(L.get(LKey.PLANNER_NAV_TITLE_NEW_APPOINTMENT));

        final View editButtons = mCustomScheduleLayout.findViewById(R.id.editButtons);

        // Built anew on each start around the three views of the start field; a picked time goes
        // straight into selectedStartTime.
        mTimeEditStart = new TimeEdit(mActivity, (TextView) mCustomScheduleLayout.findViewById(R.id.editStart), (TextView) mCustomScheduleLayout.findViewById(R.id.startTextView), (RelativeLayout) mCustomScheduleLayout.findViewById(R.id.editStartLayout));
        mTimeEditStart.setTextColor(mColors.getFontColor());
        mTimeEditStart.setTimeEditListener(
                new TimeEdit.TimeEditListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        selectedStartTime = time;
                    }
                }
        );

        mTimeEditEnd = new TimeEdit(mActivity, (TextView) mCustomScheduleLayout.findViewById(R.id.editEnd), (TextView) mCustomScheduleLayout.findViewById(R.id.endTextView), (RelativeLayout) mCustomScheduleLayout.findViewById(R.id.editEndLayout));
        mTimeEditEnd.setTextColor(mColors.getFontColor());
        mTimeEditEnd.setHintTextColor(mColors.getFontColor());
        // The hint shows while no end time is set, which matches a null selectedEndTime.
        mTimeEditEnd.setHint(L.get(LKey.PLANNER_LBL_WITHOUT_END_TIME));
        mTimeEditEnd.setTimeEditListener(
                new TimeEdit.TimeEditListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        selectedEndTime = time;
                    }
                }
        );

        mEditDate = (TextView) mCustomScheduleLayout.findViewById(R.id.editDate);
        mEditDate.setTextColor(mColors.getFontColor());

        final TextView headerTextView = (TextView) mCustomScheduleLayout.findViewById(R.id.headerText);
        headerTextView.setText(L.get(LKey.PLANNER_LBL_CREATE_APPOINTMENT));
        headerTextView.setTextColor(mColors.getFontColor());
        mCreateButton = (MeaButton) mCustomScheduleLayout.findViewById(R.id.addEventButton);
        mCreateButton.setText(L.get(LKey.PLANNER_BTN_CREATE));
        mCreateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh event on every click, filled by updateEvent, so a refused click
                        // leaves nothing behind.
                        CustomEvent event = updateEvent(new CustomEvent());
                        if (validInputs(event)) {
                            // Only new events are flagged temporary here; deleteClick clears the
                            // flag.
                            event.setIsTemp(true);

                            mDao.insert(event);

                            UserDataController.INSTANCE.syncUserData();

                            mActivity.getSupportFragmentManager().popBackStack();
                        }
                    }
                }
        );
        mSaveButton = (MeaButton) editButtons.findViewById(net.caldetra.mea.swjobmesse.R.id.saveButton);
        mSaveButton.setText(L.get(LKey.GENERAL_BTN_SAVE));
        mSaveButton.setTextColor(mColors.getBackgroundColor());
        mSaveButton.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        mSaveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mCurrentEvent is changed in place even when the check below fails, so
                        // the form's values stay on it for the back-button check.
                        mCurrentEvent = updateEvent(mCurrentEvent);
                        if (validInputs(mCurrentEvent)) {
                            // insertOrReplace writes by the event's own key, so the stored row is
                            // overwritten rather than duplicated.
                            mDao.insertOrReplace(mCurrentEvent);

                            UserDataController.INSTANCE.syncUserData();

                            mActivity.getSupportFragmentManager().popBackStack();
                        }
                    }
                }
        );
        MeaButton deleteButton = (MeaButton) editButtons.findViewById(R.id.deleteButton);
        deleteButton.setText(L.get(LKey.GENERAL_BTN_DELETE));
        deleteButton.setTextColor(mColors.getBackgroundColor());
        deleteButton.getBackground().setColorFilter(mColors.getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
        deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteClick();
                    }
                }
        );

        final RelativeLayout layout = (RelativeLayout) mCustomScheduleLayout.findViewById(R.id.editDayLayout);
        layout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mDateDialog is assigned further down in onStart; the listener reads the
                        // field at click time, by which point it is set.
                        mDateDialog.show();
                    }
                }
        );

        List<Day> days = DayQueries.getInstance().getCurrentAndFollowingDays();
        // With no current or following day to choose, Create is disabled and dimmed to half
        // opacity.
        if (days.size() == 0) {
            mCreateButton.setEnabled(false);
            mCreateButton.setAlpha(0.5f);
        } else {
            mCreateButton.setEnabled(true);
            mCreateButton.setAlpha(1f);
        }
        // The dialog fills mEditDate and reports the chosen day through the callback; updateEvent
        // then saves the event on that day.
        mDateDialog = new DateDialog(mActivity, days, mEditDate, day -> mSelectedDay = day);

        mEditTitle = (EditText) mCustomScheduleLayout.findViewById(R.id.editTitle);
        String placeHolder = "<i>" + L.get(LKey.PLANNER_LBL_PLACEHOLDER_TITLE) + "</i>";
        mEditTitle.setHint(Html.fromHtml(placeHolder));
        mEditTitle.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Re-checked on every edit, so the button follows whether the title is
                        // blank.
                        checkButtonClickable();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }
        );

        mEditNote = (EditText) mCustomScheduleLayout.findViewById(R.id.editNote);
        String notePlaceHolder = "<i>" + L.get(LKey.PLANNER_LBL_PLACEHOLDER_NOTE_CONTENT) + "</i>";
        mEditNote.setHint(Html.fromHtml(notePlaceHolder));

        TextView dayLabel = (TextView) mCustomScheduleLayout.findViewById(R.id.dayTextView);
        dayLabel.setTextColor(mColors.getCorporateLinkColor());
        dayLabel.setText(L.get(LKey.PLANNER_LBL_DAY));

        TextView startLabel = (TextView) mCustomScheduleLayout.findViewById(R.id.startTextView);
        startLabel.setTextColor(mColors.getCorporateLinkColor());
        startLabel.setText(L.get(LKey.PLANNER_LBL_START_TIME));

        TextView endLabel = (TextView) mCustomScheduleLayout.findViewById(R.id.endTextView);
        endLabel.setTextColor(mColors.getCorporateLinkColor());
        endLabel.setText(L.get(LKey.PLANNER_LBL_END_TIME));

        mCustomScheduleLayout.findViewById(R.id.textInputsLayout).setBackgroundColor(getContext().getResources().getColor(R.color.white));
        mCustomScheduleLayout.findViewById(R.id.dateWrapper).setBackgroundColor(getContext().getResources().getColor(R.color.white));

        if (mCurrentMode.equals(CustomScheduleFragment.Mode.CREATE)) {
            enableLeftMultiPurposeButton(L.get(LKey.GENERAL_BTN_CANCEL), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.getSupportFragmentManager().popBackStack();

                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard that the title or note field may have left open, using
                    // the form's window token.
                    imm.hideSoftInputFromWindow(mCustomScheduleLayout.getWindowToken(), 0);
                }
            });

            if (!mFieldInitialized) {
                defaultInputFields();
            }
        } else {
            setTitle(L.get(LKey.PLANNER_NAV_TITLE_APPOINTMENT_DETAILS));
            enableBackButton();

            mCreateButton.setVisibility(View.GONE);
            editButtons.setVisibility(View.VISIBLE);
            headerTextView.setVisibility(View.GONE);

            if (!mFieldInitialized) {
                initInputFields();
            }
        }
        disableMenuButton();

        // Run last, after the fields are filled, so the button state matches a prefilled title.
        checkButtonClickable();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    public void setComingFromList(boolean mComingFromList) {
        this.mComingFromList = mComingFromList;
    }

    /**
     * The button looks and acts active only when the title has non-space text and the date dialog
     * reports itself enabled; otherwise it is unclickable with background alpha 100 of 255. For
     * example, a title of "   " trims to empty and disables it.
     */
    private void checkButtonClickable() {
        TextView button = mCreateButton;
        if (mCurrentMode == Mode.EDIT) {
            button = mSaveButton;
        }

        boolean clickable = !mEditTitle.getText().toString().trim().equals("");
        if (!mDateDialog.enabled()) {
            clickable = false;
        }

        button.setClickable(clickable);
        if (clickable) {
            button.getBackground().setAlpha(255);
        } else {
            button.getBackground().setAlpha(100);
        }
    }

    /**
     * Soft delete: on Yes the stored row is updated, not removed. It is marked deleted and in need
     * of sync, with a fresh modification time in seconds. No only closes the dialog.
     */
    private void deleteClick() {
        AlertDialog.Builder builderInner = new AlertDialog.Builder(mActivity);
        builderInner.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        builderInner.setPositiveButton(L.get(LKey.GENERAL_BTN_YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCurrentEvent.setModifiedUnixTs(String.valueOf((System.currentTimeMillis() / 1000L)));
                mCurrentEvent.setDeleted(true);
                mCurrentEvent.setIsTemp(false);
                mCurrentEvent.setNeedSync(true);
                // update changes an existing row; the event here is the one loaded in EDIT mode.
                mDao.update(mCurrentEvent);

                UserDataController.INSTANCE.syncUserData();

                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        builderInner.setNegativeButton(L.get(LKey.GENERAL_BTN_NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderInner.setMessage(L.get(LKey.PLANNER_ALERT_MSG_DELETE));
        builderInner.create().show();
    }

    @Override
    protected void handleBackButton() {
        AlertDialog.Builder builderInner = new AlertDialog.Builder(mActivity);
        builderInner.setTitle(L.get(LKey.ALERT_TITLE_ADVICE));
        builderInner.setPositiveButton(L.get(LKey.GENERAL_BTN_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmLeaveClicked();
            }
        });
        builderInner.setNegativeButton(L.get(LKey.GENERAL_BTN_BACK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderInner.setMessage(L.get(LKey.PLANNER_ALERT_MSG_CONFIRM));
        builderInner.show();
    }

    private void confirmLeaveClicked() {
        // Leaves only if validInputs passes for mCurrentEvent. In EDIT mode that event holds
        // either the stored times or those written onto it by the last save click, even if that
        // save was refused. On failure a toast shows and the form stays.
        if (validInputs(mCurrentEvent)) {
            super.handleBackButton();
        }
    }

    /**
     * Copies the form state into the given event and returns the same object. Start and end also
     * get epoch milliseconds, from parsing the day's date plus the time; when selectedEndTime has
     * no content, the end becomes 24:00:00 of that day while setEnd keeps the raw value. The end
     * is parsed first, so a ParseException there leaves both values at -1, while one on the start
     * leaves only the start at -1. The modification stamp is in seconds: 12345678 ms gives
     * "12345".
     */
    private CustomEvent updateEvent(CustomEvent event) {
        event.setDayId(mSelectedDay.getId());
        event.setTitle(mEditTitle.getText().toString());
        event.setDescription(mEditNote.getText().toString());
        event.setDate(mSelectedDay.getDay_date());
        event.setStart(selectedStartTime);
        event.setEnd(selectedEndTime);
        event.setConvention_id(mGlobalPreferences.getCurrentConventionLong());
        event.setDeleted(false);

        event.setNeedSync(true);
        event.setModifiedUnixTs(String.valueOf((System.currentTimeMillis() / 1000L)));

        long unixStart = -1;
        long unixEnd = -1;

        try {
            if (!Utils.hasContent(selectedEndTime)) {
                unixEnd = Format.ORIGIN_DATE_TIME_FORMAT2.parse(mSelectedDay.getDay_date() + " " + "24:00:00").getTime();
            } else {
                unixEnd = Format.ORIGIN_DATE_TIME_FORMAT2.parse(mSelectedDay.getDay_date() + " " + selectedEndTime).getTime();
            }
            unixStart = Format.ORIGIN_DATE_TIME_FORMAT2.parse(mSelectedDay.getDay_date() + " " + selectedStartTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        event.setStartUnix(unixStart);
        event.setEndUnix(unixEnd);

        return event;
    }

    /**
     * A null end always passes. Otherwise both times are parsed as HH:mm and compared, and the end
     * must not be earlier, so equal times pass. Example: start "14:30" and end "09:00" put the end
     * before the start, which gives an error toast and false. A parse error is ignored and leaves
     * that calendar at the value createCalendarInstance gave it; an end with no content is not
     * parsed at all.
     */
    private boolean validInputs(CustomEvent event) {
        if (event.getEnd() == null) {
            return true;
        }
        SimpleDateFormat sdf = Format.createSimpleDateFormat("HH:mm");

        Calendar startTime = Format.createCalendarInstance();
        Calendar endTime = Format.createCalendarInstance();

        try {
            startTime.setTime(sdf.parse(event.getStart()));
            if (Utils.hasContent(event.getEnd())) {
                endTime.setTime(sdf.parse(event.getEnd()));
            }
        } catch (ParseException e) {

        }

        if (endTime.before(startTime)) {
            Toast.makeText(mActivity, L.get(LKey.ALERT_TITLE_ERROR), Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    private void initInputFields() {
        mEditTitle.setText(mCurrentEvent.getTitle());
        mEditNote.setText(mCurrentEvent.getDescription());
        mTimeEditStart.setText(selectedStartTime);
        // With no end time the field shows the without-end label instead of an empty value.
        mTimeEditEnd.setText(!Utils.hasContent(selectedEndTime) ? L.get(LKey.PLANNER_LBL_WITHOUT_END_TIME) : selectedEndTime);
        mEditDate.setTextColor(mColors.getFontColor());
        mEditDate.setText(Format.convertDayFormat(mDefaultDate));

        mFieldInitialized = true;
    }

    private String convertInputFormat(String oldFormat) {
        Date date = new Date();
        try {
            if (mGlobalPreferences.getDateFormat().equals("DMY")) {
                date = Format.DATE_FORMAT_GER.parse(oldFormat);
            } else {
                date = Format.DAY_FORMAT_EN.parse(oldFormat);
            }
        } catch (ParseException e) {
        }

        return Format.DAY_FORMAT.format(date);
    }

    /**
     * Fills the CREATE defaults. The start is the current time, in a pattern and locale chosen by
     * the preferences: "DMY" with "24" gives HH:mm in German, another date format gives English,
     * and another time format gives h:mm a. The day stays only if its date string sorts after
     * today's; otherwise the first current or following day replaces it.
     */
    private void defaultInputFields() {
        Date currentDate = new Date();

        SimpleDateFormat sdf;
        if (mGlobalPreferences.getDateFormat().equals("DMY")) {
            if (mGlobalPreferences.getTimeFormat().equals("24")) {
                sdf = Format.createSimpleDateFormat("HH:mm", Locale.GERMAN);
            } else {
                sdf = Format.createSimpleDateFormat("h:mm a", Locale.GERMAN);
            }
        } else {
            if (mGlobalPreferences.getTimeFormat().equals("24")) {
                sdf = Format.createSimpleDateFormat("HH:mm", Locale.ENGLISH);
            } else {
                sdf = Format.createSimpleDateFormat("h:mm a", Locale.ENGLISH);
            }
        }

        mTimeEditStart.setText(sdf.format(currentDate));
        // The saved start is the same formatted string the field shows.
        selectedStartTime = sdf.format(currentDate);

        String currentDateString = Format.DAY_FORMAT.format(currentDate);

        // compareTo compares the strings character by character, so a date equal to today's gives
        // 0 and takes the else branch.
        if (mDefaultDate.compareTo(currentDateString) > 0) {
            mEditDate.setText(Format.convertDayFormat(mDefaultDate));
        } else {
            List<Day> days = DayQueries.getInstance().getCurrentAndFollowingDays();
            // With no such day, the date field is left unset and mSelectedDay keeps the
            // constructor's day.
            if (!days.isEmpty()) {
                Day day = days.get(0);
                mDefaultDate = day.getDay_date();
                mSelectedDay = day;
                mEditDate.setText(Format.convertDayFormat(mDefaultDate));
            }
        }

        mFieldInitialized = true;
    }

    /**
     * Trims 8-character values to five characters, so "14:30:00" becomes "14:30". The string
     * "null" and any other length come back unchanged. A null argument throws, since length is
     * read first.
     */
    private String removeSeconds(String time) {
        int length = time.length();
        if (!time.equals("null") && length == 8) {
            time = time.substring(0, length - 3);
        }

        return time;
    }
}
