/*
 * Shows the stored approval text with decline and accept buttons inside a dialog. Both buttons
 * dismiss the dialog, but only accept records the approval in global preferences. While it is
 * shown, the parent may not recolor the status bar and a fixed black and light scheme is used.
 * onDismiss notifies the optional listeners and gives status bar control back to the parent. Links
 * in the text open a web view, hiding the dialog meanwhile and showing it again when the view
 * closes.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.caldetra.mea.R;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.util.LinkToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class ApprovalFragment extends MeaFragment {
    private static final String TAG = "ApprovalFragment";

    private View mLayout;
    /**
     * Static, so every instance shares one name, and setName on any of them changes it for all.
     */
    private static String mName;

    private Dialog mDialog;

    private DialogInterface.OnDismissListener mOnDismissListener;
    private ModalListener mModalListener;

    /**
     * Either listener may be null, and both are null-checked before use. The no-argument
     * constructor leaves both null, so a recreated instance notifies no one.
     */
    public ApprovalFragment(DialogInterface.OnDismissListener onDismiss, ModalListener modalListener){
        mOnDismissListener = onDismiss;
        this.mModalListener = modalListener;
    }

    public ApprovalFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mLayout = inflater.inflate(R.layout.approval_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        // Turned off before coloring, so the parent does not replace this scheme while the dialog
        // is up. onDismiss turns it back on.
        allowColoringStatusBarByParent = false;
        super.coloringStatusBar(0xFF_000000, mColors.getCorporateColorLight(), 0xFF_000000);

        return mLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog");
        // The dialog is kept so the buttons and the link handler can hide, show or dismiss it.
        mDialog = super.onCreateDialog(savedInstanceState);
        return mDialog;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        mPiwikTracker.trackScreenView("approval", null, mActivity.getApplicationContext());

        setTitle(L.get(LKey.GENERAL_LBL_APPROVAL));
        disableMenuButton();

        TextView approvalText = mLayout.findViewById(R.id.approvalText);
        approvalText.setTextColor(mColors.getFontColor());
        approvalText.setText(Utils.prepareContent(mGlobalPreferences.getApproval()));
        approvalText.setLinkTextColor(mColors.getCorporateLinkColor());
        // Opening a link hides the dialog and closing the web view shows it again, so the approval
        // can still be answered afterwards.
        approvalText.setMovementMethod(new LinkToWebView(mActivity.getSupportFragmentManager(), mDialog, false, new LinkToWebView.WebViewNotifier() {
            @Override
            public void openWebView() {
                mDialog.hide();
            }

            @Override
            public void closedWebView() {
                mDialog.show();
            }

            @Override
            public void openWebActivity() {

            }
        }, new Object[]{"Approval", "ConventionId: " + mGlobalPreferences.getCurrentConventionString()}));


        Button cancel = mLayout.findViewById(R.id.approvalCancel);
        cancel.setBackgroundColor(mColors.getCorporateBackgroundColor());
        cancel.setTextColor(mColors.getCorporateContrastColor());
        cancel.setText(L.get(LKey.GENERAL_BTN_DECLINE));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Button submit = mLayout.findViewById(R.id.approvalSubmit);
        submit.setBackgroundColor(mColors.getCorporateColorDark());
        submit.setTextColor(mColors.getCorporateContrastColor());
        submit.setText(L.get(LKey.GENERAL_BTN_ACCEPT));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before dismiss, so the dismiss listeners already see the
                // approval as accepted. Decline leaves the flag as it was.
                mGlobalPreferences.setApprovalAccepted(true);
                mDialog.dismiss();
            }
        });

        // Signalled only at the end of onStart, once the text and both buttons are ready.
        if (mModalListener != null) {
            mModalListener.onModalIsReady();
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * The listeners are notified before super.onDismiss runs, and the status bar is reset after
     * it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mModalListener != null) {
            mModalListener.onModalIsClosed();
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);

        allowEnableMenu = true;
        allowColoringStatusBarByParent = true;

        // With no current convention the same black and light scheme as on opening is applied.
        // Otherwise all three parts use the dark corporate color.
        if (mGlobalPreferences.getCurrentConventionString().isEmpty()) {
            super.coloringStatusBar(0xFF_000000, mColors.getCorporateColorLight(), 0xFF_000000);
        } else {
            super.coloringStatusBar(mColors.getCorporateColorDark(), mColors.getCorporateColorDark(), mColors.getCorporateColorDark());
        }
    }
}
