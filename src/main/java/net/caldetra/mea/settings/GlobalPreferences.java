/*
 * Persists app settings in two Android SharedPreferences stores behind one lazily created
 * singleton: a main store, which deleteSharedPreferences can wipe, and an instance store, which
 * that wipe leaves alone. Most per-event settings are stored under a base key with a convention id
 * appended. Setters take that id explicitly, while getters append getCurrentConventionString, so
 * they read whichever convention setCurrentConvention last stored, and just the bare base key in
 * the global context. setCurrentConvention keeps a comma-separated history of visited conventions,
 * falls back to the previous one when a convention is left, and tells ConventionController when
 * the context changed. Most writes use commit; the keystore, cipher, key and sync-progress values
 * use apply.
 */
package net.caldetra.mea.settings;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.joshdholtz.sentry.Sentry;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;
import java.util.UUID;

import net.caldetra.mea.Main;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ConventionController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.SentryHelper;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.geofencing.CurrentRouteModel;

/**
 * Caches nothing apart from the two store handles, so every getter reads its store directly and
 * sees a value written through either commit or apply as soon as that call returns.
 */
public class GlobalPreferences {
    private final static String TAG = GlobalPreferences.class.getSimpleName();

    /**
     * Name of the main store. Every accessor not explicitly routed to mInstanceSettings reads and
     * writes here, and deleteSharedPreferences clears only this store.
     */
    private static final String PREFS_NAME = "GlobalPreferences";
    /**
     * Null until the first getInstance call creates the object; after that the same object is
     * returned for the rest of the process.
     */
    private static GlobalPreferences instance;
    /**
     * Public, so other code can read or edit the main store directly with keys of its own, past
     * the typed accessors below.
     */
    public SharedPreferences mSettings;

    /**
     * Name of the second store, which deleteSharedPreferences never clears. The named accessors
     * use it for the keystore and cipher flags, the database and keyczar keys, the last installed
     * version code and the tracking-dialog flag; getString and setString can reach it too.
     */
    private static final String INSTANCE_PREFS_NAME = "InstancePreferences";
    /**
     * Public for the same reason as mSettings; getString and setString pick it when their boolean
     * argument is true.
     */
    public SharedPreferences mInstanceSettings;

    /**
     * Key names for both stores. Many are used as prefixes: the accessor appends a convention id,
     * so FULLSCREEN_ADS with convention 42 becomes the key fullscreenAds42, and in the empty
     * global context the key is just fullscreenAds. Changing any value here leaves data already
     * stored under the old name unreadable through these accessors.
     */
    private static final String FULLSCREEN_ADS_TIMER = "fullscreenAdsTimer";
    private static final String SHOW_EVENT_CODE = "eventCode";
    private static final String CURRENT_ROUTE = "currentRoute";
    private static final String SHOW_HIGHSCORE = "showHighscore";
    private static final String CONVENTION_HISTROY = "conventionHistory";
    private static final String CONVENTION_SYNC = "conventionSync";
    private static final String CONVENTION_CONFIG_SYNC = "conventionConfigSync";
    private static final String GENEREATED_UUID = "uuid";
    private static final String CURRENT_LANGUAGE = "currentLanguage";
    private static final String FIRST_START = "firstStart";
    private static final String APP_LINK = "appLink";
    private static final String APP_VERSION = "appVersion";
    private static final String IMPRINT = "imprint";
    private static final String CONVENTION_LIST_SYNC = "conventionListSync";
    private static final String APPROVAL = "approval";
    private static final String GAMIFICATION_LINK1_TITLE = "gamificationLink1Title";
    private static final String GAMIFICATION_LINK1_TARGET = "gamificationLink1Target";
    private static final String GAMIFICATION_LINK2_TITLE = "gamificationLink2Title";
    private static final String GAMIFICATION_LINK2_TARGET = "gamificationLink2Target";
    private static final String MENU_MEA_GAMIFICATION_KEY = "menuGamificationLey";
    private static final String TRACKING_CODE = "gaTrackingCode";
    private static final String PIWIK_ID = "piwikID";
    private static final String PIWIK_SERVER = "piwikServerURL";
    private static final String LAST_INSTALLED_VERSION_CODE = "lastVersionCode";
    private static final String COOKIE = "cookie";
    private static final String CECKIN = "checkin";
    private static final String DAILY_CECKIN = "dailyCheckin";
    private static final String DASHBOARD_NEEDS_UPDATE = "dashboardUpdate";
    private static final String SETUP_INFOTEXT = "setupInfoText";
    private static final String WLAN_INFO = "wlanInfo";
    private static final String APPROVAL_ENABLED = "approvalEnabled";
    private static final String APPROVAL_DISPLAYED = "approvalDisplayed";
    private static final String REGISTER_ENABLED = "registerEnabled";
    private static final String RECOVER_PW_ENABLED = "recoverPwEnabled";
    private static final String LOGIN_REQUIRED_ENABLED = "loginRequiredEnabled";
    private static final String LOGIN_ENABLED = "loginEnabled";
    private static final String LOGIN_POLICY_OPT_IN = "loginPolicyOptIn";
    private static final String LOGIN_PROVIDER = "loginProvider";
    private static final String AGENDA_FIRST_VISIT = "firstVisitAgenda";
    private static final String EVENT_CALENDAR_EXPORT = "eventCalendarExport";
    private static final String PERSON_EXPORT = "personExport";
    private static final String BEACON_ENABLED = "beaconEnabled";
    private static final String EXHIBITOR_FAVS_ENABLED = "exhibitorsFavsEnabled";
    private static final String MATCHMAKING_ENABLED = "matchmakingEnabled";
    private static final String MEMBER_FAVORITES_ENABLED = "memberFavoritesEnabled";
    private static final String USERDATA_SYNC = "userDataSync";
    private static final String NOTIFICATION_FILTER = "notificationFilter";
    private static final String BEACON_INFO_SHOWED = "beaconInfoShowed";
    private static final String USER_ALLOWED_BEACON = "userAllowedBeacon";
    private static final String NEED_PROFILE_DB_SYNC = "needProfileDbSync";
    private static final String SPONSOR_CATEGORY = "sponsorCategory";
    private static final String SCANNER_TYPE_QR_CODE = "scannerTypeQR";
    private static final String SCANNER_TYPE_BEACON = "scannerTypeBeacons";
    private static final String SETUP_INFOTEXT_ENABLED = "setupInfoTextEnabled";
    private static final String USER_ENABLED_TRACKING = "userEnabledTracking";
    private static final String USER_ENABLED_PUSH = "userEnabledPush";
    private static final String USER_PROFILE_COMPANY_ENABLED = "userProfileCompanyEnabled";
    private static final String USER_PROFILE_EMAIL_ENABLED = "userProfileEmailEnabled";
    private static final String NEED_CHAT_SYNC = "needChatSync";
    private static final String CHAT_TIMESTAMP = "chatTimestamp";
    private static final String FIRST_BLUETOOTH_POPUP = "fristBluetoothPopup";
    private static final String TRACKING_DIALOG_SHOWN = "trackingDialogShown";
    private static final String USERDATA_TIMESTAMP = "userDataTimestamp";
    private static final String NEED_NEWS_SYNC = "newsSync";
    private static final String VERSION_OFFLINE = "versionOfflineLong";
    private static final String VERSION_PERSONS = "versionPersonsLong";
    private static final String VERSION_OFFLINE_TS = "versionOfflineTS";
    private static final String VERSION_CONFIG = "versionConfigLong";
    private static final String LOCALIZATION_DATA = "localizationData";
    private static final String CURRENT_CONVENTION = "currentConvention";
    private static final String SPLASHSCREEN_IMAGE = "splashscreenImage";
    private static final String STARTSCREEN_IMAGE = "startscreenImage";
    private static final String SPLASHSCREEN_POSITION = "splashscreenPosition";
    private static final String UPDATE_AFTER_MIGRATION = "migrationDone";
    private static final String BOOKING = "booking";
    private static final String BOOKING_MSG_CONFIRM = "bookingConfirm";
    private static final String BOOKING_MSG_FULL = "bookingFull";
    private static final String BOOKING_MSG_CANCEL = "bookingCancel";
    private static final String BOOKING_MSG_DELETE = "bookingDelete";
    private static final String BOOKING_MSG_MEANWHILE = "bookingMeanwhile";
    private static final String OPEN_POI_TUTORIAL = "openPoiTutorial";
    private static final String OPEN_SCANNER_INFO = "openScannerInfo";
    private static final String SCANNER_INFO_TEXT = "scannerInfoText";
    private static final String SCANNER_OBJECT_PERSONS = "scannerObjectPersons";
    private static final String SCANNER_OBJECT_LOCATIONS = "scannerObjectLocations";
    private static final String LAST_VERSION_CHECK = "lastVersionCheck";
    private static final String POLICY = "policy";
    private static final String POLICY_PIWIK = "policy_piwik";
    private static final String TERMS = "terms";
    private static final String MENU_TIMESTAMP = "timestamp";
    private static final String KEYSTORE_ENABLED = "keystoreEnabled";
    private static final String DB_KEY = "databaseKey";
    private static final String KEYSTORE_FAILED = "keystoreFailed";
    private static final String DB_CIHPER = "databaseEncrypted";
    private static final String NOTIFICATION_TIMESTAMP = "notficationtimestamp";
    private static final String NOTIFICATION_MISSED_COUNTER = "notficationMissedCounter";
    private static final String NOTIFICATION_KEEP_MISSED_COUNTER = "notficationKeepMissedCounter";
    private static final String HAS_LANGUAGE_CHANGED = "hasLanguageChanged";
    private static final String IS_SELECTED_LANGUAGE = "isSelectedLanguage";
    private static final String TEMP_FORMAT = "temp_format";
    private static final String DATE_FORMAT = "dateFormat";
    private static final String TIME_FORMAT = "timeFormat";
    private static final String LOCATION_LAT = "locationLatitude";
    private static final String LOCATION_LON = "locationLongitude";
    private static final String WLAN_POPUP_ENABLED = "wlanPopUpEnabled";
    private static final String WLAN_POPUP_SHOWN = "wlanPopUpShown";
    private static final String WOI_POPUP_SHOWN = "woiPopupShown";
    private static final String QR_CODE_MEMBER_ENABLED = "qrCodeMemberEnabled";
    private static final String CHAT_ENABLED = "chatEnabled";
    private static final String USER_TRIED_TO_REGISTER_PUSH = "userTriedToRegisterPush";
    private static final String USER_CURRENT_PUSH_TOKEN = "userCurrentPushToken";
    private static final String DEEPLINK_FINISHED = "deeplinkFinished";
    private static final String DEEPLINK_SETUP = "deeplinkSetup";
    private static final String MAIN_STARTED = "mainStarted";
    private static final String MEMBER_ID = "memberid";
    private static final String BRANDING_MEA_LOGO_START = "meaLogoStart";
    private static final String SYSTEM_SETTING_ORIGIN_TARGET = "systemSettingsOriginTarget";
    private static final String LOCATION_PERMISSION_ASK = "locationPermissionAsk";
    private static final String BRANDING_SHOW_REALIUATION = "showRealization";
    private static final String BRANDING_MEA_FOOTER = "meaFooterStart";
    private static final String LAST_CHAT_PULL = "lastChatPull";
    private static final String LAST_WEATHER_DATA = "lastWeatherData";
    private static final String LAST_WEATHER_UPDATE_TIME = "lastWeatherUpdateTime";
    private static final String FULLSCREEN_ADS = "fullscreenAds";
    private static final String GALLERY_SHARING = "gallerySharing";
    private static final String LEAD = "lead";
    private static final String LEAD_DETAIL = "lead_detail";
    private static final String MENU_AND_BACK = "menuAndBackButton";
    private static final String RANKING_ENABLED = "rankingEnabled";
    private static final String RANKING_FAV_MULTI = "rankingFavMuliplier";
    private static final String RANKING_RATE_EVENT_MULTI = "rankingRateEventMuliplier";
    private static final String RANKING_WOI_POST_MULTI = "rankingWioPostsMuliplier";
    private static final String RANKING_WOI_LIKES_MULTI = "rankingWioLikesMuliplier";
    private static final String RANKING_VOTING = "rankingVotingMuliplier";
    private static final String RANKING_QUESTION = "rankingQuestionMuliplier";
    private static final String RANKING_SCAN = "rankingScanMuliplier";
    private static final String SINGLE_EVENT = "singleEvent";
    private static final String LAST_NOTIFICATION_PULL = "lastNotificationPull";
    private static final String SYNC_PROGRESS_APP_DATA = "syncAppData";
    private static final String SYNC_PROGRESS_OFFLINE_DATA = "syncOfflineData";
    private static final String SYNC_PROGRESS_PERSON_DATA = "syncPersonData";
    private static final String SYSTEM_DEFAULT_BRIGHTNESS_VALUE = "systemDefaultBrightnessValue";
    private static final String SYSTEM_BRIGHTNESS_MODE = "systemBrightnessMode";
    private static final String SYSTEM_BRIGHTNESS_ALREADY_ASKED = "systemBrightnessAlreadyAsked";
    private static final String SECURITY_PASSWORD_REGEX = "securityPasswordRegex";
    private static final String SECURITY_TRACKING_POPUP = "securitytrackingPopup";
    private static final String SECURITY_2FA_CHANGEABLE = "security2factorAuthChangeable";
    private static final String SECURITY_2FA_ENABLED = "security2factorAuthEnabled";
    private static final String SAML_TERMS_ACCEPTED = "samlTermsAccepted";
    private static final String KEYCZAR_KEY = "keyczarKey";

    /**
     * Opens both stores through the application held by Controller, so that application must be
     * set before the first getInstance call. MODE_PRIVATE restricts both stores to this app.
     */
    private GlobalPreferences () {
        mSettings = Controller.getInstance().getCurrentApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mInstanceSettings = Controller.getInstance().getCurrentApplication().getSharedPreferences(INSTANCE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the object on the first call and returns that same object on every later call, so
     * all callers share the two store handles.
     */
    public static GlobalPreferences getInstance() {
        if (instance == null) {
            instance = new GlobalPreferences();
        }
        return instance;
    }

    /**
     * Removes every key of the main store in one synchronous commit, including the generated UUID,
     * the convention history, the current convention and all per-convention flags. Getters then
     * return their defaults again, and the next getUUID call generates a new id. The instance
     * store is not touched.
     */
    public void deleteSharedPreferences() {
        final SharedPreferences.Editor editor = mSettings.edit();
        editor.clear();
        editor.commit();
    }

    // common methods
    public String getString(final String name, final String standardValue, final boolean instanceSettings) {
        // Generic read for callers with their own key names: the flag picks the instance store
        // when true and the main store otherwise, and standardValue comes back when the key is
        // absent from the chosen store.
        if (instanceSettings) {
            return mInstanceSettings.getString(name, standardValue);
        } else {
            return mSettings.getString(name, standardValue);
        }
    }

    /**
     * Writes synchronously with commit into the store chosen by the same flag, so a value written
     * with one flag value cannot be read back with the other.
     */
    public void setString(final String name, final String value, final boolean instanceSettings) {
        if (instanceSettings) {
            mInstanceSettings.edit().putString(name, value).commit();
        } else {
            mSettings.edit().putString(name, value).commit();
        }

    }

    // Keystore failed
    public void setKeystoreFailed(final boolean value) {
        // Written with commit, so the flag is on disk before the call returns; isKeystoreFailed
        // reads false until true has been stored.
        mInstanceSettings.edit().putBoolean(KEYSTORE_FAILED, value).commit();
    }

    public boolean isKeystoreFailed() {
        return mInstanceSettings.getBoolean(KEYSTORE_FAILED, false);
    }

    // DB Key
    public String getDatabaseKey() {
        // Falls back to the empty string when the instance store holds nothing under this key.
        return mInstanceSettings.getString(DB_KEY, "");
    }

    public void setDatabaseKey(final String key) {
        // Written with apply: getDatabaseKey sees the new value at once in this process, but the
        // disk write happens in the background, unlike the commit used by most setters in this
        // class.
        mInstanceSettings.edit().putString(DB_KEY, key).apply();
    }

    // Keystore enabled
    public void setKeystoreEnabled(final boolean value) {
        // Also written with apply, like the other key and cipher settings around it; false until
        // set.
        mInstanceSettings.edit().putBoolean(KEYSTORE_ENABLED, value).apply();
    }

    public boolean isKeystoreEnabled() {
        return mInstanceSettings.getBoolean(KEYSTORE_ENABLED, false);
    }

    // DB cipher
    public void setDatabaseEncrypted(final boolean value) {
        // isDatabaseEncrypted reads false until true is stored here, so a fresh instance store
        // reports an unencrypted database.
        mInstanceSettings.edit().putBoolean(DB_CIHPER, value).apply();
    }

    public boolean isDatabaseEncrypted() {
        return mInstanceSettings.getBoolean(DB_CIHPER, false);
    }

    // Keyczar key
    public void setKeyczarKey(final String key) {
        // Kept in the instance store with apply; getKeyczarKey returns the empty string until a
        // value is set.
        mInstanceSettings.edit().putString(KEYCZAR_KEY, key).apply();
    }

    public String getKeyczarKey() {
        return mInstanceSettings.getString(KEYCZAR_KEY, "");
    }

    // samlTermsAccepted
    public void setSamlTermsAccepted(final boolean value) {
        // Global rather than per convention: one stored acceptance applies whichever convention is
        // current.
        mSettings.edit().putBoolean(SAML_TERMS_ACCEPTED, value).apply();
    }

    public boolean getSamlTermsAccepted() {
        return mSettings.getBoolean(SAML_TERMS_ACCEPTED, false);
    }

    // fullscreenAds
    public void setFullscreenAds(final boolean value, final String conventionId) {
        // Writes under the given convention id, while getFullScreenAds reads under the current
        // convention, so a value set for another convention only shows once that convention
        // becomes current.
        mSettings.edit().putBoolean(FULLSCREEN_ADS + conventionId, value).apply();
    }

    public boolean getFullScreenAds() {
        // False for any convention that never had a value stored.
        return mSettings.getBoolean(FULLSCREEN_ADS + getCurrentConventionString(), false);
    }

    // fullscreenAdsTimer
    public void setFullscreenAdsTimer() {
        // Stores a deadline one day ahead: AlarmManager.INTERVAL_DAY is 86,400,000 ms, so a call
        // at 1,000,000 ms stores 87,400,000 for the current convention.
        final long futureMillis = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY; // plus 24 hours
        mSettings.edit().putLong(FULLSCREEN_ADS_TIMER + getCurrentConventionString(), futureMillis).apply();
    }

    public long getFullScreenAdsTimer() {
        // Returns 0 when no deadline has been stored for the current convention, which is earlier
        // than any real current time in ms.
        final long standardValue = 0;
        return mSettings.getLong(FULLSCREEN_ADS_TIMER + getCurrentConventionString(), standardValue);
    }

    // eventCode
    public void setShowEventCode(final boolean value) {
        // Global flag, stored without a convention suffix, unlike the highscore flag next to it.
        mSettings.edit().putBoolean(SHOW_EVENT_CODE, value).apply();
    }

    public boolean getShowHighscore() {
        // Defaults to true, so the highscore counts as shown for a convention until false is
        // stored for it.
        return mSettings.getBoolean(SHOW_HIGHSCORE + getCurrentConventionString(), true);
    }

    public void setShowHighscore(final boolean value, final String conventionId) {
        mSettings.edit().putBoolean(SHOW_HIGHSCORE + conventionId, value).apply();
    }

    // currentRoute
    public void setCurrentRoute(final CurrentRouteModel currentRouteModel) {
        // Serializes the model to JSON with a new Gson instance and stores the text under the
        // current convention; a round trip only keeps what Gson can serialize from the model's
        // fields.
        mSettings.edit().putString(CURRENT_ROUTE + getCurrentConventionString(), new Gson().toJson(currentRouteModel)).apply();
    }

    public CurrentRouteModel getCurrentRoute() {
        // With nothing stored the text is empty, and Gson returns null for empty input, so callers
        // get null rather than an empty model.
        String currentRouteJson = mSettings.getString(CURRENT_ROUTE + getCurrentConventionString(), "");
        return new Gson().fromJson(currentRouteJson, CurrentRouteModel.class);
    }

    public boolean getShowEventCode() {
        return mSettings.getBoolean(SHOW_EVENT_CODE, false);
    }

    // System default brightness
    public void setSystemDefaultBrightnessValue(final int defaultValue) {
        mSettings.edit().putInt(SYSTEM_DEFAULT_BRIGHTNESS_VALUE, defaultValue).commit();
    }

    /**
     * Defaults to 255 when no value was saved; stored values are returned as they are, with no
     * range check.
     */
    @returnsValue
    public int getSystemDefaultBrightnessValue() {
        return mSettings.getInt(SYSTEM_DEFAULT_BRIGHTNESS_VALUE, 255);
    }

    // System brightness mode
    public void setSystemBrightnessMode(final int brightnessMode) {
        mSettings.edit().putInt(SYSTEM_BRIGHTNESS_MODE, brightnessMode).commit();
    }

    /**
     * Defaults to 0 when no mode was saved.
     */
    @returnsValue
    public int getSystemBrightnessMode() {
        return mSettings.getInt(SYSTEM_BRIGHTNESS_MODE, 0);
    }

    // System is brightness already asked
    public void setSystemBrightnessAlreadyAsked(final boolean isAlreadyAsked) {
        mSettings.edit().putBoolean(SYSTEM_BRIGHTNESS_ALREADY_ASKED, isAlreadyAsked).commit();
    }

    /**
     * False until setSystemBrightnessAlreadyAsked(true) has been stored; all three brightness
     * values are global and written with commit.
     */
    @returnsValue
    public boolean isSystemBrightnessAlreadyAsked() {
        return mSettings.getBoolean(SYSTEM_BRIGHTNESS_ALREADY_ASKED, false);
    }

    // securityPasswordRegex
    public void setPasswordRegex(final String passwordRegex) {
        mSettings.edit().putString(SECURITY_PASSWORD_REGEX, passwordRegex).commit();
    }

    /**
     * Returns the pattern text as stored, with the empty string as default; nothing here compiles
     * or checks it.
     */
    @returnsValue
    public String getPasswordRegex() {
        return mSettings.getString(SECURITY_PASSWORD_REGEX, "");
    }

    // securitytrackingPopup
    public void setTrackingPopupEnabled(final boolean isEnabled) {
        mSettings.edit().putBoolean(SECURITY_TRACKING_POPUP, isEnabled).commit();
    }

    /**
     * The tracking popup flag is global and false until configuration stores true.
     */
    @returnsValue
    public boolean isTrackingPopupEnabled() {
        return mSettings.getBoolean(SECURITY_TRACKING_POPUP, false);
    }

    // security2factorAuthChangeable
    public void setTwoFactorAuthChangeable(final boolean isChangeable) {
        mSettings.edit().putBoolean(SECURITY_2FA_CHANGEABLE, isChangeable).commit();
    }

    /**
     * Both two-factor flags are global rather than per convention and default to false.
     */
    @returnsValue
    public boolean isTwoFactorAuthChangeable() {
        return mSettings.getBoolean(SECURITY_2FA_CHANGEABLE, false);
    }

    // security2factorAuthEnabled
    public void setTwoFactorAuthEnabled(final boolean isEnabled) {
        mSettings.edit().putBoolean(SECURITY_2FA_ENABLED, isEnabled).commit();
    }

    @returnsValue
    public boolean isTwoFactorAuthEnabled() {
        return mSettings.getBoolean(SECURITY_2FA_ENABLED, false);
    }

    // systemSettingsOriginTarget
    public void setSystemSettingOriginTarget(final String value) {
        mSettings.edit().putString(SYSTEM_SETTING_ORIGIN_TARGET, value).commit();
    }

    /**
     * Returns the empty string when no origin target has been recorded.
     */
    @returnsValue
    public String getSystemSettingOriginTarget() {
        return mSettings.getString(SYSTEM_SETTING_ORIGIN_TARGET, "");
    }

    // needProfileDbSync
    public void setNeedProfileDBSync(final boolean isNeed) {
        // The write only happens while UserManager reports a logged-in user; a call made while
        // logged out changes nothing.
        if (UserManager.INSTANCE.isLoggedIn()) {
            mSettings.edit().putBoolean(NEED_PROFILE_DB_SYNC, isNeed).commit();
        }
    }

    /**
     * Returns false whenever no user is logged in, even if true was stored during an earlier
     * login, and the stored value, default false, otherwise.
     */
    @returnsValue
    public boolean needProfileDbSync() {
        if (!UserManager.INSTANCE.isLoggedIn()){
            return false;
        }
        return mSettings.getBoolean(NEED_PROFILE_DB_SYNC, false);
    }

    // Agenda Export
    public void setAgendaExport(final boolean agendaExport, String conventionId) {
        // Written for the given convention and read back for the current one; agenda export
        // defaults to false.
        mSettings.edit().putBoolean(EVENT_CALENDAR_EXPORT + conventionId, agendaExport).commit();
    }

    @returnsValue
    public boolean isAgendaExportEnabled() {
        return mSettings.getBoolean(EVENT_CALENDAR_EXPORT + getCurrentConventionString(), false);
    }

    // Person Export
    public void setPersonExport(final boolean personExport, final String conventionId) {
        mSettings.edit().putBoolean(PERSON_EXPORT + conventionId, personExport).commit();
    }

    /**
     * Unlike agenda export, person export defaults to true for a convention with nothing stored.
     */
    @returnsValue
    public boolean isPersonExportEnabled() {
        return mSettings.getBoolean(PERSON_EXPORT + getCurrentConventionString(), true);
    }

    // notificationFilter
    public void setNotificationFilterEnabled(final boolean filterEnabled, final String conventionId) {
        mSettings.edit().putBoolean(NOTIFICATION_FILTER + conventionId, filterEnabled).commit();
    }

    /**
     * Defaults to true, so filtering is on for a convention until false is stored for it.
     */
    @returnsValue
    public boolean isNotificationFilterEnabled() {
        return mSettings.getBoolean(NOTIFICATION_FILTER + getCurrentConventionString(), true);
    }

    // locationPermissionAsk
    public void setLocationPermissionAsk() {
        // Only ever stores true; in this class only deleteSharedPreferences clears the flag again.
        mSettings.edit().putBoolean(LOCATION_PERMISSION_ASK, true).commit();
    }

    @returnsValue
    public boolean getLocationPermissionAsk() {
        return mSettings.getBoolean(LOCATION_PERMISSION_ASK, false);
    }

    // Userdata sync
    public void setUserDataSync() {
        // Marks the current convention as needing a user-data sync; the overload below marks an
        // explicitly given convention instead.
        mSettings.edit().putBoolean(USERDATA_SYNC + getCurrentConventionString(), true).commit();
    }

    /**
     * Same flag as above but for any convention id, e.g. marking convention 42 writes
     * userDataSync42 whichever convention is current.
     */
    public void setUserDataSync(final String conventionId) {
        mSettings.edit().putBoolean(USERDATA_SYNC + conventionId, true).commit();
    }

    /**
     * False until one of the two setters has marked the current convention; resetUserDataSync
     * clears it again.
     */
    @returnsValue
    public boolean needUserDataSync() {
        return mSettings.getBoolean(USERDATA_SYNC + getCurrentConventionString(), false);
    }

    /**
     * Clears the flag only for the current convention; flags of other conventions stay as they
     * are.
     */
    public void resetUserDataSync() {
        mSettings.edit().putBoolean(USERDATA_SYNC + getCurrentConventionString(), false).commit();
    }

    //chat sync
    public void setChatNeedSyncMig(final List<Long> allConventionIds) {
        // Sets the chat need-sync flag to true for each listed id with one commit per id, so n ids
        // cause n synchronous writes; an empty list changes nothing.
        for (Long id : allConventionIds) {
            mSettings.edit().putBoolean(NEED_CHAT_SYNC + id, true).commit();
        }
    }

    //news sync
    public void resetNewsSync() {
        // Sets the news need-sync flag to true for every convention id returned by
        // ConventionQueries, so needNewsSync then reports true for each of them.
        for (Long id : ConventionQueries.getInstance().getAllConventionIds()) {
            mSettings.edit().putBoolean(NEED_NEWS_SYNC + id, true).commit();
        }
    }

    public void setNeedNewsSync(final String conventionId, final boolean needSync) {
        mSettings.edit().putBoolean(NEED_NEWS_SYNC + conventionId, needSync).commit();
    }

    /**
     * Defaults to true, so a convention with no stored flag counts as needing a news sync.
     */
    @returnsValue
    public boolean needNewsSync() {
        return mSettings.getBoolean(NEED_NEWS_SYNC + getCurrentConventionString(), true);
    }

    /**
     * False unless setChatNeedSyncMig included the current convention and resetChatSyncMig has not
     * run for it since.
     */
    @returnsValue
    public boolean needChatSyncMig() {
        return mSettings.getBoolean(NEED_CHAT_SYNC + getCurrentConventionString(), false);
    }

    /**
     * Clears the chat flag only for the current convention.
     */
    public void resetChatSyncMig() {
        mSettings.edit().putBoolean(NEED_CHAT_SYNC + getCurrentConventionString(), false).commit();
    }

    // check if enough time passed since last version check
    public void setLastVersionCheck() {
        // Records the current time in ms for the current convention; canCheckVersions measures its
        // ten-second gap from this value.
        mSettings.edit().putLong(LAST_VERSION_CHECK + getCurrentConventionString(), System.currentTimeMillis()).commit();
    }

    @returnsValue
    public boolean canCheckVersions() {
        // -1 means no check has been recorded for the current convention.
        final long lastVersionCheck = mSettings.getLong(LAST_VERSION_CHECK + getCurrentConventionString(), -1);
        // Example: a check stored at 1,000,000 ms gives 1,010,000; at 1,005,000 the method returns
        // false, at 1,010,000 or later it returns true.
        final long tenSecondsAfterLastCheck = lastVersionCheck + (10 * 1000); // 10 secs
        // Only reads; a true result does not record a new check, so the caller has to call
        // setLastVersionCheck itself.
        return (lastVersionCheck == -1 || System.currentTimeMillis() >= tenSecondsAfterLastCheck);
    }

    //change currentLanguage
    public void setLanguageHasChanged(final String language, final boolean hasChanged) {
        // Keyed by the language text, not by convention: language en gives the key
        // hasLanguageChangeden.
        mSettings.edit().putBoolean(HAS_LANGUAGE_CHANGED + language, hasChanged).commit();
    }

    @returnsValue
    public boolean hasLanguageChanged(final String language) {
        return mSettings.getBoolean(HAS_LANGUAGE_CHANGED + language, false);
    }

    //check if language has selected
    @returnsValue
    public boolean isLanguageSelected(final String language) {
        // False for any language never marked; setLanguageIsSelected and resetLanguageIsSelected
        // write true and false to this same key.
        return mSettings.getBoolean(IS_SELECTED_LANGUAGE + language, false);
    }

    public void resetLanguageIsSelected(final String language) {
        mSettings.edit().putBoolean(IS_SELECTED_LANGUAGE + language, false).commit();
    }

    // Set Language is selected
    public void setLanguageIsSelected(final String language) {
        mSettings.edit().putBoolean(IS_SELECTED_LANGUAGE + language, true).commit();
    }

    // generate only once for an android device an uuid and save it
    @returnsValue
    public String getUUID() {
        // Generated once and then reused: the first call stores a random UUID from
        // UUID.randomUUID, and later calls return that stored text. Because it lives in the main
        // store, deleteSharedPreferences drops it and the next call generates a different id.
        String result = mSettings.getString(GENEREATED_UUID, "");
        if (result.isEmpty()) {
            result = UUID.randomUUID().toString();
            // Written with commit, so the new id is on disk before it is returned.
            mSettings.edit().putString(GENEREATED_UUID, result).commit();
        }
        return result;
    }

    // app version
    public void setLastInstalledAppVersion(final String appVersion) {
        // Kept in the instance store so it survives deleteSharedPreferences; the value is stored
        // as text.
        mInstanceSettings.edit().putString(LAST_INSTALLED_VERSION_CODE, appVersion).commit();
    }

    public String getLastInstalledAppVersion() {
        // Returns the text 0, not an empty string, when no version has been recorded.
        return mInstanceSettings.getString(LAST_INSTALLED_VERSION_CODE, "0");
    }

    // shows first tracking dialog
    public void setTrackingDialogShown(final boolean trackingDialogShown) {
        // Kept in the instance store, so wiping the main store does not bring the tracking dialog
        // back as unshown.
        mInstanceSettings.edit().putBoolean(TRACKING_DIALOG_SHOWN, trackingDialogShown).commit();
    }

    public boolean wasTrackingDialogShown() {
        return mInstanceSettings.getBoolean(TRACKING_DIALOG_SHOWN, false);
    }

    // app link
    public void setAppLink(final String appLink) {
        mSettings.edit().putString(APP_LINK, appLink).commit();
    }

    @returnsValue
    public String getAppLink() {
        return mSettings.getString(APP_LINK, "");
    }

    // app version
    public void setAppVersion(final String appVersion) {
        mSettings.edit().putString(APP_VERSION, appVersion).commit();
    }

    @returnsValue
    public String getAppVersion() {
        return mSettings.getString(APP_VERSION, "");
    }

    // Deeplink finished
    public void setDeeplinkFinished(final boolean finished) {
        mSettings.edit().putBoolean(DEEPLINK_FINISHED, finished).commit();
    }

    /**
     * Returns true when nothing is stored; the value is boxed into a Boolean and is never null.
     */
    @returnsValue
    public Boolean getDeeplinkFinished() {
        return mSettings.getBoolean(DEEPLINK_FINISHED, true);
    }

    // Deeplink setup
    public void setDeeplinkSetup(final String setup) {
        mSettings.edit().putString(DEEPLINK_SETUP, setup).commit();
    }

    @returnsValue
    public String getDeeplinkSetup() {
        return mSettings.getString(DEEPLINK_SETUP, "");
    }

    // sets that convention list has been successfully synced
    public void setConventListSync() {
        // Only ever stores true; isConventionListSync reads false until this has run, and only
        // deleteSharedPreferences clears it again.
        mSettings.edit().putBoolean(CONVENTION_LIST_SYNC, true).commit();
    }

    @returnsValue
    public boolean isConventionListSync() {
        return mSettings.getBoolean(CONVENTION_LIST_SYNC, false);
    }

    // set current convention
    public void setCurrentConvention(final String convention) {
        // Collects messages for the whole switch and sends them to Sentry as one breadcrumb near
        // the end.
        final SentryHelper.BreadCrumbBuilder breadCrumb = new SentryHelper.BreadCrumbBuilder();
        breadCrumb.add("set convention " + convention);
        // Null stands for the global context, for both the requested and the current convention.
        Long newConvention = null;
        Long currentConvention = null;

        boolean canSyncAppData = false;

        // parse convention
        if (convention != null && !convention.isEmpty()) {
            // Long.valueOf throws NumberFormatException for non-numeric text, which ends the
            // switch before anything is written.
            newConvention = Long.valueOf(convention);
        }

        // get current convention
        currentConvention = getCurrentConventionLong();

        // check if we can sync appdata
        if (convention != null && !convention.isEmpty() && isConventionSync(newConvention)) {
            // isConventionSync(Long) is only reached with a non-null id here, so canSyncAppData is
            // true only when that convention's sync flag is set.
            canSyncAppData = true;
        }

        // has the current convention state changed?
        final boolean hasStateChanged = (((currentConvention == null) && (newConvention != null)) // add convention
                || (currentConvention != null && newConvention != null && !currentConvention.equals(newConvention)) // change convention
                || (currentConvention != null && newConvention == null) // back to global
                || (currentConvention == null && newConvention != null)); // remove convention

        // hasStateChanged was computed before the else branch replaces newConvention, so for an
        // empty argument it is true exactly when a convention was current. In that branch
        // removeConventionFromHistory has to run before CURRENT_CONVENTION is rewritten, because
        // it compares the history's last entry with the convention still stored.
        if (convention != null && !convention.isEmpty()) {
            // set convention
            mSettings.edit().putString(CURRENT_CONVENTION, convention).commit();
            // add to convention history
            setConventionToHistory(convention);
            // Every non-empty call appends, even when the id is already current, so selecting 7
            // twice leaves the history ending in 7,7 while hasStateChanged stays false.
            breadCrumb.add("add to history " + convention);
        } else {
            // remove convention
            removeConventionFromHistory();

            // get last convention
            final String lastConvention = getLastConvention();

            // check if you are back in global menu
            if (lastConvention.isEmpty()) {
                newConvention = null;
            } else {
                // The parsed fallback replaces the null from above and is what
                // ConventionController receives as the new convention.
                newConvention = Long.valueOf(lastConvention);
            }

            // should the menu have to be reseted
            if (newConvention == null && MainMenuFragment.isMainMenuFragmentInitialized() && MainMenuFragment.checkMenuCreated()) {
                // Resets the fragment's menu and then its static state, but only when dropping to
                // the global context and only if a menu fragment has already been built.
                MainMenuFragment.getInstance().resetMenu();
                MainMenuFragment.reset();
            }

            if (lastConvention.isEmpty()) {
                breadCrumb.add("back to global context ");
            } else {
                breadCrumb.add("back to last convention " + lastConvention);
            }

            // Stores the fallback, which is the empty string in the global context, so
            // getCurrentConventionLong then returns null.
            mSettings.edit().putString(CURRENT_CONVENTION, lastConvention).commit();
        }

        // Reloads beacon bootstraps only for a non-empty, already synced convention and only once
        // Main's beacon controller is initialised; the cast requires the application to be Main.
        if (canSyncAppData && ((Main) Controller.getInstance().getCurrentApplication()).isBeaconControllerInit()) {
            ((Main) Controller.getInstance().getCurrentApplication()).getBeaconController().reloadBootstraps();
        }

        // Sent on every call, including a call that changes nothing, under the MeaContext
        // category.
        Sentry.addBreadcrumb("MeaContext", breadCrumb.build());

        // current convention hasChanged
        if (hasStateChanged) {
            // Receives the old id and the final new id. From global to 7 gives null and 7; from 9
            // with history 5,9 and an empty argument gives 9 and 5; from 9 with history 9 and an
            // empty argument gives 9 and null.
            ConventionController.conventionStateHasChanged(currentConvention, newConvention);
        }
    }

    // add convention to history
    public void setConventionToHistory(final String convention) {
        // The history is one comma-separated string with the newest id last, so an id containing a
        // comma would be split into two entries.
        final String history = mSettings.getString(CONVENTION_HISTROY, "");

        if (history.isEmpty()) {
            // full history is empty
            mSettings.edit().putString(CONVENTION_HISTROY, convention).commit();
        } else {
            // add new convention to history
            final String newHistory = history + "," + convention;
            // Appends without looking for duplicates, so the string grows by one entry on every
            // call.
            mSettings.edit().putString(CONVENTION_HISTROY, newHistory).commit();
        }
    }

    public String[] getFullConventionHistory() {
        // An empty history splits into an array holding one empty string, not into an empty array.
        return mSettings.getString(CONVENTION_HISTROY, "").split(",");
    }

    public String getLastConvention() {
        // Returns the newest entry, e.g. 7 for the history 5,9,7, and the empty string when the
        // history is empty.
        if (!mSettings.getString(CONVENTION_HISTROY, "").isEmpty()) {
            final String[] conventions = mSettings.getString(CONVENTION_HISTROY, "").split(",");
            return conventions[conventions.length-1];
        }
        return "";
    }

    // remove current convention from history
    public void removeConventionFromHistory() {
        final String history = mSettings.getString(CONVENTION_HISTROY, "");

        if (!history.isEmpty()) {
            final String newHistory;
            // get second last convention
            if (history.contains(",")) {
                // Drops the last entry only when it equals the current convention. With current 9,
                // the history 5,7,9 becomes 5,7, while 5,9,7 stays unchanged because it does not
                // end with ,9.
                newHistory = history.endsWith("," + getCurrentConventionString()) ? history.substring(0, history.lastIndexOf(",")) : history;
            } else {
                // With a single entry the history is cleared only if that entry is the current
                // convention; 9 with current 9 becomes the empty string, 9 with current 5 stays 9.
                newHistory = history.equals(getCurrentConventionString()) ? "" : history;
            }
            // Written back even when nothing changed; an empty history is left as it is with no
            // write.
            mSettings.edit().putString(CONVENTION_HISTROY, newHistory).commit();
        }
    }

    public void clearConventionHistory() {
        // Clears only the history; the current convention stays stored as it was.
        mSettings.edit().putString(CONVENTION_HISTROY, "").commit();
    }

    // get current convention
    @returnsValue
    public String getCurrentConventionString() {
        final String convention = mSettings.getString(CURRENT_CONVENTION, "");
        // A stored literal null is read as the global context and turned into the empty string.
        if (convention.equals("null")) {
            return "";
        }
        return convention;
    }

    // get current convention as number, null in global context
    @returnsValue
    public Long getCurrentConventionLong() {
        final String convention = getCurrentConventionString();
        // Any non-empty text is parsed with Long.valueOf, which throws NumberFormatException for
        // non-numeric text; the empty global context yields null.
        if (!convention.equals("") && !convention.equals("null") && !convention.isEmpty()) {
            return Long.valueOf(getCurrentConventionString());
        }
        return null;
    }

    // first start
    @returnsValue
    public boolean getFirstStart() {
        // True until setFirstStart(false) is stored, and true again after deleteSharedPreferences.
        return mSettings.getBoolean(FIRST_START, true);
    }

    public void setFirstStart(final boolean firstStart) {
        mSettings.edit().putBoolean(FIRST_START, firstStart).commit();
    }

    // imprint
    public String getImprint() {
        // Defaults to the text -1 when unset, as do approval, tracking code, piwik id, both
        // policies, setup info text and wlan info; an empty string that was stored comes back as
        // empty.
        return mSettings.getString(IMPRINT, "-1");
    }

    public void setImprint(final String imprint) {
        mSettings.edit().putString(IMPRINT, imprint).commit();
    }

    // register enabled
    @returnsValue
    public boolean getRegisterEnabled() {
        // Registration defaults to enabled until configuration stores false.
        return mSettings.getBoolean(REGISTER_ENABLED, true);
    }

    public void setRegisterEnabled(final boolean enabled) {
        mSettings.edit().putBoolean(REGISTER_ENABLED, enabled).commit();
    }

    // approval
    @returnsValue
    public String getApproval() {
        return mSettings.getString(APPROVAL, "-1");
    }

    public void setApproval(final String approval) {
        mSettings.edit().putString(APPROVAL, approval).commit();
    }

    // tracking code
    public void setTrackingCode(final String trackingCode) {
        mSettings.edit().putString(TRACKING_CODE, trackingCode).commit();
    }

    @returnsValue
    public String getTrackingCode() {
        return mSettings.getString(TRACKING_CODE, "-1");
    }

    // piwik server
    public void setPiwikServer(final String server) {
        mSettings.edit().putString(PIWIK_SERVER, server).commit();
    }

    @returnsValue
    public String getPiwikServer() {
        // Empty by default, unlike the piwik id, which defaults to -1.
        return mSettings.getString(PIWIK_SERVER, "");
    }

    // piwik id
    public void setPiwikId(final String id) {
        mSettings.edit().putString(PIWIK_ID, id).commit();
    }

    @returnsValue
    public String getPiwikId() {
        return mSettings.getString(PIWIK_ID, "-1");
    }

    // policy
    @returnsValue
    public String getPolicy() {
        return mSettings.getString(POLICY, "-1");
    }

    public void setPolicy(final String policy) {
        mSettings.edit().putString(POLICY, policy).commit();
    }

    // piwik policy
    @returnsValue
    public String getPolicyPiwik() {
        return mSettings.getString(POLICY_PIWIK, "-1");
    }

    public void setPolicyPiwik(final String policy) {
        mSettings.edit().putString(POLICY_PIWIK, policy).commit();
    }

    // terms
    @returnsValue
    public String getTerms() {
        return mSettings.getString(TERMS, "");
    }

    public void setTerms(final String terms) {
        mSettings.edit().putString(TERMS, terms).commit();
    }

    // cookie
    @returnsValue
    public String getCookie() {
        // Kept as plain text in the main store, so deleteSharedPreferences removes it along with
        // everything else there.
        return mSettings.getString(COOKIE, "");
    }

    public void setCookie(final String cookie) {
        mSettings.edit().putString(COOKIE, cookie).commit();
    }

    // setup info text
    @returnsValue
    public String getSetupInfotext() {
        return mSettings.getString(SETUP_INFOTEXT, "-1");
    }

    public void setSetupInfotext(final String infoText) {
        mSettings.edit().putString(SETUP_INFOTEXT, infoText).commit();
    }

    // wlan info
    @returnsValue
    public String getWlanInfo() {
        return mSettings.getString(WLAN_INFO, "-1");
    }

    public void setWlanInfo(final String wlanInfo) {
        mSettings.edit().putString(WLAN_INFO, wlanInfo).commit();
    }

    // recover password enabled
    @returnsValue
    public boolean getRecoverPWEnabled() {
        // Password recovery defaults to enabled.
        return mSettings.getBoolean(RECOVER_PW_ENABLED, true);
    }

    public void setRecoverPWEnabled(final boolean enabled) {
        mSettings.edit().putBoolean(RECOVER_PW_ENABLED, enabled).commit();
    }

    // login required enabled
    @returnsValue
    public boolean getLoginRequiredEnabled() {
        // Defaults to false, so login is optional until configuration stores true.
        return mSettings.getBoolean(LOGIN_REQUIRED_ENABLED, false);
    }

    public void setLoginRequiredEnabled(final boolean enabled) {
        mSettings.edit().putBoolean(LOGIN_REQUIRED_ENABLED, enabled).commit();
    }

    // login enabled
    @returnsValue
    public boolean getLoginEnabled() {
        // Login itself defaults to enabled.
        return mSettings.getBoolean(LOGIN_ENABLED, true);
    }

    public void setLoginEnabled(final boolean enabled) {
        mSettings.edit().putBoolean(LOGIN_ENABLED, enabled).commit();
    }

    // login provider
    @returnsValue
    public boolean getLoginProvider() {
        // Kept as a boolean with default true, like the other login switches around it.
        return mSettings.getBoolean(LOGIN_PROVIDER, true);
    }

    public void setLoginProvider(final boolean loginProvider) {
        mSettings.edit().putBoolean(LOGIN_PROVIDER, loginProvider).commit();
    }

    // login policy opt in
    @returnsValue
    public boolean getLoginPolicyOptIn() {
        // The policy opt-in defaults to false.
        return mSettings.getBoolean(LOGIN_POLICY_OPT_IN, false);
    }

    public void setLoginPolicyOptIn(final boolean optIn) {
        mSettings.edit().putBoolean(LOGIN_POLICY_OPT_IN, optIn).commit();
    }

    // setup info text enabled
    @returnsValue
    public boolean getSetupInfoTextEnabled() {
        // The setup info text defaults to enabled, while its text defaults to -1 in
        // getSetupInfotext.
        return mSettings.getBoolean(SETUP_INFOTEXT_ENABLED, true);
    }

    public void setSetupInfoTextEnabled(final boolean enabled) {
        mSettings.edit().putBoolean(SETUP_INFOTEXT_ENABLED, enabled).commit();
    }

    // wlan popup enabled
    @returnsValue
    public boolean getWlanPopUpEnabled() {
        // The wlan popup defaults to disabled; whether it was already shown is tracked separately
        // by getWlanPopUpShown.
        return mSettings.getBoolean(WLAN_POPUP_ENABLED, false);
    }

    public void setWlanPopUpEnabled(final boolean enabled) {
        mSettings.edit().putBoolean(WLAN_POPUP_ENABLED, enabled).commit();
    }

    // bluetooth popup
    @returnsValue
    public boolean showBluetoothNotification() {
        // True until setBluetoothNotification(false) is stored, and global rather than per
        // convention.
        return mSettings.getBoolean(FIRST_BLUETOOTH_POPUP, true);
    }

    public void setBluetoothNotification(final boolean show) {
        mSettings.edit().putBoolean(FIRST_BLUETOOTH_POPUP, show).commit();
    }

    // date format
    public void setDateFormat(final String format, final String conventionId) {
        // Date, time and temperature formats are written for the given convention and read for the
        // current one.
        mSettings.edit().putString(DATE_FORMAT + conventionId, format).commit();
    }

    @returnsValue
    public String getDateFormat() {
        // Defaults to DMY for a convention with nothing stored.
        return mSettings.getString(DATE_FORMAT + getCurrentConventionString(), "DMY");
    }

    // time format
    public void setTimeFormat(final String format, final String conventionId) {
        mSettings.edit().putString(TIME_FORMAT + conventionId, format).commit();
    }

    @returnsValue
    public String getTimeFormat() {
        // Defaults to 24 for a convention with nothing stored.
        return mSettings.getString(TIME_FORMAT + getCurrentConventionString(), "24");
    }

    // temperature format
    public void setTempFormat(final String format, final String conventionId) {
        mSettings.edit().putString(TEMP_FORMAT + conventionId, format).commit();
    }

    @returnsValue
    public String getTempFormat() {
        // Defaults to C for a convention with nothing stored.
        return mSettings.getString(TEMP_FORMAT + getCurrentConventionString(), "C");
    }

    // approval enabled
    @returnsValue
    public boolean getApprovalEnabled() {
        // Approval defaults to disabled per convention.
        return mSettings.getBoolean(APPROVAL_ENABLED + getCurrentConventionString(), false);
    }

    public void setApprovalEnabled(final boolean enabled, final String conventionId) {
        mSettings.edit().putBoolean(APPROVAL_ENABLED + conventionId, enabled).commit();
    }

    // approval accepted
    @returnsValue
    public boolean wasApprovalAccepted() {
        return mSettings.getBoolean(APPROVAL_DISPLAYED + getCurrentConventionString(), false);
    }

    public void setApprovalAccepted(final boolean accepted) {
        // Uses the current convention for both write and read, unlike most setters here, so
        // acceptance applies to whichever convention is current at the time of the call.
        mSettings.edit().putBoolean(APPROVAL_DISPLAYED + getCurrentConventionString(), accepted).commit();
    }

    // gallery sharing enabled
    @returnsValue
    public boolean getGallerySharingEnabled() {
        // Gallery sharing defaults to disabled per convention.
        return mSettings.getBoolean(GALLERY_SHARING + getCurrentConventionString(), false);
    }

    public void setGallerySharingEnabled(final boolean enabled, final String conventionId) {
        mSettings.edit().putBoolean(GALLERY_SHARING + conventionId, enabled).commit();
    }

    // convention is synced
    public void setConventionSync(final boolean conventionSync, final String convention) {
        mSettings.edit().putBoolean(CONVENTION_SYNC + convention, conventionSync).commit();
    }

    @returnsValue
    public boolean isConventionSync(final String convention) {
        // The key is the base key plus the id text, e.g. conventionSync42; false until set.
        return mSettings.getBoolean(CONVENTION_SYNC + convention, false);
    }

    @returnsValue
    public boolean isConventionSync(final Long convention) {
        // A null id stands for the global context and always counts as synced.
        if (convention != null) {
            return isConventionSync(String.valueOf(convention));
        }
        return true;
    }

    public void setConventionConfigSync(final boolean conventionSync, final String convention) {
        mSettings.edit().putBoolean(CONVENTION_CONFIG_SYNC + convention, conventionSync).commit();
    }

    public void resetConventionConfigSync(final List<Long> allIds) {
        for (Long id : allIds) {
            // Sets the config-sync flag to false for each listed id with one commit per id; an
            // empty list changes nothing.
            mSettings.edit().putBoolean(CONVENTION_CONFIG_SYNC + id, false).commit();
        }
    }

    @returnsValue
    public boolean isConventionConfigSync(final String convention) {
        // False until setConventionConfigSync has stored true for that id.
        return mSettings.getBoolean(CONVENTION_CONFIG_SYNC + convention, false);
    }

    // set chat timestamp
    public void setChatTimestamp(final Long timestamp, final String convention) {
        mSettings.edit().putLong(CHAT_TIMESTAMP + convention, timestamp).commit();
    }

    @returnsValue
    public Long getChatTimestamp() {
        return getChatTimestamp(getCurrentConventionString());
    }

    @returnsValue
    public Long getChatTimestamp(final String convention) {
        // -1 marks a missing timestamp and is turned into null, so a stored -1 reads the same as
        // no timestamp.
        final Long result = mSettings.getLong(CHAT_TIMESTAMP + convention, -1);

        if (result == -1) {
            // empty timestamp
            return null;
        } else {
            return result;
        }
    }

    // set current userdata timestamp. Each convention has got own timestamp
    public void setUserDataTimestamp(final Long timestamp, final String convention) {
        // A null timestamp is ignored and leaves any earlier value in place.
        if (timestamp == null) {
            return;
        }
        mSettings.edit().putLong(USERDATA_TIMESTAMP + convention, timestamp).commit();
    }

    // get userdata timestamp of the current convention
    @returnsValue
    public Long getUserDataTimestamp() {
        return getUserDataTimestamp(getCurrentConventionString());
    }

    // get userdata timestamp
    @returnsValue
    public Long getUserDataTimestamp(final String convention) {
        // Same -1-to-null mapping as getChatTimestamp; resetAllVersions writes -1 here for each
        // convention, so afterwards this returns null for them.
        final Long result = mSettings.getLong(USERDATA_TIMESTAMP + convention, -1);

        if (result == -1) {
            // empty timestamp
            return null;
        } else {
            return result;
        }
    }

    // reset all offline versions. You will get a full sync after this call
    public void resetAllOfflineVersions() {
        // One pass over every convention id from ConventionQueries, then the bare keys, which are
        // the global context's entries because the global convention string is empty.
        for (Long id : ConventionQueries.getInstance().getAllConventionIds()) {
            mSettings.edit().putLong(VERSION_OFFLINE + id, -1).commit();
            mSettings.edit().putLong(VERSION_OFFLINE_TS + id, -1).commit();
        }
        mSettings.edit().putLong(VERSION_OFFLINE, -1).commit();
        mSettings.edit().putLong(VERSION_OFFLINE_TS, -1).commit();
    }

    // reset all config versions
    public void resetAllConfigVersions() {
        // Same pattern for config versions only: each convention's key and then the bare global
        // key are set to -1.
        for (Long id : ConventionQueries.getInstance().getAllConventionIds()) {
            mSettings.edit().putLong(VERSION_CONFIG + id, -1).commit();
        }
        mSettings.edit().putLong(VERSION_CONFIG, -1).commit();
    }

    // reset all online and offline versions. You will get a full sync after this call
    public void resetAllVersions() {
        // Resets config version, offline version, offline timestamp and user-data timestamp for
        // each convention; for the bare global keys only the first three are reset.
        for (Long id : ConventionQueries.getInstance().getAllConventionIds()) {
            mSettings.edit().putLong(VERSION_CONFIG + id, -1).commit();
            mSettings.edit().putLong(VERSION_OFFLINE + id, -1).commit();
            mSettings.edit().putLong(VERSION_OFFLINE_TS + id, -1).commit();
            mSettings.edit().putLong(USERDATA_TIMESTAMP + id, -1).commit();
        }
        mSettings.edit().putLong(VERSION_CONFIG, -1).commit();
        mSettings.edit().putLong(VERSION_OFFLINE, -1).commit();
        mSettings.edit().putLong(VERSION_OFFLINE_TS, -1).commit();
    }

    // set version offline
    public void setVersionOffline(final long version, final String conventionId) {
        // Stores the version and then the local time of this call as its timestamp, in two
        // separate commits.
        mSettings.edit().putLong(VERSION_OFFLINE + conventionId, version).commit();
        mSettings.edit().putLong(VERSION_OFFLINE_TS + conventionId, System.currentTimeMillis()).commit();
    }

    // set persons version
    public void setVersionPersons(final long version, final String conventionId) {
        mSettings.edit().putLong(VERSION_PERSONS + conventionId, version).commit();
    }

    // get persons offlinedb version
    @returnsValue
    public long getVersionPersons() {
        // -1 when no persons version has been stored for the current convention.
        return mSettings.getLong(VERSION_PERSONS + getCurrentConventionString(), -1);
    }

    // get current offlinedb version
    @returnsValue
    public long getVersionOffline() {
        return mSettings.getLong(VERSION_OFFLINE + getCurrentConventionString(), -1);
    }

    // get current offlinedb timestamp
    @returnsValue
    public Long getVersionOfflineTimestamp() {
        // -1 when never stored; boxed into a Long but never null.
        return mSettings.getLong(VERSION_OFFLINE_TS + getCurrentConventionString(), -1);
    }

    // set current online major version
    public void setVersionConfig(final long version, final String conventionId) {
        // Passing an empty id writes the bare key, which is the global entry read by
        // getGlobalVersionConfig.
        mSettings.edit().putLong(VERSION_CONFIG + conventionId, version).commit();
    }

    // get current online major version
    @returnsValue
    public long getVersionConfig() {
        return mSettings.getLong(VERSION_CONFIG + getCurrentConventionString(), -1);
    }

    // get current global online major version
    @returnsValue
    public long getGlobalVersionConfig() {
        // Reads the bare key whatever convention is current; -1 when unset.
        return mSettings.getLong(VERSION_CONFIG, -1);
    }

    // get localization data
    @returnsValue
    public String getLocalizationData() {
        return mSettings.getString(LOCALIZATION_DATA + getCurrentConventionString(), "");
    }

    // get localization data
    @returnsValue
    public String getGlobalLocalizationData() {
        // Reads the bare key, i.e. the localization data stored with an empty convention id.
        return mSettings.getString(LOCALIZATION_DATA, "");
    }

    // set localization data
    public void setLocalizationData(final String localizationData, String conventionId) {
        mSettings.edit().putString(LOCALIZATION_DATA + conventionId, localizationData).commit();
    }

    // get current current language
    @returnsValue
    public String getCurrentLanguage(final String conventionId) {
        // Returns the empty string when no language has been stored for that convention.
        return mSettings.getString(CURRENT_LANGUAGE + conventionId, "");
    }

    // get current current language
    @returnsValue
    public String getCurrentLanguage() {
        return getCurrentLanguage(getCurrentConventionString());
    }

    // set current language
    public void setCurrentLanguage(final String language, String conventionId) {
        // Lowercases with the default locale before storing, so EN is stored as en.
        mSettings.edit().putString(CURRENT_LANGUAGE + conventionId, language.toLowerCase()).commit();
    }

    // set the key for the service
    public void setMenuGamificationKey(final String value, final String conventionId) {
        mSettings.edit().putString(MENU_MEA_GAMIFICATION_KEY + conventionId, value).commit();
    }

    // get  the key for the service
    @returnsValue
    public String getMenuGamificationKey() {
        return mSettings.getString(MENU_MEA_GAMIFICATION_KEY + getCurrentConventionString(), "");
    }

    // set the gamification link title
    public void setGamificationLink1Title(final String title, final String conventionId) {
        // Each of the two gamification links has a title and a target stored per convention; all
        // four default to the empty string.
        mSettings.edit().putString(GAMIFICATION_LINK1_TITLE + conventionId, title).commit();
    }

    // get the gamification link title
    @returnsValue
    public String getGamificationLink1Title() {
        return mSettings.getString(GAMIFICATION_LINK1_TITLE + getCurrentConventionString(), "");
    }

    // set the gamification link target
    public void setGamificationLink1Target(final String target, final String conventionId) {
        mSettings.edit().putString(GAMIFICATION_LINK1_TARGET + conventionId, target).commit();
    }

    // get the gamification link target
    @returnsValue
    public String getGamificationLink1Target() {
        return mSettings.getString(GAMIFICATION_LINK1_TARGET + getCurrentConventionString(), "");
    }

    // set the gamification link title
    public void setGamificationLink2Title(final String title, final String conventionId) {
        mSettings.edit().putString(GAMIFICATION_LINK2_TITLE + conventionId, title).commit();
    }

    // get the gamification link title
    @returnsValue
    public String getGamificationLink2Title() {
        return mSettings.getString(GAMIFICATION_LINK2_TITLE + getCurrentConventionString(), "");
    }

    // set the gamification link target
    public void setGamificationLink2Target(final String target, final String conventionId) {
        mSettings.edit().putString(GAMIFICATION_LINK2_TARGET + conventionId, target).commit();
    }

    // get the gamification link target
    @returnsValue
    public String getGamificationLink2Target() {
        return mSettings.getString(GAMIFICATION_LINK2_TARGET + getCurrentConventionString(), "");
    }

    // get exhibitor list fav option
    @returnsValue
    public boolean getExhibitorsListFavEnabled() {
        // Exhibitor favourites default to enabled per convention.
        return mSettings.getBoolean(EXHIBITOR_FAVS_ENABLED + getCurrentConventionString(), true);
    }

    // set exhibitor list fav enabled
    public void setExhibitorsListFavEnabled(final boolean used, final String conventionId) {
        mSettings.edit().putBoolean(EXHIBITOR_FAVS_ENABLED + conventionId, used).commit();
    }

    // get matchmaking option
    @returnsValue
    public boolean getMatchmakingEnabled() {
        // Matchmaking defaults to disabled per convention.
        return mSettings.getBoolean(MATCHMAKING_ENABLED + getCurrentConventionString(), false);
    }

    // set matchmaking
    public void setMatchmakingEnabled(final boolean matchmakingEnabled, final String conventionId) {
        mSettings.edit().putBoolean(MATCHMAKING_ENABLED + conventionId, matchmakingEnabled).commit();
    }

    // get member fav option
    @returnsValue
    public boolean isMemberFavEnabled() {
        // Member favourites default to enabled per convention.
        return mSettings.getBoolean(MEMBER_FAVORITES_ENABLED + getCurrentConventionString(), true);
    }

    // set member favorites enabled
    public void setMemberFavoritesEnabled(final boolean used, final String conventionId) {
        mSettings.edit().putBoolean(MEMBER_FAVORITES_ENABLED + conventionId, used).commit();
    }

    // get ranking enabled
    @returnsValue
    public boolean isRankingEnabled() {
        // Ranking defaults to enabled per convention.
        return mSettings.getBoolean(RANKING_ENABLED + getCurrentConventionString(), true);
    }

    // set ranking enabled
    public void setRankingEnabled(final boolean rankingEnabled, final String conventionId) {
        // For a real id the value is written, and the menu refreshed, only when it differs from
        // the stored value, default true; storing true when nothing is stored therefore does
        // nothing. The empty global id always writes and never touches the menu.
        if (!conventionId.isEmpty()) {
            if (mSettings.getBoolean(RANKING_ENABLED + conventionId, true) != rankingEnabled) {
                mSettings.edit().putBoolean(RANKING_ENABLED + conventionId, rankingEnabled).commit();
                if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                    // update menu by refresh
                    MainMenuFragment.getInstance().setUpdateWaitingFlag();
                    MainMenuFragment.getInstance().updateMenu();
                }
            }
        } else {
            mSettings.edit().putBoolean(RANKING_ENABLED + conventionId, rankingEnabled).commit();
        }
    }

    // get single event
    @returnsValue
    public boolean isSingleEvent() {
        // Global flag, not per convention, default false.
        return mSettings.getBoolean(SINGLE_EVENT, false);
    }

    // set single event
    public void setSingleEvent(final boolean singleEvent) {
        mSettings.edit().putBoolean(SINGLE_EVENT, singleEvent).commit();
    }

    // get ranking fav multiplier
    @returnsValue
    public int getRankingFavMultiplier() {
        // All ranking multipliers are per convention and default to 0 when unset.
        return mSettings.getInt(RANKING_FAV_MULTI + getCurrentConventionString(), 0);
    }

    // set ranking fav multiplier
    public void setRankingFavMulti(final int value, final String conventionId) {
        mSettings.edit().putInt(RANKING_FAV_MULTI + conventionId, value).commit();
    }

    // get ranking rate event multiplier
    @returnsValue
    public int getRankingRateEventMultiplier() {
        return mSettings.getInt(RANKING_RATE_EVENT_MULTI + getCurrentConventionString(), 0);
    }

    // set ranking rate event multiplier
    public void setRankingRateEventMulti(final int value, final String conventionId) {
        mSettings.edit().putInt(RANKING_RATE_EVENT_MULTI + conventionId, value).commit();
    }

    // get ranking woi likes multiplier
    @returnsValue
    public int getRankingWoiLikesMultiplier() {
        return mSettings.getInt(RANKING_WOI_LIKES_MULTI + getCurrentConventionString(), 0);
    }

    // set ranking woi likes multiplier
    public void setRankingWoiLikesMultiplier(final int value, final String conventionId) {
        mSettings.edit().putInt(RANKING_WOI_LIKES_MULTI + conventionId, value).commit();
    }

    // get ranking woi posts multiplier
    @returnsValue
    public int getRankingWoiPostMultiplier() {
        return mSettings.getInt(RANKING_WOI_POST_MULTI + getCurrentConventionString(), 0);
    }

    // set ranking woi posts multiplier
    public void setRankingWoiPostMultiplier(final int value, final String conventionId) {
        mSettings.edit().putInt(RANKING_WOI_POST_MULTI + conventionId, value).commit();
    }

    // get ranking voting multiplier
    @returnsValue
    public int getRankingVotingMultiplier() {
        return mSettings.getInt(RANKING_VOTING + getCurrentConventionString(), 0);
    }

    // set ranking voting multiplier
    public void setRankingVotingMultiplier(final int value, final String conventionId) {
        mSettings.edit().putInt(RANKING_VOTING + conventionId, value).commit();
    }

    // get ranking question multiplier
    @returnsValue
    public int getRankingQuestionMultiplier() {
        return mSettings.getInt(RANKING_QUESTION + getCurrentConventionString(), 0);
    }

    // set ranking question multiplier
    public void setRankingQuestionMultiplier(final int value, final String conventionId) {
        mSettings.edit().putInt(RANKING_QUESTION + conventionId, value).commit();
    }

    // get ranking scan multiplier
    @returnsValue
    public int getRankingScanMultiplier() {
        return mSettings.getInt(RANKING_SCAN + getCurrentConventionString(), 0);
    }

    // set ranking scan multiplier
    public void setRankingScanMultiplier(final int value, final String conventionId) {
        mSettings.edit().putInt(RANKING_SCAN + conventionId, value).commit();
    }

    // get agenda visited
    @returnsValue
    public boolean getAgendaFirstVisit() {
        // True for a convention until false is stored for it.
        return mSettings.getBoolean(AGENDA_FIRST_VISIT + getCurrentConventionString(), true);
    }

    // set agenda visited
    public void setAgendaFirstVisit(final boolean firstVisit, final String conventionId) {
        mSettings.edit().putBoolean(AGENDA_FIRST_VISIT + conventionId, firstVisit).commit();
    }

    // set beacon enabled
    public void setBeaconEnabled(final boolean beacon, final String conventionId) {

        // Casts the current application to Main. The bluetooth receiver is started or released
        // before the flag is stored, and this happens for any convention id passed in, not only
        // the current one.
        final Main mainApp = ((Main) Controller.getInstance().getCurrentApplication());

        if (beacon) {
            mainApp.reInitBluetoothReceiver();
        } else {
            mainApp.releaseBluetoothReceiver();
        }

        mSettings.edit().putBoolean(BEACON_ENABLED + conventionId, beacon).commit();
    }

    // get beacon enabled
    @returnsValue
    public boolean isBeaconEnabled() {
        // Beacons default to disabled per convention.
        return mSettings.getBoolean(BEACON_ENABLED + getCurrentConventionString(), false);
    }

    // set beacon info showed
    public void setBeaconInfoShowed(final boolean beaconInfoShowed) {
        mSettings.edit().putBoolean(BEACON_INFO_SHOWED, beaconInfoShowed).commit();
    }

    // get beacon info showed
    @returnsValue
    public boolean isBeaconInfoShowed() {
        // Global flag, not per convention; false until set.
        return mSettings.getBoolean(BEACON_INFO_SHOWED, false);
    }

    // user allowed Beacon
    public void setUserAllowedBeacon(final boolean userAllowedBeacon, final String conventionId) {
        mSettings.edit().putBoolean(USER_ALLOWED_BEACON + conventionId, userAllowedBeacon).commit();
    }

    @returnsValue
    public boolean doesUserAllowBeacon() {
        // Defaults to false per convention until the user's choice is stored.
        return mSettings.getBoolean(USER_ALLOWED_BEACON + getCurrentConventionString(), false);
    }

    // sponsor category
    @returnsValue
    public int getSponsorCategory() {
        // -1 when no category has been stored for the current convention.
        return mSettings.getInt(SPONSOR_CATEGORY + getCurrentConventionString(), -1);
    }

    // sponsor category
    public void setSponsorCategory(final int categoryId, final String conventionId) {
        mSettings.edit().putInt(SPONSOR_CATEGORY + conventionId, categoryId).commit();
    }

    // get last weather data
    @returnsValue
    public String getLastWeatherData() {
        return mSettings.getString(LAST_WEATHER_DATA + getCurrentConventionString(), "");
    }

    // get last weather update time
    @returnsValue
    public String getLastWeatherUpdateTime() {
        // The text -1 until setLastWeatherData has run for the current convention; after that a
        // time formatted with Format.ORIGIN_DATE_TIME_FORMAT.
        return mSettings.getString(LAST_WEATHER_UPDATE_TIME + getCurrentConventionString(), "-1");
    }

    // set last weather update data with timestamp
    public void setLastWeatherData(final String weatherData, final String conventionId) {
        mSettings.edit().putString(LAST_WEATHER_DATA + conventionId, weatherData).commit();
        // Stamps the time of this call from Format.createCalendarInstance, not a time taken from
        // the weather data.
        final String lastWeatherUpdateTime = Format.ORIGIN_DATE_TIME_FORMAT.format(Format.createCalendarInstance().getTime());
        mSettings.edit().putString(LAST_WEATHER_UPDATE_TIME + conventionId, lastWeatherUpdateTime).commit();
    }

    // WOI popup shown
    @returnsValue
    public boolean getWOIPopupShown(final long id) {
        // The key joins base key, current convention and popup id, e.g. convention 42 and id 7
        // give woiPopupShown427.
        return mSettings.getBoolean(WOI_POPUP_SHOWN + getCurrentConventionString() + String.valueOf(id), false);
    }

    public void setWOIPopupShown(final long id, final String conventionId) {
        // Only ever stores true, under the given convention.
        mSettings.edit().putBoolean(WOI_POPUP_SHOWN + conventionId + String.valueOf(id), true).commit();
    }

    // get last location latitude
    @returnsValue
    public String getLocationLat() {
        // Coordinates are kept as text per convention and default to the empty string.
        return mSettings.getString(LOCATION_LAT + getCurrentConventionString(), "");
    }

    // set location latitude
    public void setLocationLat(final String locationLat, final String conventionId) {
        mSettings.edit().putString(LOCATION_LAT + conventionId, locationLat).commit();
    }

    // get last location longitude
    @returnsValue
    public String getLocationLon() {
        return mSettings.getString(LOCATION_LON + getCurrentConventionString(), "");
    }

    // set location longitude
    public void setLocationLon(final String locationLon, final String conventionId) {
        mSettings.edit().putString(LOCATION_LON + conventionId, locationLon).commit();
    }


    // qrCode for members enabled
    @returnsValue
    public boolean getQrCodeMemberEnabled() {
        // The member QR code defaults to disabled per convention.
        return mSettings.getBoolean(QR_CODE_MEMBER_ENABLED + getCurrentConventionString(), false);
    }

    // set qrCode for members enabled
    public void setQrCodeMemberEnabled(final boolean qrCodeMemberEnabled, final String conventionId) {
        mSettings.edit().putBoolean(QR_CODE_MEMBER_ENABLED + conventionId, qrCodeMemberEnabled).commit();
    }


    // get chat enabled
    @returnsValue
    public boolean getChatEnabled() {
        // Chat defaults to enabled per convention.
        return mSettings.getBoolean(CHAT_ENABLED + getCurrentConventionString(), true);
    }

    // set chat enabled
    public void setChatEnabled(final boolean chatEnabled, final String conventionId) {
        mSettings.edit().putBoolean(CHAT_ENABLED + conventionId, chatEnabled).commit();
    }

    // get userProfileEmailEnabled
    @returnsValue
    public boolean getUserProfileEmailEnabled() {
        // Email on the user profile defaults to enabled per convention.
        return mSettings.getBoolean(USER_PROFILE_EMAIL_ENABLED + getCurrentConventionString(), true);
    }

    // set userProfileEmailEnabled
    public void setUserProfileEmailEnabled(final boolean status, final String conventionId) {
        mSettings.edit().putBoolean(USER_PROFILE_EMAIL_ENABLED + conventionId, status).commit();
    }

    // get userEnabledTracking
    @returnsValue
    public boolean getUserEnabledTracking() {
        // Tracking and push consent are global user choices and both default to true.
        return mSettings.getBoolean(USER_ENABLED_TRACKING, true);
    }

    // set userEnabledTracking
    public void setUserEnabledTracking(final boolean status) {
        mSettings.edit().putBoolean(USER_ENABLED_TRACKING, status).commit();
    }

    // get userEnabledPush
    @returnsValue
    public boolean getUserEnabledPush() {
        return mSettings.getBoolean(USER_ENABLED_PUSH, true);
    }

    // set userEnabledPush
    public void setUserEnabledPush(final boolean status) {
        mSettings.edit().putBoolean(USER_ENABLED_PUSH, status).commit();
    }

    // get userTriedToRegisterPush
    @returnsValue
    public boolean getUserTriedToRegisterPush() {
        // False until a push registration attempt has been recorded.
        return mSettings.getBoolean(USER_TRIED_TO_REGISTER_PUSH, false);
    }

    // set userTriedToRegisterPush
    public void setUserTriedToRegisterPush(final boolean status) {
        mSettings.edit().putBoolean(USER_TRIED_TO_REGISTER_PUSH, status).commit();
    }

    // get userCurrentPushToken
    @returnsValue
    public String getUserCurrentPushToken() {
        // Returns the empty string when no push token has been stored.
        return mSettings.getString(USER_CURRENT_PUSH_TOKEN, "");
    }

    // set userCurrentPushToken
    public void setUserCurrentPushToken(final String token) {
        mSettings.edit().putString(USER_CURRENT_PUSH_TOKEN, token).commit();
    }

    // get user profile company enabled
    @returnsValue
    public boolean getUserProfileCompanyEnabled() {
        // Company on the user profile defaults to enabled per convention.
        return mSettings.getBoolean(USER_PROFILE_COMPANY_ENABLED + getCurrentConventionString(), true);
    }

    // set user profile company enabled
    public void setUserProfileCompanyEnabled(final boolean status, final String conventionId) {
        mSettings.edit().putBoolean(USER_PROFILE_COMPANY_ENABLED + conventionId, status).commit();
    }

    // get wlan popup shown
    @returnsValue
    public boolean getWlanPopUpShown() {
        // Global flag; false until the wlan popup is recorded as shown.
        return mSettings.getBoolean(WLAN_POPUP_SHOWN, false);
    }

    // set wlan popup shown
    public void setWlanPopUpShown(final boolean status) {
        mSettings.edit().putBoolean(WLAN_POPUP_SHOWN, status).commit();
    }

    // get Splashscreen image
    @returnsValue
    public String getSplashscreenImage() {
        // Defaults to the literal text null, not an empty string and not a Java null; the position
        // and startscreen image getters use the same default.
        return mSettings.getString(SPLASHSCREEN_IMAGE, "null");
    }

    // set Splashscreen image
    public void setSplashscreenImage(final String splashscreenUrl) {
        mSettings.edit().putString(SPLASHSCREEN_IMAGE, splashscreenUrl).commit();
    }

    // get Splashscreen position
    @returnsValue
    public String getSplashscreenPosition() {
        return mSettings.getString(SPLASHSCREEN_POSITION, "null");
    }

    // set Splashscreen position
    public void setSplashscreenPosition(final String splashscreenPosition, final String conventionId) {
        mSettings.edit().putString(SPLASHSCREEN_POSITION + conventionId, splashscreenPosition).commit();
    }

    // get startscreen image
    @returnsValue
    public String getStartscreenImage() {
        return mSettings.getString(STARTSCREEN_IMAGE, "null");
    }

    // set startscreen image
    public void setStartscreenImage(final String startscreenUrl) {
        mSettings.edit().putString(STARTSCREEN_IMAGE, startscreenUrl).commit();
    }

    // show MEA logo on startup
    @returnsValue
    public boolean getBrandingMeaLogoStart() {
        // The three branding flags are global and all default to true.
        return mSettings.getBoolean(BRANDING_MEA_LOGO_START, true);
    }

    // show MEA logo on startup
    public void setBrandingMeaLogoStart(final boolean value) {
        mSettings.edit().putBoolean(BRANDING_MEA_LOGO_START, value).commit();
    }

    // show realisation on startup
    @returnsValue
    public boolean getBrandingShowRealization() {
        return mSettings.getBoolean(BRANDING_SHOW_REALIUATION, true);
    }

    // show realisation on startup
    public void setBrandingShowRealization(final boolean value) {
        mSettings.edit().putBoolean(BRANDING_SHOW_REALIUATION, value).commit();
    }

    // show MEA footer on startup
    @returnsValue
    public boolean getBrandingMeaFooter() {
        return mSettings.getBoolean(BRANDING_MEA_FOOTER, true);
    }

    // show MEA footer on startup
    public void setBrandingMeaFooter(final boolean value) {
        mSettings.edit().putBoolean(BRANDING_MEA_FOOTER, value).commit();
    }

    // main started
    public void setMainStarted(final boolean value) {
        mSettings.edit().putBoolean(MAIN_STARTED, value).commit();
    }

    // main started
    @returnsValue
    public boolean isMainStarted() {
        // False until setMainStarted(true) is stored.
        return mSettings.getBoolean(MAIN_STARTED, false);
    }

    @Deprecated
    public void setMemberIdForService(final String value) {
        mSettings.edit().putString(MEMBER_ID, value).commit();
    }

    @Deprecated
    @returnsValue
    public String getMemberIdForService() {
        return mSettings.getString(MEMBER_ID, "");
    }

    // dashboard needs update
    @returnsValue
    public boolean getDashboardNeedsUpdate() {
        // False per convention until an update is flagged for it.
        return mSettings.getBoolean(DASHBOARD_NEEDS_UPDATE + getCurrentConventionString(), false);
    }

    // dashboard needs update
    public void setDashboardNeedsUpdate(final boolean dashboardNeedsUpdate, final String conventionId) {
        mSettings.edit().putBoolean(DASHBOARD_NEEDS_UPDATE + conventionId, dashboardNeedsUpdate).commit();
    }

    @Deprecated
    @returnsValue
    public boolean getUpdateAfterMigration() {
        return mSettings.getBoolean(UPDATE_AFTER_MIGRATION, false);
    }

    @Deprecated
    public void setUpdateAfterMigration(final boolean updateAfterMigration) {
        mSettings.edit().putBoolean(UPDATE_AFTER_MIGRATION, updateAfterMigration).commit();
    }

    //checkin enabled
    @returnsValue
    public boolean getCheckin(final String conventionId) {
        // Takes the convention id explicitly for both read and write; check-in defaults to false.
        return mSettings.getBoolean(CECKIN + conventionId, false);
    }

    //checkin enabled
    public void setCheckin(final boolean enabled, final String conventionId) {
        mSettings.edit().putBoolean(CECKIN + conventionId, enabled).commit();
    }

    //daily checkin enabled
    @returnsValue
    public boolean getDailyCheckin(final String conventionId) {
        // Same explicit-id pattern as check-in, default false.
        return mSettings.getBoolean(DAILY_CECKIN + conventionId, false);
    }

    //daily checkin enabled
    public void setDailyCheckin(final boolean enabled, final String conventionId) {
        mSettings.edit().putBoolean(DAILY_CECKIN + conventionId, enabled).commit();
    }

    // set menu timestamp
    public void setMenuTimestamp(final String timestamp, final String conventionId) {
        mSettings.edit().putString(MENU_TIMESTAMP + conventionId, timestamp).commit();
    }

    // get menu timestamp
    @returnsValue
    public String getMenuTimestamp() {
        // Goes through getInstance, which is this same object once created; empty when unset and
        // the text -1 after resetAllMenuTimestamps.
        return mSettings.getString(MENU_TIMESTAMP + GlobalPreferences.getInstance().getCurrentConventionString(), "");
    }

    // reset all menu timestamps
    public void resetAllMenuTimestamps() {
        for (Long id : ConventionQueries.getInstance().getAllConventionIds()) {
            // Writes the text -1 for every convention id through setMenuTimestamp, one commit
            // each.
            setMenuTimestamp("-1", id + "");
        }
    }

    // set push timestamp
    public void setNotificationTimestamp(final String timestamp, final String conventionId) {
        mSettings.edit().putString(NOTIFICATION_TIMESTAMP + conventionId, timestamp).commit();
    }

    // get push timestamp
    @returnsValue
    public String getNotifcationTimestamp() {
        // Defaults to the text 0, the same value resetAllNotificationTimestamps writes.
        return mSettings.getString(NOTIFICATION_TIMESTAMP + GlobalPreferences.getInstance().getCurrentConventionString(), "0");
    }

    // set push missed counter
    public void setNotificationMissedCounter(final int count) {
        int newValue = count;
        // Zero resets the counter; any other count is added to the stored total. Example: stored 3
        // and count 2 store 5, count 0 stores 0, and a negative count lowers the total.
        if(newValue!=0) {
            newValue = newValue + getInstance().getNotifcationMissedCounter();
        }
        mSettings.edit().putInt(NOTIFICATION_MISSED_COUNTER, newValue).commit();
    }

    // get push missed counter
    @returnsValue
    public int getNotifcationMissedCounter() {
        // 0 when no missed notifications have been counted.
        return mSettings.getInt(NOTIFICATION_MISSED_COUNTER, 0);
    }

    // set push keep missed counter
    public void setNotificationKeepMissedCounter(final boolean keepMissedCounter) {
        mSettings.edit().putBoolean(NOTIFICATION_KEEP_MISSED_COUNTER, keepMissedCounter).commit();
    }

    // get push keep missed counter
    @returnsValue
    public boolean getNotificationKeepMissedCounter() {
        // False until set.
        return mSettings.getBoolean(NOTIFICATION_KEEP_MISSED_COUNTER, false);
    }

    // reset all notification timestamps
    public void resetAllNotificationTimestamps() {
        for (Long id : ConventionQueries.getInstance().getAllConventionIds()) {
            // Resets each convention's notification timestamp to the text 0, one commit per id.
            mSettings.edit().putString(NOTIFICATION_TIMESTAMP + id, "0").commit();
        }
    }

    // get lead enabled on devices
    @returnsValue
    public boolean getLead(final String conventionId) {
        return mSettings.getBoolean(LEAD + conventionId, false);
    }

    // set lead enabled on devices
    public void setLead(final boolean enabled, final String conventionId) {
        mSettings.edit().putBoolean(LEAD + conventionId, enabled).commit();
    }

    // get lead enabled on detail
    @returnsValue
    public boolean getLeadOnDetail( final String conventionId ) {
        // Unlike lead on devices, lead on detail defaults to true.
        return mSettings.getBoolean(LEAD_DETAIL + conventionId, true);
    }

    // set lead enabled on detail
    public void setLeadOnDetail(final boolean enabled, final String conventionId) {
        mSettings.edit().putBoolean(LEAD_DETAIL + conventionId, enabled).commit();
    }

    // get menu action icon style
    @returnsValue
    public boolean getMenuAndBackButton(final String conventionId) {
        // Defaults to false for a convention with nothing stored.
        return mSettings.getBoolean(MENU_AND_BACK+ conventionId, false);
    }

    // set menu action icon style
    public void setMenuAndBackButton(final boolean enabled, final String conventionId) {
        mSettings.edit().putBoolean(MENU_AND_BACK + conventionId, enabled).commit();
    }

    // get open poi tutorial
    @returnsValue
    public boolean getOpenPoiTutorial() {
        // True until setOpenPoiTutorial runs, and that setter only ever stores false.
        return mSettings.getBoolean(OPEN_POI_TUTORIAL, true);
    }

    // set open poi tutorial
    public void setOpenPoiTutorial() {
        mSettings.edit().putBoolean(OPEN_POI_TUTORIAL, false).commit();
    }

    // get booking
    @returnsValue
    public boolean getBooking() {
        // Booking defaults to disabled per convention.
        return mSettings.getBoolean(BOOKING + GlobalPreferences.getInstance().getCurrentConventionString(), false);
    }

    // set booking
    public void setBooking(final boolean bookingEnabled, final String conventionId) {
        mSettings.edit().putBoolean(BOOKING + conventionId, bookingEnabled).commit();
    }

    // get confirmation message
    @returnsValue
    public String getBookingMessageConfirm() {
        // All five booking messages are stored per convention and default to the empty string.
        return mSettings.getString(BOOKING_MSG_CONFIRM + GlobalPreferences.getInstance().getCurrentConventionString(), "");
    }

    // set confirmation message
    public void setBookingMessageConfirm(final String msg, final String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_CONFIRM + conventionId, msg).commit();
    }

    // get full event message
    @returnsValue
    public String getBookingMessageFull() {
        return mSettings.getString(BOOKING_MSG_FULL + GlobalPreferences.getInstance().getCurrentConventionString(), "");
    }

    // set full event message
    public void setBookingMessageFull(final String msg, final String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_FULL + conventionId, msg).commit();
    }

    // get cancel message
    @returnsValue
    public String getBookingMessageCancel() {
        return mSettings.getString(BOOKING_MSG_CANCEL + GlobalPreferences.getInstance().getCurrentConventionString(), "");
    }

    // set cancel message
    public void setBookingMessageCancel(final String msg, final String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_CANCEL + conventionId, msg).commit();
    }

    // get delete message
    @returnsValue
    public String getBookingMessageDelete() {
        return mSettings.getString(BOOKING_MSG_DELETE + GlobalPreferences.getInstance().getCurrentConventionString(), "");
    }

    // set delete message
    public void setBookingMessageDelete(final String msg, final String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_DELETE + conventionId, msg).commit();
    }

    // get meanwhile message
    @returnsValue
    public String getBookingMessageMeanwhile() {
        return mSettings.getString(BOOKING_MSG_MEANWHILE + GlobalPreferences.getInstance().getCurrentConventionString(), "");
    }

    // set meanwhile message
    public void setBookingMessageMeanwhile(final String msg, final String conventionId) {
        mSettings.edit().putString(BOOKING_MSG_MEANWHILE + conventionId, msg).commit();
    }

    // get open scanner info
    @returnsValue
    public boolean getShowScannerInfo() {
        // The scanner info defaults to shown per convention.
        return mSettings.getBoolean(OPEN_SCANNER_INFO + GlobalPreferences.getInstance().getCurrentConventionString(), true);
    }

    // set open scanner info
    public void setShowScannerInfo(final boolean showScannerInfo, final String conventionId) {
        mSettings.edit().putBoolean(OPEN_SCANNER_INFO + conventionId, showScannerInfo).commit();
    }

    // get scanner object to persons enabled
    @returnsValue
    public boolean getScannerObjectPersons() {
        // Scanning to persons and to locations both default to disabled per convention.
        return mSettings.getBoolean(SCANNER_OBJECT_PERSONS + GlobalPreferences.getInstance().getCurrentConventionString(), false);
    }

    // set scanner object to persons enabled
    public void setScannerObjectPersons(final boolean scannerObjectPersons, final String conventionId) {
        mSettings.edit().putBoolean(SCANNER_OBJECT_PERSONS + conventionId, scannerObjectPersons).commit();
    }

    // get scanner object to locations enabled
    @returnsValue
    public boolean getScannerObjectLocations() {
        return mSettings.getBoolean(SCANNER_OBJECT_LOCATIONS + GlobalPreferences.getInstance().getCurrentConventionString(), false);
    }

    // set scanner object to locations enabled
    public void setScannerObjectLocations(final boolean scannerObjectLocations, final String conventionId) {
        mSettings.edit().putBoolean(SCANNER_OBJECT_LOCATIONS + conventionId, scannerObjectLocations).commit();
    }

    // get scanner info text
    @returnsValue
    public String getScannerInfoText() {
        // Empty string when no scanner info text has been stored for the current convention.
        return mSettings.getString(SCANNER_INFO_TEXT + GlobalPreferences.getInstance().getCurrentConventionString(), "");
    }

    // set scanner info text
    public void setScannerInfoText(final String text, final String conventionId) {
        mSettings.edit().putString(SCANNER_INFO_TEXT + conventionId, text).commit();
    }

    // scanner type qr code
    @returnsValue
    public boolean getScannerTypeQRCode() {
        // Both scanner types default to false per convention.
        return mSettings.getBoolean(SCANNER_TYPE_QR_CODE + GlobalPreferences.getInstance().getCurrentConventionString(), false);
    }

    // set scanner type qr code
    public void setScannerTypeQRCode(final boolean value, final String conventionId) {
        mSettings.edit().putBoolean(SCANNER_TYPE_QR_CODE + conventionId, value).commit();
    }

    // scanner type beacon
    @returnsValue
    public boolean getScannerTypeBeacons() {
        return mSettings.getBoolean(SCANNER_TYPE_BEACON + GlobalPreferences.getInstance().getCurrentConventionString(), false);
    }

    // set scanner type beacon
    public void setScannerTypeBeacons(final boolean value, final String conventionId) {
        mSettings.edit().putBoolean(SCANNER_TYPE_BEACON + conventionId, value).commit();
    }

    // set chat pull timestamp
    public void setLastChatPull(final long timestamp, final String conventionId) {
        // Two overloads: this one stores the given time, the next one the current time in ms.
        mSettings.edit().putLong(LAST_CHAT_PULL + conventionId, timestamp).commit();
    }

    // set chat pull timestamp
    public void setLastChatPull(final String conventionId) {
        mSettings.edit().putLong(LAST_CHAT_PULL + conventionId, System.currentTimeMillis()).commit();
    }

    // get chat pull timestamp
    public long getLastChatPull(final String conventionId) {
        // -1 when no pull has been recorded for that convention.
        return mSettings.getLong(LAST_CHAT_PULL + conventionId, -1);
    }

    // check if enough time passed since last chat pull
    @returnsValue
    public boolean canPullChat() {
        final long lastChatCheck = mSettings.getLong(LAST_CHAT_PULL + getCurrentConventionString(), -1);
        final long currentTimeMillis = System.currentTimeMillis();

        // if true wait 45 secs more for a new chat pull
        if (lastChatCheck == -1 || currentTimeMillis - lastChatCheck >= 45 * 1000) {
            // Unlike canPullNotifications and canCheckVersions, a true result records the pull
            // time itself, so two calls in quick succession give true and then false.
            setLastChatPull(currentTimeMillis, getCurrentConventionString());
            return true;
        }
        return false;
    }

    // set notification pull timestamp
    public void setLastNotificationPull(final String conventionId) {
        mSettings.edit().putLong(LAST_NOTIFICATION_PULL + conventionId, System.currentTimeMillis()).commit();
    }

    // set notification pull timestamp
    public void setLastNotificationPull(final long timestamp, final String conventionId) {
        mSettings.edit().putLong(LAST_NOTIFICATION_PULL + conventionId, timestamp).commit();
    }

    // get notification pull timestamp
    public long getLastNotificationPull(final String conventionId) {
        return mSettings.getLong(LAST_NOTIFICATION_PULL + conventionId, -1);
    }

    // check if enough time passed since last notification check
    @returnsValue
    public boolean canPullNotifications() {
        final long lastNotificationCheck = mSettings.getLong(LAST_NOTIFICATION_PULL + getCurrentConventionString(), -1);
        final long currentTimeMillis = System.currentTimeMillis();

        // wait 45 secs for a new notification pull
        if (lastNotificationCheck != -1 && currentTimeMillis - lastNotificationCheck < 45 * 1000 ) {
            return false;
        }

        return true;
    }

    // set sync progress appdata
    public void setSyncProgressAppData( final int syncProgress ) {
        // Sync progress is written with apply under the convention current at the time of the
        // call, and read the same way.
        mSettings.edit().putInt(SYNC_PROGRESS_APP_DATA + getCurrentConventionString(), syncProgress).apply();
    }

    // get the state of the appdata sync
    @returnsValue
    public int getSyncProgressAppData(){
        // 0 when no progress has been stored for the current convention.
        return mSettings.getInt(SYNC_PROGRESS_APP_DATA + getCurrentConventionString(),0);
    }

    // set sync progress offlinedb
    public void setSyncProgressOfflineData( final int syncProgress ) {
        mSettings.edit().putInt(SYNC_PROGRESS_OFFLINE_DATA + getCurrentConventionString(), syncProgress).apply();
    }

    // get sync progress offlinedb
    @returnsValue
    public int getSyncProgressOfflineData(){
        return mSettings.getInt(SYNC_PROGRESS_OFFLINE_DATA + getCurrentConventionString(),0);
    }

    // set sync progrss persons table
    public void setSyncProgressPersonData( final int syncProgress ) {
        mSettings.edit().putInt(SYNC_PROGRESS_PERSON_DATA + getCurrentConventionString(), syncProgress).apply();
    }

    // get sync progress persons table
    @returnsValue
    public int getSyncProgressPersonData(){
        return mSettings.getInt(SYNC_PROGRESS_PERSON_DATA + getCurrentConventionString(),0);
    }

    /*-----------------------
        Guest Mode
    _______________________*/

    private static final String GUEST_CONVENTION_IDS = "guestConventionIds";
    /**
     * Guest-mode keys are global, not per convention.
     */
    private static final String GUEST_GROUP_IDS = "guestGroupIds";

    public void setGuestConventionIds( final String conventionIds ){
        // Stores the ids as one caller-formatted string; nothing here parses or checks it.
        mSettings.edit().putString(GUEST_CONVENTION_IDS, conventionIds).commit();
    }
    @returnsValue
    public String getGuestConventionIds( ){
        // Defaults to the text [], written like an empty list; the group ids getter below uses the
        // same default.
        return mSettings.getString(GUEST_CONVENTION_IDS, "[]");
    }
    public void setGuestGroupIds( final String groupIds ){
        mSettings.edit().putString(GUEST_GROUP_IDS, groupIds).commit();
    }
    @returnsValue
    public String getGuestGroupIds( ){
        return mSettings.getString(GUEST_GROUP_IDS, "[]");
    }

    /**
     * Marker annotation for methods with no members, kept at runtime so reflection can find it; it
     * changes no behaviour by itself.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface returnsValue { }

    /**
     * Same runtime-retained, member-less marker shape as returnsValue, also limited to methods.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface isColor { }

}
