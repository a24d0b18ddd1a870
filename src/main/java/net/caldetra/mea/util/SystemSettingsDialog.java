/*
 * Builds a dialog that asks the user to let the app change system settings, attached to the
 * current activity, which must be a MainActivity. It fills a shared layout with localized texts
 * and theme colors and hides parts of an embedded checkbox view. The checkbox stores a "do not
 * show again" flag in GlobalPreferences. The open button saves the caller's origin and then opens
 * the system screen for this package's write-settings permission. The caller must show the
 * returned dialog.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class SystemSettingsDialog {
    private static final String TAG = SystemSettingsDialog.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult, so MainActivity's result handling can tell
     * the return from the write-settings screen apart from other results.
     */
    public static final int RequestSystemSettings = 666;

    static public Dialog getSystemSettingsDialog(String origin) {

        //at first we need the main activity context
        final MainActivity mActivity = (MainActivity) Controller.getInstance().getCurrentActivity();

        //create a dialog and inflate the layout
        final Dialog dialog = new Dialog(mActivity);
        // The layout must be set before the findViewById calls below, or they find nothing.
        dialog.setContentView(R.layout.system_settings_dialog_layout);

        //get all views from the layout
        MeaRegularTextView tVTitle = (MeaRegularTextView) dialog.findViewById(R.id.title);
        MeaRegularTextView tVMessage = (MeaRegularTextView) dialog.findViewById(R.id.message);
        MeaMediumTextView tVPositiveButton = (MeaMediumTextView) dialog.findViewById(R.id.positiveButton);
        MeaMediumTextView tVNegativeButton = (MeaMediumTextView) dialog.findViewById(R.id.negativeButton);
        RelativeLayout rLButtonLayout = (RelativeLayout) dialog.findViewById(R.id.buttonLayout);

        MeaRegularTextView tVDoNotShowAgainLabel = (MeaRegularTextView) dialog.findViewById(R.id.dontAskAgainLabel);

        //get custom checkbox and remove label, top and bottom border
        View boxLayout = dialog.findViewById(R.id.checkbox);
        // The embedded checkbox view brings its own label and borders; they are hidden because
        // tVDoNotShowAgainLabel shows the text instead.
        boxLayout.findViewById(R.id.label).setVisibility(View.GONE);
        boxLayout.findViewById(R.id.topBorder).setVisibility(View.GONE);
        boxLayout.findViewById(R.id.bottomBorder).setVisibility(View.GONE);
        final CheckBox checkBox = (CheckBox) boxLayout.findViewById(R.id.box);

        // drop the right and vertical center alignment of the box
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        // Removing these rules lets the box follow the dialog layout instead of sticking to the
        // right edge; setLayoutParams applies the changed rules.
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.CENTER_VERTICAL);
        checkBox.setLayoutParams(params);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked state is written on every click, so unchecking clears the flag
                // again, and it is kept whichever button closes the dialog.
                GlobalPreferences.getInstance().setSystemBrightnessAlreadyAsked(checkBox.isChecked());
            }
        });

        //set texts and colors
        tVTitle.setText(L.get(LKey.ALERT_TITLE_ADVICE));
        tVTitle.setTextColor(MeaColor.getInstance().getFontColor());
        tVTitle.disableColorChange();

        tVMessage.setText(L.get(LKey.ALERT_MSG_SYSTEM_SETTINGS_PERMISSION_INFO));
        tVMessage.setTextColor(MeaColor.getInstance().getLighterFontColor());
        tVMessage.disableColorChange();

        tVDoNotShowAgainLabel.setText(L.get(LKey.GENERAL_LBL_DO_NOT_SHOW_AGAIN));
        tVDoNotShowAgainLabel.setTextColor(MeaColor.getInstance().getLighterFontColor());
        tVDoNotShowAgainLabel.disableColorChange();

        rLButtonLayout.setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());

        tVPositiveButton.setText(L.get(LKey.ED_LBL_OPEN));
        tVNegativeButton.setText(L.get(LKey.GENERAL_BTN_CANCEL));
        tVPositiveButton.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        tVNegativeButton.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        tVPositiveButton.disableColorChange();
        tVNegativeButton.disableColorChange();

        tVPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The origin is saved before the app leaves, so it is still available after the
                // dialog is gone and the user returns from the settings screen.
                GlobalPreferences.getInstance().setSystemSettingOriginTarget(origin);
                Intent sysSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" URI points the settings screen at this app's entry instead of a
                // general list.
                sysSettingsIntent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                // Started from the activity, not the dialog, so the result reaches MainActivity
                // with RequestSystemSettings as its code.
                mActivity.startActivityForResult(sysSettingsIntent, RequestSystemSettings);
                dialog.dismiss();
            }
        });

        tVNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and stores no origin, but a checkbox click has
                // already been saved.
                dialog.dismiss();
            }
        });

        //return dialog
        return dialog;
    }
}
