/*
 * Builds and runs the dialog for joining a marketplace instance, either from a typed code or from
 * a known instance id. createDialog wires the views and buttons, then calls setInstanceData to
 * load the instance and fill its name, description and image. It then calls hasAccess() to set the
 * shared access flag and showInstanceInformation to swap the code entry for the instance details.
 * sendCodeRedeemRequest sends a code and, on success, repeats the load, access and show steps with
 * the id found by that code. All of these share state through static fields, so only the most
 * recently built dialog is tracked; its dismiss listener resets that state.
 */
package net.caldetra.mea.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.bumptech.glide.request.RequestOptions;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.InstanceController;
import net.caldetra.mea.controll.refac.MarketController;
import net.caldetra.mea.database.customQueries.InstanceQueries;
import net.caldetra.mea.model.marketDao.Instances;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.InstanceSettings;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MaxHeightScrollView;
import net.caldetra.mea.view.customViews.RoundedImageViewGlide;
import net.caldetra.mea.view.customViews.pinview.PinView;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class ContainerEnterInstanceDialogHelper {


    private final static String TAG = ContainerEnterInstanceDialogHelper.class.getSimpleName();
    /**
     * The dialog last built by createDialog; every helper and both redeem callbacks read this
     * field, so building a second dialog points them all at the newer one.
     */
    private static Dialog dialog;
    /**
     * Filled by setInstanceData; createDialog reads its code for the automatic redeem when access
     * already exists.
     */
    private static Instances instance;
    private static Long instanceId;
    /**
     * Only hasAccess() sets this to true and only the dismiss listener sets it back to false; it
     * decides whether the positive button enters the instance or checks the typed code.
     */
    private static boolean hasAccess = false;


    /**
     * This class will handle entering a new market place instance and the different steps of entering an instance.
     *
     * 1. Without an instance id:
     *      - The user can input a code to enter a new instance.
     *      - Code gets sent to backend and on success information on that instance will be shown
     *      - User finalizes entry by clicking on the positive button
     *
     * 2. With an instance id:
     *      - User sees information about the instance the user wants to enter and can click on the positive button
     *
     * 3. If the user already has access to the instance:
     *      - The code gets redeemed automatically and information on the instance is shown
     *      - User can click on the positive button to enter the instance
     * */
    public static Dialog createDialog(final Long instance_Id) {
        // instance gets used for prefilling data that gets shown to the user
        instanceId = instance_Id;
        final Context currentActivity = Controller.getInstance().getCurrentActivity();
        dialog = new Dialog(currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_event_code);

        // set dialog size
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from the window's current attributes means only the width and height below
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());

        if (!Utils.isTablet(currentActivity)) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Tablets get a fixed 350 dp width instead of the full screen width; the height still
            // wraps the content.
            lp.width = (int) Utils.convertDpToPixel(350);
        }
        dialog.getWindow().setAttributes(lp);

        final MeaRegularTextView title = dialog.findViewById(R.id.dialogTitle);
        final MeaRegularTextView message = dialog.findViewById(R.id.dialogMessage);
        final MeaMediumTextView positiveButton = dialog.findViewById(R.id.dialogPositiveButton);
        final MeaMediumTextView negativeButton = dialog.findViewById(R.id.dialogNegativeButton);
        final MeaRegularTextView errorLabel = dialog.findViewById(R.id.errorLabel);
        errorLabel.setVisibility(View.GONE);
        ProgressBar loadingProgressCircle = dialog.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle);
        final PinView pinView = dialog.findViewById(R.id.pin);
        final int meaBlueColor =                Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.meaBlue);
        final int pebbleGrayColor =         Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.pebbleGrey);
        final int titleTextColor =              Controller.getInstance().getCurrentActivity().getResources().getColor(R.color.black);

        loadingProgressCircle.getIndeterminateDrawable().setColorFilter(meaBlueColor, PorterDuff.Mode.SRC_ATOP );
        title.setTextColor(titleTextColor);
        title.setText(currentActivity.getResources().getString(R.string.event_code));

        AccessibilityHelper.Companion.requestFocus(title);

        message.setTextColor(pebbleGrayColor);
        message.setText(currentActivity.getResources().getString(R.string.event_code_detail));

        positiveButton.setText(currentActivity.getResources().getString(R.string.check_code));
        positiveButton.disableColorChange();
        positiveButton.setTextColor(meaBlueColor);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasAccess) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    InstanceController.get().enterCurrentInstance(instanceId);
                } else {
                    if (instance_Id != null && InstanceQueries.get().hasPublicAccess(instance_Id)) {
                    } else {
                        // An empty pin only reveals the error label and sends no request;
                        // otherwise the typed code goes to the redeem request.
                        String code = pinView.getPinInput();
                        if (!Utils.hasContent(code)) {
                            errorLabel.setVisibility(View.VISIBLE);
                        } else {
                            sendCodeRedeemRequest(code);
                        }
                    }
                }
            }
        });

        negativeButton.setText(currentActivity.getResources().getString(R.string.dialog_cancel));
        negativeButton.disableColorChange();
        negativeButton.setTextColor(meaBlueColor);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() also dismisses the dialog, so the dismiss listener below still resets
                // the shared state.
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the statics here keeps a later dialog from inheriting this one's access
                // flag or instance, and the instance id is what the success callback replaces
                // after a redeem.
                hasAccess = false;
                instance = null;
                instanceId = null;
            }
        });

        // The scroll view is capped at 160 dp so long descriptions scroll inside the dialog
        // instead of growing it.
        int maxDialogHeight = (int) Utils.convertDpToPixel(160);
        MaxHeightScrollView scrollView = dialog.findViewById(R.id.scrollView);
        scrollView.setMaxHeight(maxDialogHeight);

        // This must run before the access check, because the redeem call below reads
        // instance.getCode() from the instance loaded here.
        setInstanceData();

        // check if user has access or not
        if (hasAccess()) {
            showInstanceInformation();
        }
        // When access is already known, the stored code is redeemed again at once, so the dialog
        // shows the spinner until a callback answers.
        if (hasAccess) {
            sendCodeRedeemRequest(instance.getCode());
        }

        // With no id the user starts at code entry, so the pin takes focus; with an id the button
        // is relabelled to enter the instance.
        if (instance_Id == null) {
            // if user is in step 1 => user can input code
            pinView.requestPinFocus();
        } else {
            // if user is in step 2 => show instance data
            positiveButton.setText(currentActivity.getResources().getString(R.string.enter_event));
        }

        return dialog;
    }

    /**
     * Returns early without an id or a dialog; otherwise it reads the instance from the local
     * queries and fills the name, description and image views of the current dialog.
     */
    private static void setInstanceData() {
        if (instanceId == null){
            return;
        }
        if (dialog == null) {
            return;
        }
        instance = InstanceQueries.get().getInstant(instanceId);

        final MeaRegularTextView instanceName = dialog.findViewById(R.id.instanceName);
        final MeaRegularTextView instanceDesc = dialog.findViewById(R.id.instanceDesc);
        final RoundedImageViewGlide instanceImage = dialog.findViewById(R.id.instanceImage);

        instanceName.setText(instance.getName());
        instanceName.setTypeface(TypeFaces.bold);
        instanceDesc.setText(Utils.prepareContent(instance.getDesc()));
        // The instance's icon path is appended to a fixed host to form the image URL.
        String url = "https://staging-marketplace.example" + instance.getIcon();

        // Glide shows the placeholder drawable while the icon loads and skips the fade animation.
        MeaGlide
            .with(dialog.getContext())
                .load(url)
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.instance_placeholder)
                                    .dontAnimate()
                    )
                        .into(instanceImage);
    }

    /**
     * Only ever turns the flag on, when the instance has public access or its code was already
     * redeemed, and returns it. A true value set earlier in the same dialog's life stays true even
     * if neither check passes now.
     */
    private static boolean hasAccess() {
        if (dialog != null && instanceId != null) {
            if (InstanceQueries.get().hasPublicAccess(instanceId) || InstanceQueries.get().isRedeemed(instanceId)) {
                hasAccess = true;
            }
        }

        return hasAccess;
    }

    /**
     * Shows the instance details, hides the code entry and relabels the positive button, so the
     * next click enters the instance.
     */
    private static void showInstanceInformation() {
        if (dialog != null) {
            dialog.findViewById(R.id.instanceInfoLayout).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.eventCodeLayout).setVisibility(View.GONE);


            MeaMediumTextView positiveButton = dialog.findViewById(R.id.dialogPositiveButton);
            positiveButton.setText(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.enter_event));
        }
    }

    /**
     * Hides the keyboard, starts the redeem call and swaps the content for the spinner; success
     * loads the instance by code and failure shows the error label.
     */
    private static void sendCodeRedeemRequest(final String code) {
        if (Utils.isKeyboardVisible(dialog.getContext())) {
            Utils.toggleKeyboard(0, InputMethodManager.HIDE_IMPLICIT_ONLY, dialog.getContext());
        }
        // The dialog that sent the request is captured so the success callback can tell whether
        // the static field still points at it.
        final Dialog requestDialog = dialog;
        MarketController.INSTANCE.redeemEventCode(code, eLoadingType.NOTIFICATION, () -> {
            // success
            dialog.findViewById(R.id.enterInstanceLayout).setVisibility(View.VISIBLE);
            dialog.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle).setVisibility(View.GONE);

            // The code is saved to the instance settings before the check below, so it is kept
            // even when the requesting dialog has been closed.
            InstanceSettings.INSTANCE.addInstanceCode(code);
            // The dialog that sent the request is gone, so its shared state stays reset.
            if (requestDialog != dialog || !requestDialog.isShowing()) {
                return null;
            }
            // The instance id is looked up locally by the redeemed code, then the same load,
            // access and show steps as in createDialog run for it.
            instanceId = InstanceQueries.get().getInstanceByCode(code).getId();
            setInstanceData();

            if (hasAccess()) {
                showInstanceInformation();
            }

            return null;
        }, () -> {
            // failure
            dialog.findViewById(R.id.enterInstanceLayout).setVisibility(View.VISIBLE);
            dialog.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle).setVisibility(View.GONE);

            MeaRegularTextView errorLabel = (MeaRegularTextView) dialog.findViewById(R.id.errorLabel);
            errorLabel.setVisibility(View.VISIBLE);

            // After a failure the keyboard is shown again so the user can correct the code.
            Utils.toggleKeyboard(InputMethodManager.SHOW_IMPLICIT, 0, dialog.getContext());

            return null;
        });

        // These run right after the request is started, hiding the content and showing the spinner
        // until a callback restores them.
        dialog.findViewById(R.id.enterInstanceLayout).setVisibility(View.GONE);
        dialog.findViewById(net.caldetra.mea.swjobmesse.R.id.loadingProgressCircle).setVisibility(View.VISIBLE);
    }
}
