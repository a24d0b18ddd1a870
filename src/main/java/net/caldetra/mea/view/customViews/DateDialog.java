/*
 * Shows the given days as a list and reports the pick. show builds the labels in the same order as
 * the day list, so the clicked index picks both the label shown and the Day passed on. When
 * enabled is false, show does nothing.
 */
package net.caldetra.mea.view.customViews;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

/**
 * Day picker of the planner form: a list dialog of the given convention days. Choosing a day
 * writes it, in the convention's date format, into the date text view and hands it to the listener.
 */
public class DateDialog {

    private final Activity mActivity;
    private final List<Day> mDays;
    private final TextView mDateView;
    private final DateDialogListener mListener;

    public DateDialog(Activity activity, List<Day> days, TextView dateView, DateDialogListener listener) {
        mActivity = activity;
        mDays = days;
        mDateView = dateView;
        mListener = listener;
    }

    /**
     * False when there is no day to choose from.
     */
    public boolean enabled() {
        // A null list counts as empty.
        return mDays != null && !mDays.isEmpty();
    }

    public void show() {
        if (!enabled()) {
            return;
        }
        String[] labels = new String[mDays.size()];
        for (int i = 0; i < mDays.size(); i++) {
            labels[i] = Format.convertDayFormat(mDays.get(i).getDay_date());
        }

        new AlertDialog.Builder(mActivity)
                .setTitle(L.get(LKey.PLANNER_LBL_DAY))
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text view is updated before the listener runs, so the listener sees
                        // the new label. The listener is called without a null check, so it must
                        // be set.
                        mDateView.setText(labels[which]);
                        mListener.onDaySelected(mDays.get(which));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public interface DateDialogListener {
        void onDaySelected(Day day);
    }
}
