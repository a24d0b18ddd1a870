/*
 * Builds a confirmation dialog for leaving the current instance that the back key and outside
 * touches cannot close. Accepting hides the content, shows a spinner and calls exeLeaveTask.
 * exeLeaveTask registers a one-shot listener with InstanceController and then asks the controller
 * to leave. When the controller reports onLeaveInstance, the listener unregisters itself, tells
 * the caller's callback and dismisses the dialog.
 */
package net.caldetra.mea.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.InstanceController;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class LeaveInstanceDialogHelper {
    private final static String TAG = LeaveInstanceDialogHelper.class.getSimpleName();
    /**
     * Never assigned a listener in this class; onLeaveInstance removes the anonymous listener
     * itself.
     */
    private static InstanceController.InstanceListener instanceListener;

    /**
     * The callbacks argument may be null; it is only checked when the leave event arrives.
     */
    public static Dialog createDialog(final  LeaveInstanceDialogCallbacks leaveInstanceDialogCallbacks) {

        Context currentActivity = Controller.getInstance().getCurrentActivity();
        final Dialog dialog = new Dialog(currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_leave_instance);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        if( !Utils.isTablet(currentActivity)) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }else{
            // Tablets get a fixed width of 466 dp converted by the display density; for example a
            // density of 2.0 gives 932 pixels.
            final float scale = currentActivity.getResources().getDisplayMetrics().density;
            float pixelValue = scale * 466;
            lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) pixelValue;
        }
        dialog.getWindow().setAttributes(lp);

        // Binding
        MeaRegularTextView title = dialog.findViewById(R.id.dialogTitle);
        MeaRegularTextView message = dialog.findViewById(R.id.dialogMessage);
        final MeaMediumTextView positiveButton = dialog.findViewById(R.id.dialogPositiveButton);
        final MeaMediumTextView negativeButton = dialog.findViewById(R.id.dialogNegativeButton);
        ProgressBar loadingProgressCircle = dialog.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle);

        loadingProgressCircle.getIndeterminateDrawable().setColorFilter(MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP );
        title.setTextColor(MeaColor.getInstance().getFontColor());
        title.setText(R.string.dialog_advice);

        message.setTextColor(MeaColor.getInstance().getLighterFontColor());
        message.setText(R.string.leave_instance_desc);

        positiveButton.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        positiveButton.setText(R.string.accept);
        positiveButton.disableColorChange();

        negativeButton.setTextColor(MeaColor.getInstance().getCorporateLinkColor());
        negativeButton.setText(R.string.dialog_cancel);
        negativeButton.disableColorChange();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is swapped for the spinner while the leave request is pending, and
                // the dialog stays open until the listener dismisses it.
                dialog.findViewById(R.id.contentLayout).setVisibility(View.GONE);
                dialog.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle).setVisibility(View.VISIBLE);

                exeLeaveTask(leaveInstanceDialogCallbacks, dialog);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With both switched off, only the cancel button or a completed leave closes this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    private static void exeLeaveTask(final LeaveInstanceDialogCallbacks leaveInstanceDialogCallbacks, final Dialog dialog) {
        // use this listener to react to leave event
        InstanceController.get().addInstanceLister(new InstanceController.InstanceListener() {
            @Override
            public void onLeaveInstance(long instanceId) {
                // The listener removes itself on the first leave event, so the callback and
                // dismiss run once per registration.
                InstanceController.get().removeInstanceLister(this);
                instanceListener =  null;
                if (leaveInstanceDialogCallbacks != null) {
                    leaveInstanceDialogCallbacks.onGoingToLeaveInstance();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onEnterInstance(long instanceId) {

            }
        });


        InstanceController.get().leaveCurrentInstance();
    }

    /**
     * Implemented by the caller to react once the leave event has been reported, before the dialog
     * is dismissed.
     */
    public interface LeaveInstanceDialogCallbacks {
        void onGoingToLeaveInstance();
    }
}
