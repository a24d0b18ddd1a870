/*
 * Builds and wires a modal dialog for picking how many minutes before an appointment or custom
 * event a reminder fires, then saves or deletes that reminder. createReminderDialog loads any
 * existing reminder, inflates one row per entry of the fixed minute list, and pre-selects the row
 * matching the stored span. Row clicks record the chosen index in shared static state and enable
 * the positive button, which writes the reminder, notifies the caller and starts a user-data sync.
 * The static appointment id, custom-event flag and selected index are overwritten by each call and
 * read later by the button handlers.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.ReminderQueries;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class ReminderDialogHelper {

    /**
     * Receives the saved reminder after a save or update, or null after a delete.
     */
    public interface ReminderHelperCb {
        void onReminderUpdate(Reminder reminder);
    }

    /**
     * Chooses whether the id refers to a custom event or a block; the save handler reads it at
     * click time, not when the dialog is built.
     */
    private static boolean isCustomAppointment;
    private static long appointmentId;
    /**
     * Offered reminder spans in minutes; a row's position in this list is the value stored in
     * selectedTimeSpan.
     */
    private static List<Integer> mMinutesList = new ArrayList<Integer>(Arrays.asList(5, 15, 30, 60));
    /**
     * Index into mMinutesList of the chosen row, with -1 meaning no choice is recorded; the save
     * handler ignores clicks while it is -1.
     */
    private static int selectedTimeSpan = -1;

    /**
     * Must be called while the current activity is a MainActivity, since it is cast directly. The
     * returned dialog is not shown here; the caller shows it.
     */
    public static Dialog createReminderDialog(
            long appointmentId, boolean isCustomAppointment, ReminderHelperCb reminderHelperCallback) {

        ReminderDialogHelper.appointmentId = appointmentId;
        ReminderDialogHelper.isCustomAppointment = isCustomAppointment;

        Reminder reminder;

        // Custom events and blocks have separate reminder lookups; a null result means the dialog
        // creates a new reminder instead of editing one.
        if (ReminderDialogHelper.isCustomAppointment){
            reminder = ReminderQueries.getInstance().getReminderForCustomEvent(ReminderDialogHelper.appointmentId);
        } else {
            reminder = ReminderQueries.getInstance().getReminderForBlock(ReminderDialogHelper.appointmentId);
        }

        MainActivity activity = (MainActivity) Controller.getInstance().getCurrentActivity();
        final MeaColor mColors = MeaColor.getInstance();

        Dialog dial = new Dialog(activity);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.setContentView(R.layout.reminder_dialog_layout);

        // On phones the window is stretched to full width, while tablets keep the default dialog
        // size.
        if (!Utils.isTablet(activity)) {

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dial.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dial.getWindow().setAttributes(lp);
        }

        dial.findViewById(R.id.background).setBackgroundColor(mColors.getLighterBackgroundColor());

        MeaRegularTextView mTitleText = dial.findViewById(androidx.room.R.id.title);
        MeaRegularTextView mMessageText = dial.findViewById(R.id.message);
        LinearLayout mMinutesContainer = dial.findViewById(R.id.minutesContainer);
        RelativeLayout mButtonLayout = dial.findViewById(R.id.buttonLayout);
        MeaMediumTextView mPositiveButton = dial.findViewById(R.id.positiveButton);
        MeaMediumTextView mNegativeButton = dial.findViewById(R.id.negativeButton);

        AccessibilityHelper.Companion.setViewButtonRole(mPositiveButton);
        AccessibilityHelper.Companion.setViewButtonRole(mNegativeButton);

        // The title, both button labels and the initial save-button state all switch on whether a
        // reminder already exists.
        if (reminder != null) {
            mTitleText.setText(L.get(LKey.REMINDER_LBL_EDIT_TITLE));
        } else {
            mTitleText.setText(L.get(LKey.REMINDER_LBL_TITLE));
        }

        mTitleText.setTextColor(mColors.getFontColor());
        mMessageText.setText(L.get(LKey.REMINDER_LBL_INFO));
        mMessageText.setTextColor(mColors.getLighterFontColor());

        // Clears any rows before the loop rebuilds one row per minute option.
        mMinutesContainer.removeAllViews();

        for (int i = 0 ; i < mMinutesList.size(); i++){

            RelativeLayout item = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.reminder_dialog_picker_item, mMinutesContainer, false);
            MeaRegularTextView mMinutes = item.findViewById(R.id.minutesCounter);
            MeaRegularTextView mLabel = item.findViewById(R.id.minutesLabel);
            MeaIcoMoonTextView mCheckmark = item.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);

            mMinutes.setText(String.valueOf(mMinutesList.get(i)));
            mMinutes.setTextColor(mColors.getCorporateLinkColor());

            mLabel.setText(L.get(LKey.GENERAL_LBL_MIN));
            mLabel.setTextColor(mColors.getCorporateLinkColor());

            // Every row starts in the inactive style; only the row matching the stored span is
            // switched to active below.
            colorBackgroundInActive(item);

            //color and set checkmark
            mCheckmark.setTextColor(mColors.getCorporateContrastColor());

            // The checkmark background is a layer list whose two layers are recoloured separately
            // by their layer ids.
            LayerDrawable ld = (LayerDrawable) mCheckmark.getBackground();
            GradientDrawable cooperateBackground = (GradientDrawable) ld.findDrawableByLayerId(R.id.cooperateBackground);
            GradientDrawable contrastBackground = (GradientDrawable) ld.findDrawableByLayerId(R.id.contrastBackground);

            cooperateBackground.setColor(mColors.getLighterBackgroundColor());
            contrastBackground.setColor(mColors.getCorporateBackgroundColor());

            //compare to database entry
            if (reminder != null && (reminder.getRemindSpan() == mMinutesList.get(i))) {
                // Runs before this row is added, so the reset only touches rows already in the
                // container. For a stored span of 30, index 2 becomes selected.
                resetAllBackgrounds(mMinutesContainer);
                colorBackgroundActive(item);
                mCheckmark.setVisibility(View.VISIBLE);
                selectedTimeSpan = i;
            }

            // Copies the loop index into a final local so the click listener can capture it.
            final int pos = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every row, highlights the clicked one and records its index; a first
                    // selection is also what enables the save button for a new reminder.
                    resetAllBackgrounds(mMinutesContainer);
                    colorBackgroundActive(item);
                    mCheckmark.setVisibility(View.VISIBLE);
                    selectedTimeSpan = pos;

                    // enable Savebutton
                    mPositiveButton.setEnabled(true);
                    mPositiveButton.setTextColor(mColors.getCorporateLinkColor());
                }
            });

            mMinutesContainer.addView(item);
       }

        // Save button: the label reads Save for a new reminder and Update for an existing one.
        mButtonLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

        // --- POSTIVE BUTTON
        mPositiveButton.disableColorChange();

        if (reminder == null) {
            mPositiveButton.setText(L.get(LKey.GENERAL_BTN_SAVE));
            mPositiveButton.setContentDescription(L.get(LKey.GENERAL_BTN_SAVE));
        } else {
            mPositiveButton.setText(L.get(LKey.GENERAL_BTN_UPDATE));
            mPositiveButton.setContentDescription(L.get(LKey.GENERAL_BTN_UPDATE));
        }

        mPositiveButton.setOnClickListener(view -> {
            if (selectedTimeSpan != -1) {

                // Edits the loaded reminder in place when one exists, so its identity is kept;
                // otherwise a fresh entity is filled.
                Reminder remindeMe = new Reminder();
                if (reminder != null) {
                    remindeMe = reminder;
                }
                remindeMe.setConvention_id(GlobalPreferences.getInstance().getCurrentConventionLong());
                remindeMe.setPerson_id(UserPreferences.INSTANCE.getProfile().getPersonId());

                if (ReminderDialogHelper.isCustomAppointment){
                    remindeMe.setCustomEvent_id(ReminderDialogHelper.appointmentId);
                } else {
                    remindeMe.setBlock_id(ReminderDialogHelper.appointmentId);
                }

                // Maps the stored index back to minutes, e.g. index 3 saves a span of 60.
                remindeMe.setRemindSpan(mMinutesList.get(selectedTimeSpan));
                remindeMe.setDeleted(false);

                // Flagging the entity for sync and attaching the DAO session come before the write
                // and the following syncUserData call.
                remindeMe.setNeedSync(true);
                remindeMe.__setDaoSession(DatabaseController.getDaoSession());

                ReminderQueries.getInstance().createOrUpdateReminder(remindeMe);

                reminderHelperCallback.onReminderUpdate(remindeMe);
                UserDataController.INSTANCE.syncUserData();

                dial.dismiss();
            }
        });

        // A new reminder starts with saving disabled and greyed until a row is clicked; an
        // existing one can be re-saved at once.
        if (reminder == null) {
            mPositiveButton.setEnabled(false);
            mPositiveButton.setTextColor(mColors.getSeparatorColor());
        } else {
            mPositiveButton.setEnabled(true);
            mPositiveButton.setTextColor(mColors.getCorporateLinkColor());
        }

        // --- NEGATIVE BUTTON
        mNegativeButton.setTextColor(mColors.getCorporateLinkColor());
        // For a new reminder this button only cancels; for an existing one it becomes Delete.
        if (reminder == null) {
            mNegativeButton.setText(L.get(LKey.GENERAL_BTN_CANCEL));
            mNegativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_CANCEL));

        } else {
            mNegativeButton.setText(L.get(LKey.GENERAL_BTN_DELETE));
            mNegativeButton.setContentDescription(L.get(LKey.GENERAL_BTN_DELETE));
        }

        mNegativeButton.disableColorChange();
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is a soft delete: the record is marked deleted and queued for sync
                // through the same write call used for saving.
                if (reminder != null){
                    reminder.setDeleted(true);
                    reminder.setNeedSync(true);
                    ReminderQueries.getInstance().createOrUpdateReminder(reminder);
                    // Passing null tells the caller the reminder no longer exists.
                    reminderHelperCallback.onReminderUpdate(null);
                    UserDataController.INSTANCE.syncUserData();
                }
                dial.dismiss();
            }
        });

        return dial;
    }

    /**
     * Hides every checkmark and restyles each row as inactive. The inner minutesItem view is
     * passed on, which works because findViewById also matches the view it is called on.
     */
    private static void resetAllBackgrounds(LinearLayout mMinutesContainer){
        for(int i = 0; i < mMinutesContainer.getChildCount(); i++){
            RelativeLayout mItem = (RelativeLayout) mMinutesContainer.getChildAt(i);
            View mCheckmark = mItem.findViewById(net.caldetra.mea.swjobmesse.R.id.checkmark);
            mCheckmark.setVisibility(View.INVISIBLE);
            colorBackgroundInActive(mItem.findViewById(R.id.minutesItem));
        }
    }

    /**
     * Inactive style: separator-coloured divider, light background and link-coloured minute text.
     */
    private static void colorBackgroundInActive(RelativeLayout itemContainer){
        RelativeLayout mMinutesLayout = itemContainer.findViewById(R.id.minutesItem);
        LayerDrawable ld = (LayerDrawable) mMinutesLayout.getBackground();

        GradientDrawable dividerColor = (GradientDrawable) ld.findDrawableByLayerId(R.id.dividerColor);
        GradientDrawable backgroundColor = (GradientDrawable) ld.findDrawableByLayerId(R.id.backgroundColor);

        dividerColor.setColor(MeaColor.getInstance().getSeparatorColor());
        backgroundColor.setColor(MeaColor.getInstance().getLighterBackgroundColor());

        MeaRegularTextView mMinutesText = itemContainer.findViewById(R.id.minutesCounter);
        MeaRegularTextView mLabelText = itemContainer.findViewById(R.id.minutesLabel);

        mMinutesText.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        mLabelText.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
    }

    /**
     * Active style: divider and background both use the corporate background colour, with the text
     * switched to the contrast colour so it stays readable on it.
     */
    private static void colorBackgroundActive(RelativeLayout itemContainer){
        RelativeLayout mMinutesLayout = itemContainer.findViewById(R.id.minutesItem);
        LayerDrawable ld = (LayerDrawable) mMinutesLayout.getBackground();

        GradientDrawable dividerColor = (GradientDrawable) ld.findDrawableByLayerId(R.id.dividerColor);
        GradientDrawable backgroundColor = (GradientDrawable) ld.findDrawableByLayerId(R.id.backgroundColor);

        dividerColor.setColor(MeaColor.getInstance().getCorporateBackgroundColor());
        backgroundColor.setColor(MeaColor.getInstance().getCorporateBackgroundColor());

        MeaRegularTextView mMinutesText = itemContainer.findViewById(R.id.minutesCounter);
        MeaRegularTextView mLabelText = itemContainer.findViewById(R.id.minutesLabel);

        mMinutesText.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
        mLabelText.setTextColor(MeaColor.getInstance().getCorporateContrastColor());
    }
}
