/*
 * Shows a dialog that asks the user to update the app through its store listing. The mustUpdate
 * flag must arrive as an argument via newInstance; it is read in onCreateDialog, and when it is
 * set, onCreateView hides the later button. The update button opens the market URI and falls back
 * to the store web page when no app can handle it. onStart wires both buttons and, while the
 * activity is active, tells MainActivity the update hint has been shown.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.util.TypeFaces;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.customViews.MeaButton;
import net.caldetra.mea.view.customViews.text.MeaIcoMoonTextView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class MeaUpdateFragment extends MeaFragment {

        /**
         * Read from the arguments in onCreateDialog, which the dialog fragment framework calls
         * before onCreateView uses it.
         */
        private boolean mustUpdate;
        private Dialog dialog;
        private Context ctx;
        private MeaButton updateBtn;
        private MeaRegularTextView laterBtn;
        private static final String TAG = MeaUpdateFragment.class.getSimpleName();

        /**
         * Keeps the flag in the arguments bundle, which the framework restores when the fragment
         * is recreated.
         */
        public static MeaUpdateFragment newInstance(boolean mustUpdate) {
            Bundle args = new Bundle();
            args.putBoolean("mustUpdate", mustUpdate);
            MeaUpdateFragment fragment = new MeaUpdateFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            dialog = super.onCreateDialog(savedInstanceState);

            // A fragment built without arguments throws here instead of showing the dialog.
            if(getArguments() != null) {
                mustUpdate = getArguments().getBoolean("mustUpdate", false);
            }else{
                throw new IllegalArgumentException(TAG + " needs argument!");
            }

            // Stops the parent from colouring the status bar for this dialog.
            allowColoringStatusBarByParent = false;
            super.coloringStatusBar(-1, -1, -1);

            return dialog;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putBoolean("mustUpdate",mustUpdate);
            super.onSaveInstanceState(outState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater,container,savedInstanceState);
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.mea_update_fragment, container,false);
            ctx = getContext();

            updateBtn = (MeaButton) view.findViewById(R.id.updateBtn);
            // Tints the button background with meaBlue; SRC_ATOP keeps the background's shape.
            updateBtn.getBackground().setColorFilter(getResources().getColor(R.color.meaBlue), PorterDuff.Mode.SRC_ATOP);
            updateBtn.setTypeface(TypeFaces.bold);

            laterBtn = (MeaRegularTextView) view.findViewById(R.id.updateLaterButton);
            laterBtn.disableColorChange();
            // With mustUpdate set, the later button is hidden and update is the only button left.
            if (mustUpdate){
                laterBtn.setVisibility(View.GONE);
            }

            MeaIcoMoonTextView update = (MeaIcoMoonTextView) view.findViewById(R.id.updateIcon);
            update.setText("\ueb03");

            return view;
        }

        @Override
        public void onStart() {
            super.onStart();

            //Button on Click Listeners
            updateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String appPackageName = ctx.getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // Tries the store app first. If no app handles the market URI,
                        // ActivityNotFoundException leads to the web listing.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });

            laterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog created in onCreateDialog.
                    dialog.dismiss();
                }
            });

            // mark the update hint as shown while the activity is active
            if(Utils.isActivityActive()){
                ((MainActivity)Controller.getInstance().getCurrentActivity()).setAppUpdatePossibilityAlreadyShown();
            }
        }

        @Override
        public String getName() {
            // Has no name; setName ignores its argument.
            return null;
        }

        @Override
        public void setName(String name) {

        }
}
