/*
 * Shows a notice that the user's EM registration is incomplete, with a choice to go on to EM or to
 * drop the current convention. onCreateView reads the URL argument that the go-on button opens.
 * When the fragment is shown as a dialog, onCreateDialog keeps the dialog and colors the status
 * bar, and both buttons dismiss it if it is present. Views and listeners are set up in onStart,
 * which relies on the layout from onCreateView.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaMediumTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.convention.overview.ConventionOverviewFragment;

public class EmSetupIncompleteFragment extends MeaFragment {
private final static String TAG = EmSetupIncompleteFragment.class.getSimpleName();
// Externals
public static final String URL = "url";

// Locals
private MeaColor mColors = MeaColor.getInstance();
private View mLayout;
private Dialog mDialog;

/**
 * Null when there are no arguments and empty when the URL key is absent; in both cases the button
 * only dismisses.
 */
private String mUrl;


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.e(TAG, "onCreateView");
    mLayout = inflater.inflate(R.layout.dialog_em_setup_incomplete, container, false);

    if (getArguments() != null) {
        mUrl = getArguments().getString(URL, "");
    }

    mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());

    return mLayout;
}

@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Kept so the buttons can close it; it stays null if this method has not run.
    mDialog = super.onCreateDialog(savedInstanceState);

    allowColoringStatusBarByParent = false;
    super.coloringStatusBar(
            Color.BLACK,
            mColors.getCorporateColorLight(),
            Color.BLACK
    );

    return mDialog;
}

@Override
public void onStart() {
    super.onStart();

    final MeaMediumTextView laterBtn = mLayout.findViewById(R.id.notNowLabel);
    final MeaRegularTextView headline = mLayout.findViewById(R.id.emHeadline);
    final MeaRegularTextView emDesc = mLayout.findViewById(R.id.emDesc);
    final ImageView emIcon = mLayout.findViewById(R.id.emIcon);
    final MeaButton toEmBtn = mLayout.findViewById(R.id.toEmButton);

    laterBtn.setText(L.get(LKey.GENERAL_BTN_LATER));
    laterBtn.setTextColor(mColors.getCorporateLinkColor());

    headline.setText(L.get(LKey.ALERT_TITLE_CONFIRM_REGISTRATION));
    headline.setTextColor(mColors.getFontColor());
    headline.setTypeface(TypeFaces.bold);

    emDesc.setText(L.get(LKey.ALERT_MSG_EM_REGISTRATION_INCOMPLETE) + "\n\n" + L.get(LKey.ALERT_MSG_EM_COMPLETE_REGISTRATION));
    emDesc.setTextColor(mColors.getFontColor());

    emIcon.setColorFilter(mColors.getCorporateLinkColor());

    laterBtn.disableColorChange();

    laterBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Later leaves the convention entirely: its history and current id are
                    // cleared, colors and texts reload, and the back stack is emptied before the
                    // convention overview is shown.
                    mGlobalPreferences.clearConventionHistory();
                    mGlobalPreferences.setCurrentConvention("");
                    MeaColor.getInstance().updateAll();
                    L.resetLocalization();

                    ViewController.getInstance().clearBackStack();
                    ViewController.getInstance().changeFragment(new ConventionOverviewFragment(), false, false);

                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }
    );

    toEmBtn.setText(L.get(LKey.GENERAL_BTN_TO_EM));
    toEmBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigates only with a non-empty URL; the dialog is dismissed either way.
                    if (mUrl != null && !mUrl.isEmpty()) {
                        ViewController.getInstance().changeFragment(mUrl, true, false, false);
                    }

                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }
    );
}

@Override
public String getName() {
    // No name is kept: getName gives null and setName ignores its argument.
    return null;
}

@Override
public void setName(String name) {

}

}
