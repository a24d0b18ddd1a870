/*
 * Builds the title bar's "more" dropdown menu for a fragment, in one variant for regular screens
 * and one for onboarding. Each variant first computes a slide distance from which optional rows
 * are shown. It then creates a slide-in and a slide-out TranslateAnimation and binds the right
 * multi-purpose button as a toggle, plus a transparent overlay that closes the menu when tapped.
 * Menu entries navigate through the ViewController singleton and then start the slide-out, whose
 * end listener is where the menu and overlay become GONE. All views are looked up by id in the
 * passed layout, so it must contain moreLayout, clickToHideMoreButton and every item id used.
 */
package net.caldetra.mea.util;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.GeofencingQuries;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.swjobmesse.R;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.SettingsFragment;
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel;
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingController;
import net.caldetra.mea.view.fragments.geofencing.tasks.GeofencingTasksFragment;
import net.caldetra.mea.view.fragments.imprint.parent.ImprintFragment;

public class TitlebarMoreButtonHelper {

    /**
     * Wires the main menu: imprint, privacy, settings and help always, and terms and cookies only
     * when their preference content is non-empty after Utils.prepareContent. Each call creates new
     * animations and, through setOnClickListener, replaces the click listeners set on these views
     * by an earlier call.
     */
    public static void generateDropdown(final View layout, final MeaFragment fragment) {
        // calculate offset for animation
        float offset = 0.4f;
        if(!Utils.prepareContent(GlobalPreferences.getInstance().getTerms()).toString().isEmpty() ) {
            offset = 0.5f;
        }
        if(Utils.prepareContent(GlobalPreferences.getInstance().getCookie()).toString().isEmpty() ) {
            offset = offset - 0.1f;
        }

        // Slides the menu vertically, over 300 ms, from offset times the parent height above its
        // place down to its laid-out position; x stays at 0.
        final Animation animTopIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -offset, Animation.RELATIVE_TO_PARENT, 0.0f);
        animTopIn.setDuration(300);

        // Reverse track, from the laid-out position up by the same offset, so the menu leaves the
        // way it came in.
        final Animation animTopOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -offset);
        animTopOut.setDuration(300);

        // Only the slide-out gets a listener; the slide-in needs no end handling because the menu
        // is already VISIBLE when it starts.
        animTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View moreMenu = layout.findViewById(R.id.moreLayout);
                moreMenu.setVisibility(View.GONE);

                //For hiding the menu when the user clicks on the rest of the screen, a clear transparent View is
                //placed over the hole screen under the title bar. When the menu is hiding it has to be hidden too.
                layout.findViewById(R.id.clickToHideMoreButton).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The more icon becomes the menu toggle. Visibility is read on each click, so the toggle
        // follows whatever state the menu was last left in.
        fragment.enableRightMultiPurposeButton(net.caldetra.mea.R.drawable.ic_more_vert_white_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                // A GONE menu is made VISIBLE before animating so that it is drawn during the
                // slide; otherwise the click starts the slide-out and leaves visibility to the end
                // listener.
                if (moreMenu.getVisibility() == View.GONE) {
                    moreMenu.setVisibility(View.VISIBLE);

                    //For hiding the menu when the user clicks on the rest of the screen, a clear transparent View is
                    //placed over the hole screen under the title bar. When the menu is hiding it has to be hidden too.
                    layout.findViewById(R.id.clickToHideMoreButton).setVisibility(View.VISIBLE);

                    // clearAnimation stops any slide still running, so the new slide replaces it.
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopIn);
                }else{
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
            }
        });

        //For hiding the menu when the user clicks on the rest of the screen, a clear transparent View is
        //placed over the hole screen under the title bar. When the menu is hiding it has to be hidden too.
        layout.findViewById(R.id.clickToHideMoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                // Only a visible menu is slid out; a tap on the overlay while the menu is GONE
                // does nothing.
                if (moreMenu.getVisibility() == View.VISIBLE) {
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
            }
        });

        LKey imprintText = LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT;
        MeaRegularTextView imprintView = (MeaRegularTextView) layout.findViewById(R.id.imprintItem);
        imprintView.setText(L.get(imprintText));
        imprintView.disableColorChange();
        imprintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates first and then closes the menu. The boolean passed is whether a
                // current convention string is set.
                ViewController.getInstance().changeFragment(ImprintFragment.newInstance(!GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()), true, true, false);
                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (moreMenu.getVisibility() == View.VISIBLE) {
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
            }
        });

        LKey privacyText = LKey.IMPRINT_BTN_SEGMENTED_CONTROL_POLICY;
        MeaRegularTextView privacyView = (MeaRegularTextView) layout.findViewById(R.id.privacyItem);
        privacyView.setText(L.get(privacyText));
        privacyView.disableColorChange();
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Privacy, terms, cookies and, in onboarding, realization all open ImprintFragment
                // and differ only in the int passed to newInstance, which here is 1.
                ViewController.getInstance().changeFragment(ImprintFragment.newInstance(1), true, true, false);
                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (moreMenu.getVisibility() == View.VISIBLE) {
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
            }
        });

        LKey termsText = LKey.IMPRINT_BTN_SEGMENTED_CONTROL_TERMS;
        MeaRegularTextView termsView = (MeaRegularTextView) layout.findViewById(R.id.termsItem);
        // The terms row is hidden, with no listener set, when the prepared terms content is empty.
        // This is the same test that decided the offset above, so the two must change together.
        if(Utils.prepareContent(GlobalPreferences.getInstance().getTerms()).toString().isEmpty()){
            termsView.setVisibility(View.GONE);

        }else {
            termsView.setText(L.get(termsText));
            termsView.disableColorChange();
            termsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewController.getInstance().changeFragment(ImprintFragment.newInstance(2), true, true, false);
                    LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                    if (moreMenu.getVisibility() == View.VISIBLE) {
                        moreMenu.clearAnimation();
                        moreMenu.startAnimation(animTopOut);
                    }
                }
            });
        }

        LKey cookieText = LKey.IMPRINT_BTN_SEGMENTED_CONTROL_COOKIES;
        MeaRegularTextView cookieView = (MeaRegularTextView) layout.findViewById(R.id.cookieItem);
        // Same rule for cookies: empty prepared cookie content hides the row, and it is also the
        // case that took 0.1 off the offset.
        if(Utils.prepareContent(GlobalPreferences.getInstance().getCookie()).toString().isEmpty()){
            cookieView.setVisibility(View.GONE);

        }else {
            cookieView.setText(L.get(cookieText));
            cookieView.disableColorChange();
            cookieView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewController.getInstance().changeFragment(ImprintFragment.newInstance(3), true, true, false);
                    LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                    if (moreMenu.getVisibility() == View.VISIBLE) {
                        moreMenu.clearAnimation();
                        moreMenu.startAnimation(animTopOut);
                    }
                }
            });
        }

        LKey settingsText = LKey.SETTINGS_NAV_ITEM_TITLE;
        MeaRegularTextView settingsView = (MeaRegularTextView) layout.findViewById(R.id.settingsItem);
        settingsView.setText(L.get(settingsText));
        settingsView.disableColorChange();

        // Created once per generateDropdown call and shared by every tap on the settings entry.
        ModalListener modalListener = new ModalListener() {
            @Override
            public void onModalIsReady() {

            }

            @Override
            public void onModalIsClosed() {
                // Unregisters itself first, so it reacts only to the closing of the modal it was
                // added for.
                ViewController.getInstance().removeModalListener(this);

                // If the language changed while settings were open, fragment.onStart() runs again
                // so the fragment can redraw with the new texts.
                if(GlobalPreferences.getInstance().hasLanguageChanged("")){
                    fragment.onStart();
                }
            }
        };

        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is added only when no current convention string is set; with one
                // set, closing settings triggers nothing from here.
                if(GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()){
                    ViewController.getInstance().addModalListener(modalListener);
                }
                // Settings is added with addFragment, while the other entries use changeFragment.
                ViewController.getInstance().addFragment(new SettingsFragment(), true, true, true);

                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (moreMenu.getVisibility() == View.VISIBLE) {
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
            }
        });

        MeaRegularTextView helpView = (MeaRegularTextView) layout.findViewById(net.caldetra.mea.R.id.helpItem);
        // The help label is a fixed string here, not looked up through L like the other rows.
        helpView.setText("#Hilfe");
        helpView.disableColorChange();
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help address by passing a URL string to changeFragment. Unlike the
                // other entries, it does not start the slide-out.
                ViewController.getInstance().changeFragment("https://helpdesk.example", true, false, false);
            }
        });
    }

    /**
     * Onboarding variant. It shows imprint, privacy and help, plus realization when branding
     * allows it, and always hides the terms, cookie, settings and license rows. When the current
     * fragment is a GeofencingTasksFragment, it also shows a cancel-route row backed by a
     * confirmation dialog.
     */
    public static void generateDropdownOnboarding(View layout, final MeaFragment fragment) {
        float offset = 0.4f;
        if(!Utils.prepareContent(GlobalPreferences.getInstance().getTerms()).toString().isEmpty() ) {
            offset = 0.5f;
        }
        if(Utils.prepareContent(GlobalPreferences.getInstance().getCookie()).toString().isEmpty() ) {
            offset = offset - 0.1f;
        }

        // The cancel-route row shown for this fragment adds 0.1 to the offset. For example, terms
        // present with cookies absent gives 0.4 + 0.1 = 0.5.
        if (ViewController.getCurrentFragment() instanceof GeofencingTasksFragment) {
            offset = offset + 0.1f;
        }

        final Animation animTopIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -offset, Animation.RELATIVE_TO_PARENT, 0.0f);
        animTopIn.setDuration(300);

        final Animation animTopOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -offset);
        animTopOut.setDuration(300);

        animTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View moreMenu = layout.findViewById(R.id.moreLayout);
                moreMenu.setVisibility(View.GONE);

                //For hiding the menu when the user clicks on the rest of the screen, a clear transparent View is
                //placed over the hole screen under the title bar. When the menu is hiding it has to be hidden too.
                layout.findViewById(R.id.clickToHideMoreButton).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Gives the more icon a localized content description for accessibility services.
        // fragment.getView() is dereferenced here, so the fragment's view must already exist when
        // this is called.
        fragment.getView().findViewById(net.caldetra.mea.R.id.rightMultiPurposeIcon).setContentDescription(L.get(LKey.GENERAL_BTN_MORE));
        fragment.enableRightMultiPurposeButton(net.caldetra.mea.R.drawable.ic_more_vert_white_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (moreMenu.getVisibility() == View.GONE) {
                    moreMenu.setVisibility(View.VISIBLE);

                    //For hiding the menu when the user clicks on the rest of the screen, a clear transparent View is
                    //placed over the hole screen under the title bar. When the menu is hiding it has to be hidden too.
                    layout.findViewById(R.id.clickToHideMoreButton).setVisibility(View.VISIBLE);

                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopIn);
                }else{
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
            }
        });

        //For hiding the menu when the user clicks on the rest of the screen, a clear transparent View is
        //placed over the hole screen under the title bar. When the menu is hiding it has to be hidden too.
        layout.findViewById(R.id.clickToHideMoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (moreMenu.getVisibility() == View.VISIBLE) {
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
            }
        });

        LKey imprintText = LKey.IMPRINT_BTN_SEGMENTED_CONTROL_IMPRINT;
        MeaRegularTextView imprintView = (MeaRegularTextView) layout.findViewById(R.id.imprintItem);
        imprintView.setText(L.get(imprintText));
        imprintView.disableColorChange();
        imprintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In onboarding, the imprint is always opened with false, whatever the convention
                // string.
                ViewController.getInstance().changeFragment(ImprintFragment.newInstance(false), true, true, false);
                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (moreMenu.getVisibility() == View.VISIBLE) {
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
            }
        });

        LKey privacyText = LKey.IMPRINT_BTN_SEGMENTED_CONTROL_POLICY;
        MeaRegularTextView privacyView = (MeaRegularTextView) layout.findViewById(R.id.privacyItem);
        privacyView.setText(L.get(privacyText));
        privacyView.disableColorChange();
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewController.getInstance().changeFragment(ImprintFragment.newInstance(1), true, true, false);
                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (moreMenu.getVisibility() == View.VISIBLE) {
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
            }
        });

        LKey realizationText = LKey.IMPRINT_BTN_SEGMENTED_CONTROL_REALIZATION;
        MeaRegularTextView realizationView = (MeaRegularTextView) layout.findViewById(net.caldetra.mea.R.id.realizationItem);
        // Realization is shown only when the branding preference allows it, and it passes 4 to
        // newInstance.
        if(!GlobalPreferences.getInstance().getBrandingShowRealization()) {
            realizationView.setVisibility(View.GONE);

        } else {
            realizationView.setText(L.get(realizationText));
            realizationView.disableColorChange();
            realizationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewController.getInstance().changeFragment(ImprintFragment.newInstance(4), true, true, false);
                    LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                    if (moreMenu.getVisibility() == View.VISIBLE) {
                        moreMenu.clearAnimation();
                        moreMenu.startAnimation(animTopOut);
                    }
                }
            });
        }
        // Hidden unconditionally in onboarding, whatever the terms and cookie content.
        layout.findViewById(R.id.termsItem).setVisibility(View.GONE);
        layout.findViewById(R.id.cookieItem).setVisibility(View.GONE);
        layout.findViewById(R.id.settingsItem).setVisibility(View.GONE);
        layout.findViewById(R.id.licenseItem).setVisibility(View.GONE);

        MeaRegularTextView helpView = (MeaRegularTextView) layout.findViewById(net.caldetra.mea.R.id.helpItem);
        // Here the help label comes from L and the address differs from the main dropdown's.
        helpView.setText(L.get(LKey.GENERAL_LBL_HELP));
        helpView.disableColorChange();
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViewController.getInstance().changeFragment("https://help.example", true, false, false);
            }
        });

        if (ViewController.getCurrentFragment() instanceof GeofencingTasksFragment) {
            // The dialog's context is the activity current when the dropdown is generated, and
            // each later tap shows a dialog from this same builder.
            AlertDialog.Builder builder = new AlertDialog.Builder(Controller.getInstance().getCurrentActivity());
            builder.setTitle(L.get(LKey.GEOFENCING_LBL_CANCEL_TEST_DRIVE))
                    .setMessage(L.get(LKey.GEOFENCING_ALERT_MSG_CANCEL_HINT))
                    .setPositiveButton(L.get(LKey.GENERAL_BTN_YES), (dialog, which) -> {
                        // Order matters: the route id is read before setCurrentRoute swaps in an
                        // empty CurrentRouteModel, so the reset runs against the route being
                        // cancelled. After that, the geofences are removed, the service is stopped
                        // and the activity goes back as if the back button were pressed.
                        GeofencingQuries.INSTANCE.resetGeofencesForRoute(GlobalPreferences.getInstance().getCurrentRoute().getRouteId());
                        GlobalPreferences.getInstance().setCurrentRoute(new CurrentRouteModel());
                        GeofencingController.INSTANCE.removeAllGeofences();
                        GeofencingController.INSTANCE.stopGSPService();
                        Controller.getInstance().getCurrentActivity().handleBackButton();
                    }).setNegativeButton(L.get(LKey.GENERAL_BTN_NO), (dialog, which) -> {
                        // do nothing
            });
            builder.create();

            // The row gets its text, listener and VISIBLE state only in this branch; the else
            // branch hides it.
            MeaRegularTextView cancelRouteView = (MeaRegularTextView) layout.findViewById(net.caldetra.mea.R.id.cancelRouteItem);
            cancelRouteView.disableColorChange();
            cancelRouteView.setVisibility(View.VISIBLE);
            cancelRouteView.setText(L.get(LKey.GEOFENCING_LBL_CANCEL_TEST_DRIVE));
            // Closes the menu first and then shows the confirmation; "No" only dismisses it.
            cancelRouteView.setOnClickListener(view -> {
                LinearLayout moreMenu = (LinearLayout) layout.findViewById(R.id.moreLayout);
                if (moreMenu.getVisibility() == View.VISIBLE) {
                    moreMenu.clearAnimation();
                    moreMenu.startAnimation(animTopOut);
                }
                // show() builds a dialog from the builder and displays it on each tap.
                builder.show();
            });
        } else {
            layout.findViewById(net.caldetra.mea.R.id.cancelRouteItem).setVisibility(View.GONE);
        }

    }


}
