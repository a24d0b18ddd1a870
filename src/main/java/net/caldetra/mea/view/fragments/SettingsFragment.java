/*
 * Builds the settings screen shown inside a dialog, with sections for language, push
 * notifications, usage statistics, beacon positioning and version info, and writes each choice
 * straight back into the global preferences. The view is inflated once in onCreateView and kept in
 * mLayout, and onStart fills and colours all sections from that layout, so onCreateView must run
 * first. Tapping the offline-version row starts a manual sync that runs config, offline data,
 * persons and versions requests in a chain. Each request starts the next one only on success, and
 * a failure hides the spinner. The last step calls onStart again so the labels show the new
 * versions. Changing the language either re-enters the current convention or reloads the global
 * config, depending on whether a convention is active.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Date;
import java.util.Locale;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.FCMController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.refac.ConfigController;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.controll.refac.PersonController;
import net.caldetra.mea.controll.refac.VersionController;
import net.caldetra.mea.controll.refac.user.UserDataController;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.interfaces.LanguageListener;
import net.caldetra.mea.interfaces.ModalListener;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.EnterConventionHelper;
import net.caldetra.mea.util.LanguageDialogHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.MeaToggle;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;
import net.caldetra.mea.view.fragments.convention.ConventionController;

public class SettingsFragment extends MeaFragment {

    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Receives onModalIsClosed when the dialog is dismissed; it may stay null, which onDismiss
     * guards against.
     */
    private ModalListener mModalListener;
    private Dialog dialog;
    /**
     * Root of the inflated settings layout; onStart and every network callback find their views
     * through it, so it must be set before either runs.
     */
    private View mLayout;
    /**
     * Built only when beacons are enabled and handed to PositioningFragment, so the beacon switch
     * can be corrected after that fragment closes.
     */
    private DialogInterface.OnDismissListener mOnDismissListenerBeacons;
    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework
        // itself.
        mLayout = inflater.inflate(R.layout.settings_fragment, container, false);

        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        dialog = getDialog();

        // The leave-instance row is hidden unconditionally on this screen.
        mLayout.findViewById(R.id.leaveInstanceLayout).setVisibility(View.GONE);

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        mPiwikTracker.trackScreenView("settings", null, mActivity.getApplicationContext());

        // Hidden at the start of every pass; because the sync chain and reloadConfig call onStart
        // again, this also clears a spinner they left visible.
        mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);

        setTitle(L.get(LKey.SETTINGS_NAV_ITEM_TITLE));
        disableMenuButton();
        // The close button dismisses only when the fragment is actually shown as a dialog, then
        // restores the menu button and re-runs onResume on the dashboard if that is the current
        // fragment so it can refresh.
        enableLeftMultiPurposeButton(R.drawable.close_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                    enableMenuButton();

                    if (ViewController.getCurrentFragment() instanceof DashboardFragment) {
                        ViewController.getCurrentFragment().onResume();
                    }
                }
            }
        });

        /** Sprache **/

        final MeaRegularTextView languagesLabel = (MeaRegularTextView) mLayout.findViewById(R.id.languagesLabel);
        final RelativeLayout languageLayout = (RelativeLayout) mLayout.findViewById(R.id.languageLayout);
        final MeaRegularTextView currentLanguageName = (MeaRegularTextView) mLayout.findViewById(R.id.currentLanguageName);
        final ImageView currentLanguageFlag = (ImageView) mLayout.findViewById(R.id.currentLanguageFlag);
        final ImageView arrowIcon = (ImageView) mLayout.findViewById(net.caldetra.mea.swjobmesse.R.id.arrowIcon);

        // An empty convention string means the global context, so the count comes from the global
        // languages; otherwise it is the count for the current convention. For example, three
        // available languages turn "%@" in the label into "3".
        if (mGlobalPreferences.getCurrentConventionString().isEmpty()) {
            languagesLabel.setText(L.get(LKey.SETTINGS_LBL_LANGUAGES).replace("%@", ""+ LanguageQueries.getInstance().getGlobalLanguages().size()));
        }
        else {
            languagesLabel.setText(L.get(LKey.SETTINGS_LBL_LANGUAGES).replace("%@",""+ LanguageQueries.getInstance().getConventionLanguages(mGlobalPreferences.getCurrentConventionString()).size()));
        }
        languagesLabel.setTextColor(mColors.getLighterFontColor());

        AccessibilityHelper.Companion.setViewButtonRole(languageLayout);
        languageLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        languageLayout.setOnClickListener(new View.OnClickListener() {

            // Debounce flag kept per listener instance; it is cleared by a timer after 1000 ms
            // rather than when the dialog closes, so a second tap within that second is ignored.
            boolean isOpen = false;
            @Override
            public void onClick(View v) {
                // The language dialog opens only when more than one language exists in the current
                // context (convention or global) and no dialog was opened in the last second.
                if ((!mGlobalPreferences.getCurrentConventionString().isEmpty() && LanguageQueries.getInstance().getConventionLanguages(mGlobalPreferences.getCurrentConventionString()).size() > 1 ||  mGlobalPreferences.getCurrentConventionString().isEmpty() &&  LanguageQueries.getInstance().getGlobalLanguages().size() > 1) && !isOpen) {
                    isOpen = true;
                    LanguageDialogHelper.createDialog(new LanguageListener() {
                        @Override
                        public void onSelectedLanguage(String pNewLanguage) {
                            // Picking the language that is already active fails this check, so
                            // nothing is reset or reloaded.
                            if (mGlobalPreferences.hasLanguageChanged(mGlobalPreferences.getCurrentConventionString())) {

                                /** set Timestamps (global) to effectively make a new Call **/
                                GlobalPreferences.getInstance().setMenuTimestamp("-1L",mGlobalPreferences.getCurrentConventionString());
                                GlobalPreferences.getInstance().setNotificationTimestamp("", mGlobalPreferences.getCurrentConventionString());
                                FCMController.INSTANCE.updateCMSRegistration();

                                /** depending on wether we are in a convention, we have to reset views etc! **/
                                if (!mGlobalPreferences.getCurrentConventionString().isEmpty()) {
                                    // Inside a convention the settings dialog is closed first and
                                    // the language-changed flag is set for that convention, then
                                    // the convention is entered again so its screens are rebuilt
                                    // in the new language.
                                    dismiss();
                                    GlobalPreferences.getInstance().setLanguageHasChanged(mGlobalPreferences.getCurrentConventionString(), true);
                                    EnterConventionHelper.INSTANCE.enterConvention(mGlobalPreferences.getCurrentConventionLong());
                                }
                                else {
                                    // Outside a convention the dialog stays open and reloadConfig
                                    // refreshes the data and then redraws this screen through
                                    // onStart.
                                    reloadConfig();
                                }
                            }
                        }
                    }, mGlobalPreferences.getCurrentConventionString(), "").show();


                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isOpen = false;
                        }
                    }, 1000);
                }

            }
        });

        Locale locale = new Locale(mGlobalPreferences.getCurrentLanguage());
        locale.getDisplayLanguage(new Locale(mGlobalPreferences.getCurrentLanguage()));

        // The language name is rendered in that language itself, followed by the upper-case code;
        // for example the stored code "de" gives "Deutsch (DE)".
        currentLanguageName.setText(locale.getDisplayLanguage(new Locale(mGlobalPreferences.getCurrentLanguage())) + " (" + mGlobalPreferences.getCurrentLanguage().toUpperCase() + ")");
        currentLanguageName.setTextColor(mColors.getFontColor());
        // The row's accessibility description reuses the visible language text, so screen readers
        // announce the current language.
        languageLayout.setContentDescription(currentLanguageName.getText().toString());

        // The flag drawable is looked up from the lower-case language code.
        currentLanguageFlag.setImageResource(Utils.getFlagDrawableFromName(mGlobalPreferences.getCurrentLanguage().toLowerCase()));

        // Same availability test as in the click handler: with several languages the arrow is
        // tinted, and with only one the arrow is hidden and the flag gets a 16 dp right margin to
        // fill the gap the arrow leaves.
        if (!mGlobalPreferences.getCurrentConventionString().isEmpty() && LanguageQueries.getInstance().getConventionLanguages(mGlobalPreferences.getCurrentConventionString()).size() > 1 || mGlobalPreferences.getCurrentConventionString().isEmpty() && LanguageQueries.getInstance().getGlobalLanguages().size() > 1) {
            arrowIcon.setColorFilter(mColors.getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            arrowIcon.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)currentLanguageFlag.getLayoutParams()).rightMargin = (int) Utils.convertDpToPixel(16);
        }

        /** Notifications **/

        final MeaRegularTextView notificationsLabel = (MeaRegularTextView) mLayout.findViewById(R.id.notificationsLabel);
        final RelativeLayout notificationLayout = (RelativeLayout) mLayout.findViewById(R.id.notificationLayout);
        final MeaRegularTextView notificationsAllowLabel = (MeaRegularTextView) mLayout.findViewById(R.id.notificationsAllowLabel);
        final MeaToggle notificationsSwitch = (MeaToggle) mLayout.findViewById(R.id.notificationsSwitch);

        notificationsLabel.setText(L.get(LKey.SETTINGS_LBL_NOTIFICATIONS));
        notificationsLabel.setTextColor(mColors.getLighterFontColor());

        notificationLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        // Tapping anywhere on the row flips the switch, so the whole row acts as a toggle target.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notificationsSwitch.isChecked()) {
                    notificationsSwitch.setChecked(false);
                } else {
                    notificationsSwitch.setChecked(true);
                }
            }
        });
        notificationsAllowLabel.setText(L.get(LKey.SETTINGS_LBL_NOTIFICATIONS_DESC));
        notificationsAllowLabel.setTextColor(mColors.getFontColor());

        notificationsSwitch.setPositiveText(L.get(LKey.GENERAL_LBL_YES));
        notificationsSwitch.setNegativeText(L.get(LKey.GENERAL_LBL_NO));
        // The switch starts from the stored push preference.
        if (mGlobalPreferences.getUserEnabledPush()) {
            notificationsSwitch.setChecked(true);
        } else {
            notificationsSwitch.setChecked(false);
        }

        notificationsSwitch.setOnCheckChangeListener(new MeaToggle.OnCheckChangeListener() {
            @Override
            public void OnCheckChange(boolean isChecked) {
                // Every toggle is stored immediately; there is no separate save step.
                mGlobalPreferences.setUserEnabledPush(isChecked);
            }
        });

        /** User-Statistics **/

        final MeaRegularTextView statisticsLabel = (MeaRegularTextView) mLayout.findViewById(R.id.statisticsLabel);
        final RelativeLayout statisticsLayout = (RelativeLayout) mLayout.findViewById(R.id.statisticsLayout);
        final MeaRegularTextView statisticsSendLabel = (MeaRegularTextView) mLayout.findViewById(R.id.statisticsSendLabel);
        final MeaToggle statisticsSwitch = (MeaToggle) mLayout.findViewById(R.id.statisticsSwitch);

        statisticsLabel.setText(L.get(LKey.SETTINGS_LBL_USER_DATA));
        statisticsLabel.setTextColor(mColors.getLighterFontColor());

        statisticsLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        // The whole statistics row flips its switch, in the same way as the notifications row.
        statisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statisticsSwitch.isChecked()) {
                    statisticsSwitch.setChecked(false);
                } else {
                    statisticsSwitch.setChecked(true);
                }
            }
        });
        statisticsSendLabel.setText(L.get(LKey.SETTINGS_LBL_USER_DATA_DESC));
        statisticsSendLabel.setTextColor(mColors.getFontColor());

        statisticsSwitch.setPositiveText(L.get(LKey.GENERAL_LBL_YES));
        statisticsSwitch.setNegativeText(L.get(LKey.GENERAL_LBL_NO));
        // The switch starts from the stored tracking preference, and each change is written
        // straight back by the listener below.
        if (mGlobalPreferences.getUserEnabledTracking()) {
            statisticsSwitch.setChecked(true);
        } else {
            statisticsSwitch.setChecked(false);
        }

        statisticsSwitch.setOnCheckChangeListener(new MeaToggle.OnCheckChangeListener() {
            @Override
            public void OnCheckChange(boolean isChecked) {
                mGlobalPreferences.setUserEnabledTracking(isChecked);
            }
        });

        /** iBeacon **/

        final MeaRegularTextView iBeaconLabel = (MeaRegularTextView) mLayout.findViewById(R.id.iBeaconLabel);
        final RelativeLayout iBeaconLayout = (RelativeLayout) mLayout.findViewById(R.id.iBeaconLayout);
        final MeaRegularTextView iBeaconHintLabel = (MeaRegularTextView) mLayout.findViewById(R.id.iBeaconHintLabel);
        final MeaToggle iBeaconSwitch = (MeaToggle) mLayout.findViewById(R.id.iBeaconSwitch);

        iBeaconLabel.setText(L.get(LKey.SETTINGS_LBL_IBEACON));
        iBeaconLabel.setTextColor(mColors.getLighterFontColor());

        iBeaconLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        iBeaconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iBeaconSwitch.isChecked()) {
                    iBeaconSwitch.setChecked(false);
                } else {
                    iBeaconSwitch.setChecked(true);
                }
            }
        });

        iBeaconHintLabel.setText(L.get(LKey.SETTINGS_LBL_IBEACON_DESC));
        iBeaconHintLabel.setTextColor(mColors.getFontColor());

        // The beacon section appears only when beacons are enabled in the preferences; otherwise
        // its header and row are hidden and no listeners are attached.
        if (mGlobalPreferences.isBeaconEnabled()) {

            /** create PositioningFragment, if we tap on the Switch **/
            mOnDismissListenerBeacons = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (((Main) Controller.getInstance().getCurrentApplication()).isBeaconControllerInit()) {
                                iBeaconSwitch.setChecked(true);
                            } else {
                                iBeaconSwitch.setChecked(false);
                            }
                        }
                    }, 1500);
                }
            };

            // The initial switch state comes from the application's beacon controller, not from a
            // stored preference.
            if (((Main) Controller.getInstance().getCurrentApplication()).isBeaconControllerInit()) {
                iBeaconSwitch.setChecked(true);
            } else {
                iBeaconSwitch.setChecked(false);
            }

            iBeaconSwitch.setPositiveText(L.get(LKey.GENERAL_LBL_YES));
            iBeaconSwitch.setNegativeText(L.get(LKey.GENERAL_LBL_NO));

            iBeaconSwitch.setOnCheckChangeListener(new MeaToggle.OnCheckChangeListener() {
                @Override
                public void OnCheckChange(boolean isChecked) {
                    // Turning the switch on does not start beacons directly; it opens
                    // PositioningFragment with the dismiss listener above. Turning it off releases
                    // the controller at once.
                    if (isChecked) {
                        mViewController.addFragment(new PositioningFragment(mOnDismissListenerBeacons), false, false, false);
                    } else {
                        ((Main)Controller.getInstance().getCurrentApplication()).releaseBeaconController();
                    }
                }
            });
        }
        else {
            iBeaconLabel.setVisibility(View.GONE);
            iBeaconLayout.setVisibility(View.GONE);
        }

        /** Version **/

        final MeaRegularTextView versionsLabel = (MeaRegularTextView) mLayout.findViewById(R.id.versionsLabel);
        final RelativeLayout meaVersionLayout = (RelativeLayout) mLayout.findViewById(R.id.meaVersionLayout);
        final MeaRegularTextView meaVersionLabel = (MeaRegularTextView) mLayout.findViewById(R.id.meaVersionLabel);
        final MeaRegularTextView meaVersion = (MeaRegularTextView) mLayout.findViewById(R.id.meaVersion);
        final RelativeLayout offlineVersionLayout = (RelativeLayout) mLayout.findViewById(R.id.offlineVersionLayout);
        final MeaRegularTextView offlineVersionLabel = (MeaRegularTextView) mLayout.findViewById(R.id.offlineVersionLabel);
        final MeaRegularTextView offlineVersion = (MeaRegularTextView) mLayout.findViewById(R.id.offlineVersion);
        final RelativeLayout configVersionLayout = (RelativeLayout) mLayout.findViewById(R.id.configVersionLayout);
        final MeaRegularTextView configVersionLabel = (MeaRegularTextView) mLayout.findViewById(R.id.configVersionLabel);
        final MeaRegularTextView configVersion = (MeaRegularTextView) mLayout.findViewById(R.id.configVersion);

        versionsLabel.setText(L.get(LKey.SETTINGS_LBL_VERSIONS));
        versionsLabel.setTextColor(mColors.getLighterFontColor());

        meaVersionLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        meaVersionLabel.setText(L.get(LKey.SETTINGS_LBL_APP_VERSIONS));
        meaVersionLabel.setTextColor(mColors.getFontColor());

        // Shows the version name followed by the version code, for example "2.1 (42)"; if the
        // package lookup fails, the label shows "-".
        try {
            PackageInfo packageInfo = mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0);
            meaVersion.setText(packageInfo.versionName + " (" + packageInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            meaVersion.setText("-");
        }
        meaVersion.setTextColor(mColors.getLighterFontColor());

        // The offline version, its manual sync trigger and the last-sync label exist only inside a
        // convention; in the global context they are hidden.
        if (!mGlobalPreferences.getCurrentConventionString().isEmpty()) {
            offlineVersionLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
            offlineVersionLabel.setText(L.get(LKey.SETTINGS_LBL_OFFLINE_VERSIONS));
            offlineVersionLabel.setTextColor(mColors.getFontColor());
            offlineVersion.setText(String.valueOf(mGlobalPreferences.getVersionOffline()));
            offlineVersion.setTextColor(mColors.getLighterFontColor());
            offlineVersionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mActivity, "Synchronization started", Toast.LENGTH_SHORT).show();
                    // Resetting the menu timestamp to "-1" and the person-list sync timestamp to
                    // "1" for this convention comes before the request chain, so the following
                    // fetches start from those reset values.
                    mGlobalPreferences.setMenuTimestamp("-1",mGlobalPreferences.getCurrentConventionString());
                    PersonQueries personQueries = new PersonQueries();

                    personQueries.insertOrUpdateTimestampOfPersonListSync(mGlobalPreferences.getCurrentConventionLong(), "1");
                    // Starts the chain: config, then offline data, then persons, then versions.
                    makeConfigRequest();
                }
            });

            MeaRegularTextView lastSuccessSyncLabel = (MeaRegularTextView) mLayout.findViewById(R.id.lastSuccessSyncLabel);
            lastSuccessSyncLabel.setVisibility(View.VISIBLE);
            lastSuccessSyncLabel.setTextColor(mColors.getLighterFontColor());
            // The stored last-sync timestamp in milliseconds is formatted with the origin
            // date-time format, then converted to the dateTime display format and appended to the
            // label.
            lastSuccessSyncLabel.setText(L.get(LKey.WEATHER_LBL_LAST_UPDATE) + Format.convert(Format.ORIGIN_DATE_TIME_FORMAT.format(new Date(mGlobalPreferences.getVersionOfflineTimestamp())), Format.eDateTimeFormats.dateTime));
        } else {
            offlineVersionLayout.setVisibility(View.GONE);

            mLayout.findViewById(R.id.lastSuccessSyncLabel).setVisibility(View.GONE);
        }

        configVersionLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
        configVersionLabel.setText(L.get(LKey.SETTINGS_LBL_CONFIG_VERSIONS));
        configVersionLabel.setTextColor(mColors.getFontColor());
        // The config version is shown in both the convention and the global context.
        configVersion.setText(String.valueOf(mGlobalPreferences.getVersionConfig()));
        configVersion.setTextColor(mColors.getLighterFontColor());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The order on dismissal is: notify the modal listener, run the inherited dismiss
        // listener, and call super. After that the menu and status-bar colouring flags are
        // re-enabled and the status bar is recoloured.
        if (mModalListener != null) {
            mModalListener.onModalIsClosed();
        }
        getOnDismissListener().onDismiss(dialog);
        super.onDismiss(dialog);

        allowEnableMenu = true;
        allowColoringStatusBarByParent = true;
        super.coloringStatusBar();

        // The main menu's active entry is reset only if that menu has already been created, so no
        // instance is created just to reset it.
        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
            MainMenuFragment.getInstance().resetActiveEntry();
        }
    }

    /**
     * Optional hook; passing null is allowed because onDismiss checks for it.
     */
    public void setModalListener(ModalListener listener) {
        mModalListener = listener;
    }

    /**
     * Step one of the manual sync. The spinner is shown right after the request is issued; on
     * success the offline-data step starts, and on failure the spinner is hidden and the chain
     * stops.
     */
    private void makeConfigRequest() {
        ConfigController.INSTANCE.fetchGlobalConfig( value -> {
            makeOfflineRequest();
            return null;
        }, () -> {
            mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);
            return null;
        });

        mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.VISIBLE);
    }

    /**
     * Step two fetches offline data for the current convention with the VIEW loading type. Success
     * moves on to persons, and failure hides the spinner.
     */
    private void makeOfflineRequest() {
        OfflineDataController.INSTANCE.fetchOfflineData(GlobalPreferences.getInstance().getCurrentConventionString(), eLoadingType.VIEW, value -> {
            makePersonRequest();
            return null;
        }, value -> {
            mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);
            return null;
        });
    }

    /**
     * Step three fetches persons for the current convention. Success moves on to the version step,
     * and failure hides the spinner.
     */
    private void makePersonRequest() {
        PersonController.INSTANCE.fetchPersons( mGlobalPreferences.getCurrentConventionString(), value -> {
            makeVersionRequest();
            return null;
        }, value -> {
            mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);
            return null;
        });
    }

    /**
     * The final step picks global or convention versions from the preference at this moment. On
     * success it syncs user data only for a logged-in user, shows a toast, hides the spinner and
     * calls onStart so the version labels show the new values.
     */
    private void makeVersionRequest() {
        if (mGlobalPreferences.getCurrentConventionString().isEmpty()) {
            VersionController.INSTANCE.fetchGlobalVersions(value -> {
                if(UserManager.INSTANCE.isLoggedIn()) {
                    UserDataController.INSTANCE.syncUserData();
                }

                Toast.makeText(mActivity, "Synchronization finished", Toast.LENGTH_SHORT).show();

                mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);

                // Calling onStart again rebuilds every section from the current preferences and
                // attaches fresh listeners to the same views.
                onStart();
                return null;
            }, vAlue -> {
                mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);
                return null;
            });
        } else {
            VersionController.INSTANCE.fetchConventionVersions( mGlobalPreferences.getCurrentConventionString(), versions -> {
                if(UserManager.INSTANCE.isLoggedIn()) {
                    UserDataController.INSTANCE.syncUserData();
                }

                Toast.makeText(mActivity, "Synchronization finished", Toast.LENGTH_SHORT).show();

                mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);

                onStart();
                return null;
            }, vlaue -> {
                mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);
                return null;
            });
        }
    }

    /**
     * Used after a language change outside a convention. The spinner is shown before the config
     * request starts, and a failed request hides it again.
     */
    private void reloadConfig() {

        mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.VISIBLE);

        ConfigController.INSTANCE.fetchGlobalConfig(value -> {
            // The conventions request is started without waiting for its result, and onStart runs
            // right away, which also hides the spinner.
            ConventionController.INSTANCE.fetchConventions(classList -> {
                return null;
            });
            onStart();
            return null;
        }, () -> {
            mLayout.findViewById(R.id.reloadSpinner).setVisibility(View.GONE);
            return null;
        });

    }

    /**
     * This fragment has no name: getName returns an empty string and setName discards its
     * argument.
     */
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void setName(String mName) {}
}
