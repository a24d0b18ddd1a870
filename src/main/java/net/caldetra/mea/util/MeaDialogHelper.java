/*
 * Builds themed dialogs from the shared mea_dialog_layout in a builder style whose settings live
 * in static fields. get() returns an instance whose setters store title, message, button labels,
 * content view and flags; the static createDialog then reads those fields, creates a fresh Dialog
 * on the current MainActivity, fills and colors its views from MeaColor, and wires the buttons to
 * a DialogCallback. Because the state is static, all instances share it, and the dismiss listener
 * clears most of it. The returned dialog is not shown here.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class MeaDialogHelper {

    private static final String TAG = MeaDialogHelper.class.getSimpleName();


    /**
     * Read by createDialog at call time. Title, message, labels, content view and mRemovePaddings
     * are cleared on dismiss; mBlockDismiss and mCancelable are not, and this class never sets
     * mCancelable back to true.
     */
    protected static String mTitle;
    protected static String mMessage;
    protected static String mPositiveButtonName;
    protected static String mNegativeButtonName;
    protected static View mContentView;
    protected static Dialog dialog;
    protected static boolean mBlockDismiss = false;
    protected static boolean mRemovePaddings = false;
    protected static boolean mCancelable = true;


    /**
     * Passing null to createDialog skips both methods; a callback runs before the dialog is
     * dismissed.
     */
    public interface DialogCallback{
         void onPositiveButtonClicked();
         void onNegativeButtonClicked();
    }

    /**
     * Drops the previous content view and dialog references but not the title, message or labels,
     * which only the dismiss listener clears. The new instance's constructor builds a dialog that
     * createDialog later replaces.
     */
    public static MeaDialogHelper get(){

        if (mContentView != null){
            mContentView = null;
        }

        if (dialog != null){
            dialog = null;
        }

        return new MeaDialogHelper();
    }

    public MeaDialogHelper(){
        MainActivity mainActivity = (MainActivity) Controller.getInstance().getCurrentActivity();

        dialog = new Dialog(mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mea_dialog_layout);
    }

    public MeaDialogHelper setTitle(String title){
        mTitle = title;
        return this;
    }

    public MeaDialogHelper setMessage(String message){
        mMessage = message;
        return this;
    }

    public MeaDialogHelper setPositiveButton(String name){
        mPositiveButtonName = name;
        return this;
    }

    public MeaDialogHelper setNegativeButton(String name){
        mNegativeButtonName = name;
        return this;
    }

    /**
     * The view is added to the dialog's container, so it must not already have a parent, or
     * Android's addView throws.
     */
    public MeaDialogHelper setContentView(View contentView){
        mContentView = contentView;
        return this;
    }

    /**
     * Zeroes the content container's margins; it has effect only when a content view is set.
     */
    public MeaDialogHelper removePaddings(){
        mRemovePaddings = true;
        return this;
    }

    /**
     * Only touches outside stop cancelling the dialog; setCancelable is never called, so the back
     * key can still cancel it.
     */
    public MeaDialogHelper preventCanceling(){
        mCancelable = false;
        return this;
    }

    /**
     * The setters must run before this, as it reads the static settings when called. Each part
     * appears only when its setting is set, and isVariableSet treats null and empty strings as
     * unset.
     */
    public static Dialog createDialog(final DialogCallback buttonCallbacks){

        MeaColor meaColor = MeaColor.getInstance();
        MainActivity mainActivity = (MainActivity) Controller.getInstance().getCurrentActivity();

        dialog = new Dialog(mainActivity);
        // The listeners capture this local, not the static field, which a later createDialog may
        // reassign, so each button dismisses its own dialog.
        final Dialog createdDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mea_dialog_layout);

        MeaRegularTextView titleView = (MeaRegularTextView) dialog.findViewById(R.id.dialogTitle);
        MeaRegularTextView messageField = (MeaRegularTextView) dialog.findViewById(R.id.dialogMessage);
        FrameLayout contentViewContainer = (FrameLayout) dialog.findViewById(R.id.dialogViewContainer);
        MeaMediumTextView positiveButton = (MeaMediumTextView) dialog.findViewById(R.id.dialogPositiveButton);
        MeaMediumTextView negativeButton = (MeaMediumTextView) dialog.findViewById(R.id.dialogNegativeButton);

        boolean isTablet = Utils.isTablet(mainActivity);

        // On phones the window spans the full width and wraps its height, while tablets keep the
        // default size; copyFrom keeps the other window attributes.
        if (!isTablet){
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(layoutParams);
        }


        dialog.findViewById(R.id.background).setBackgroundColor(meaColor.getLighterBackgroundColor());

        if (isVariableSet(mTitle)){
            titleView.setText(mTitle);
            titleView.setTextColor(meaColor.getFontColor());
            titleView.setVisibility(View.VISIBLE);
            AccessibilityHelper.Companion.requestFocus(titleView);
        }
        else {
            titleView.setVisibility(View.GONE);
        }

        if (isVariableSet(mMessage)){
            messageField.setText(mMessage);
            messageField.setTextColor(meaColor.getLighterFontColor());
            messageField.setVisibility(View.VISIBLE);
        }
        else {
            messageField.setVisibility(View.GONE);
        }

        // With a content view the message spacer is hidden; without one the container is hidden
        // and the spacer shown.
        if (mContentView != null){
            contentViewContainer.addView(mContentView);
            contentViewContainer.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.dialogMsgSpacer).setVisibility(View.GONE);
            if (mRemovePaddings){
                // The cast requires the container to sit inside a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentViewContainer.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }
        }
        else {
            contentViewContainer.setVisibility(View.GONE);
            dialog.findViewById(R.id.dialogMsgSpacer).setVisibility(View.VISIBLE);
        }

        if (isVariableSet(mPositiveButtonName)){
            positiveButton.setText(mPositiveButtonName);
            positiveButton.setTextColor(meaColor.getCorporateLinkColor());
            positiveButton.disableColorChange();
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonCallbacks != null){
                        buttonCallbacks.onPositiveButtonClicked();
                    }
                    // The positive button dismisses only while mBlockDismiss is false; the
                    // negative button below always dismisses.
                    if (!mBlockDismiss){
                        createdDialog.dismiss();
                    }
                }
            });
            positiveButton.setVisibility(View.VISIBLE);
        }
        else {
            positiveButton.setVisibility(View.GONE);
        }

        if (isVariableSet(mNegativeButtonName)){
            negativeButton.setText(mNegativeButtonName);
            negativeButton.setTextColor(meaColor.getCorporateLinkColor());
            negativeButton.disableColorChange();
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonCallbacks != null){
                        buttonCallbacks.onNegativeButtonClicked();
                    }
                    createdDialog.dismiss();
                }
            });
            negativeButton.setVisibility(View.VISIBLE);
            // The divider between the buttons appears only when both labels are set.
            if (isVariableSet(mPositiveButtonName)){
                dialog.findViewById(R.id.buttonDivider).setVisibility(View.VISIBLE);
            }
        }
        else {
            negativeButton.setVisibility(View.GONE);
        }

        // With no buttons, the whole button row is hidden and the background padding removed.
        if (!isVariableSet(mNegativeButtonName) && !isVariableSet(mPositiveButtonName)){
            dialog.findViewById(R.id.fullButtonLayout).setVisibility(View.GONE);
            dialog.findViewById(R.id.background).setPadding(0, 0, 0, 0);
        }

        dialog.setCanceledOnTouchOutside(mCancelable);
        // Clears the per-dialog settings, so a builder used after this dismiss starts from empty
        // values.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mTitle = null;
                mMessage = null;
                mContentView = null;
                mPositiveButtonName = null;
                mNegativeButtonName = null;
                mRemovePaddings = false;
            }
        });

        return dialog;

    }

    /**
     * Static and not reset on dismiss, so a true value holds for later dialogs until it is set
     * back to false.
     */
    public static void blockDismiss( boolean blockDismiss){
        mBlockDismiss = blockDismiss;
    }


    private static boolean isVariableSet(String msg){
        if (msg != null && !msg.isEmpty()){
            return true;
        }
        return false;
    }



}
