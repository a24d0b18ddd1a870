/*
 * Imports a server configuration payload into local storage. insertConfiguration parses one JSON
 * document section by section: colors, languages, meta fields, auth providers, tickets and other
 * rows go through the DAO session, and feature flags go through mGlobalPreferences. An empty
 * convention id means the global configuration. The days, menu and dashboard methods each read one
 * more section of a payload, and updateConventionInformation rewrites a single Convention row. The
 * instance flag mUpdateMenu links insertConfiguration to insertMenuFromConfiguration, so on one
 * instance the configuration import has to run before the menu import for a single-event change to
 * rebuild the menu.
 */
package net.caldetra.mea.database;

import android.graphics.Color;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.MatchingList;
import net.caldetra.mea.model.greenDao.MatchingListDao;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroup;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.MetaFieldOptions;
import net.caldetra.mea.model.greenDao.MetaFieldOptionsDao;
import net.caldetra.mea.model.greenDao.MetaFields;
import net.caldetra.mea.model.greenDao.MetaFieldsDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.greenDao.SAML;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.greenDao.TicketDao;
import net.caldetra.mea.model.greenDao.WhiteListEntry;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on DatabaseController for getDaoSession, mGlobalPreferences, insertJSONArray and
 * ObjectInsert. This class only maps JSON keys to entities and preferences, and the inherited
 * members do the persistence.
 */
public class ConfigurationData extends DatabaseController {

    private final static String TAG = "ConfigurationData";

    /**
     * Static, so one setCancelImport call affects every instance. The days, menu and dashboard
     * imports test it on entry and do nothing while it is true. insertConfiguration and
     * updateConventionInformation never read it. It stays set until setCancelImport(false) is
     * called.
     */
    private static boolean cancelImport = false;
    /**
     * Set by insertConfiguration when a convention payload changes the single-event flag.
     * insertMenuFromConfiguration reads it later on the same instance to force a menu rebuild even
     * when the menu data did not change.
     */
    private boolean mUpdateMenu;

    /**
     * Each top-level key is handled independently. A missing object is only logged, or for
     * localization reported to Sentry, so a partial payload updates just the sections it contains.
     * Sections run in a fixed order. A JSONException from any getX call ends all remaining
     * sections, but the progress update and timing logs after the try still run. Most feature
     * settings take convId, while several flags are written globally whatever the context.
     */
    public void insertConfiguration(final String jsonString, final String convId) {
        Sentry.addBreadcrumb("Imports", "insert configuration " + convId);
        final long iStartTime = System.currentTimeMillis();
        // Cleared first so that a flag left by an earlier import on this instance cannot trigger a
        // menu rebuild.
        mUpdateMenu = false;

        // Shared by the appearance and startscreen sections; its final size is reported in the
        // second timing log.
        final List<Colors> colorList = new ArrayList<>();
        ColorsDao colorsDao = getDaoSession().getColorsDao();
        Long conventionId = null;
        // An empty id marks the global payload. conventionId then stays null, so the Colors rows
        // and the ticket are stored with a null convention id. For convId "12" the value is 12L.
        if (!convId.isEmpty()) {
            conventionId = Long.valueOf(convId);
        }

        try {
            JSONObject rootObj = new JSONObject(jsonString);

            // Appearance
            JSONObject appearanceObj = rootObj.optJSONObject("colors");


            if(appearanceObj != null) {
                // Each of the ten named colors goes through Color.parseColor, which accepts
                // strings such as "#RRGGBB". The rows are collected first and written in one
                // transaction below.
                colorList.add(new Colors(null, "corporate_background_color", Color.parseColor(appearanceObj.optString("corporate_background")), conventionId));
                colorList.add(new Colors(null, "corporate_link_color", Color.parseColor(appearanceObj.optString("corporate_link")), conventionId));
                colorList.add(new Colors(null, "corporate_contrast_color", Color.parseColor(appearanceObj.optString("corporate_contrast")), conventionId));

                //fonts
                colorList.add(new Colors(null, "font_color", Color.parseColor(appearanceObj.optString("font")), conventionId));
                colorList.add(new Colors(null, "lighter_font_color", Color.parseColor(appearanceObj.optString("lighter_font")), conventionId));

                //backgrounds
                colorList.add(new Colors(null, "background_color", Color.parseColor(appearanceObj.optString("background")), conventionId));
                colorList.add(new Colors(null, "lighter_background_color", Color.parseColor(appearanceObj.optString("lighter_background")), conventionId));
                colorList.add(new Colors(null, "darker_background_color", Color.parseColor(appearanceObj.optString("darker_background")), conventionId));

                //separator
                colorList.add(new Colors(null, "seperator_color", Color.parseColor(appearanceObj.optString("separator")), conventionId));
                colorList.add(new Colors(null, "lettertile_background_color", Color.parseColor(appearanceObj.optString("lettertile_background")), conventionId));

                // The transaction has to finish before updateMainColors, so that the refreshed
                // palette reads the new rows rather than the old ones.
                colorsDao.insertOrReplaceInTx(colorList);
                MeaColor.getInstance().updateMainColors();
            } else {
                Log.e(TAG, "no appearance data found");
            }


            // Startscreen
            JSONObject startscreenObj = rootObj.optJSONObject("startscreen");

            if(startscreenObj != null) {
                // local
                mGlobalPreferences.setLoginEnabled(startscreenObj.optBoolean("login"));
                mGlobalPreferences.setLoginProvider(startscreenObj.optBoolean("login_provider"));
                mGlobalPreferences.setLoginPolicyOptIn(startscreenObj.optBoolean("policy_opt_in"));

                // Only the global payload sets registration, password recovery, the startscreen
                // button colors and the startscreen image.
                if(convId.isEmpty()){
                    // global
                    mGlobalPreferences.setLoginRequiredEnabled(startscreenObj.optBoolean("login_required"));
                    mGlobalPreferences.setRegisterEnabled(startscreenObj.optBoolean("register"));
                    mGlobalPreferences.setRecoverPWEnabled(startscreenObj.optBoolean("recover_password"));

                    // colorList still holds any appearance entries added above. The insert at the
                    // end of this block therefore writes those again, together with these three
                    // startscreen colors, and then reloads the main colors.
                    colorList.add(new Colors(null, "startscreen_button_color", Color.parseColor(startscreenObj.optString("push_button_color")), conventionId));
                    colorList.add(new Colors(null, "startscreen_button_text_color", Color.parseColor(startscreenObj.optString("button_text_color")), conventionId));
                    colorList.add(new Colors(null, "startscreen_link_button_color", Color.parseColor(startscreenObj.optString("link_button_color")), conventionId));

                    // The "null" fallback makes a missing key act like an explicit "null" value,
                    // and either case stores the literal string "null" as the no-image marker. Any
                    // other value is a path appended to the base URL; for example, "img.png"
                    // becomes the base URL followed by "img.png".
                    if(!startscreenObj.optString("image", "null").equals("null")){
                        mGlobalPreferences.setStartscreenImage(Endpoints.INSTANCE.getC_BASE_URL() + startscreenObj.optString("image"));
                    } else {
                        mGlobalPreferences.setStartscreenImage("null");
                    }

                    colorsDao.insertOrReplaceInTx(colorList);
                    MeaColor.getInstance().updateMainColors();
                }

            } else {
                Log.e(TAG, "no startscreen data found");
            }

            // Content
            JSONObject contentObj = rootObj.optJSONObject("content");

            if(contentObj != null) {
                // All text content is stored as received. optString yields the empty string for a
                // missing key, so an absent entry clears the stored text.
                mGlobalPreferences.setWlanInfo(contentObj.optString("wlan"));
                mGlobalPreferences.setApproval(contentObj.optString("approval"));
                mGlobalPreferences.setImprint(contentObj.optString("imprint"));
                mGlobalPreferences.setTerms(contentObj.optString("terms"));
                mGlobalPreferences.setCookie(contentObj.optString("cookies"));
                mGlobalPreferences.setPolicy(contentObj.optString("policy"));
                mGlobalPreferences.setPolicyPiwik(contentObj.optString("piwik"));
                mGlobalPreferences.setSetupInfotext(contentObj.optString("infotext"));
            } else {
                Log.e(TAG, "no content data found");
            }


            JSONObject locationObj = rootObj.optJSONObject("location");

            if(locationObj != null) {
                // Coordinates are kept as strings and scoped to convId; an empty convId stores
                // them for the global context.
                mGlobalPreferences.setLocationLat(locationObj.optString("latitude"), convId);
                mGlobalPreferences.setLocationLon(locationObj.optString("longitude"), convId);
            } else {
                Log.e(TAG, "no location data found");
            }


            // Features
            JSONObject featuresObj = rootObj.optJSONObject("features");

            if(featuresObj != null) {

                // This setter takes no convention argument, so a convention payload overwrites the
                // global popup setting.
                mGlobalPreferences.setWlanPopUpEnabled(featuresObj.optBoolean("wlan_show_popup"));
                mGlobalPreferences.setMatchmakingEnabled(featuresObj.optBoolean("matchmaking"), convId);
                mGlobalPreferences.setChatEnabled(featuresObj.optBoolean("chat"), convId);
                mGlobalPreferences.setApprovalEnabled(featuresObj.optBoolean("limit_app_access"), convId);
                mGlobalPreferences.setExhibitorsListFavEnabled(featuresObj.optBoolean("exhibitor_favorites"), convId);
                mGlobalPreferences.setRankingEnabled(featuresObj.optBoolean("ranking"), convId);
                mGlobalPreferences.setBeaconEnabled(featuresObj.optBoolean("beacons"), convId);
                mGlobalPreferences.setMemberFavoritesEnabled(featuresObj.optBoolean("member_favorites"), convId);
                mGlobalPreferences.setGallerySharingEnabled(featuresObj.optBoolean("gallery_sharing"), convId);

                mGlobalPreferences.setDailyCheckin(featuresObj.optBoolean("daily_checkin"), convId);
                mGlobalPreferences.setCheckin(featuresObj.optBoolean("checkin"), convId);

                mGlobalPreferences.setLead(featuresObj.optBoolean("lead"), convId);
                mGlobalPreferences.setLeadOnDetail(featuresObj.optBoolean("lead_scan_in_detail"), convId);

                mGlobalPreferences.setBooking(featuresObj.optBoolean("booking"), convId);

                // These flags spell out a false default. The optBoolean calls above also fall back
                // to false when a key is missing, so an absent feature is switched off.
                mGlobalPreferences.setAgendaExport(featuresObj.optBoolean("event_calendar_export", false), convId);
                mGlobalPreferences.setPersonExport(featuresObj.optBoolean("person_export", false), convId);
                mGlobalPreferences.setMenuAndBackButton(featuresObj.optBoolean("always_show_menu_button", false), convId);

                mGlobalPreferences.setNotificationFilterEnabled(featuresObj.optBoolean("notification_filter", false), convId);

                mGlobalPreferences.setFullscreenAds(featuresObj.optBoolean("is_ad_fullscreen", false), convId);

                // The single-event flag is written only when it differs from the stored value.
                // Example: stored false, payload true, convId "12" saves true and sets
                // mUpdateMenu. The same change with an empty convId saves the flag but requests no
                // menu rebuild.
                boolean isSingle = featuresObj.optBoolean("single");
                if (isSingle != mGlobalPreferences.isSingleEvent()) {
                    mGlobalPreferences.setSingleEvent(isSingle);
                    if (!convId.isEmpty()) {
                        mUpdateMenu = true;
                    }
                }
                // The setup infotext flag is global. An absent "setup" object leaves it unchanged
                // and logs nothing, unlike the user profile object below.
                JSONObject setupObj = featuresObj.optJSONObject("setup");
                if (setupObj != null) {
                    mGlobalPreferences.setSetupInfoTextEnabled(setupObj.optBoolean("infotext"));
                }

                JSONObject userProfileObj = featuresObj.optJSONObject("user_profile");
                if (userProfileObj != null) {
                    // The three profile flags are scoped to convId and only change when the nested
                    // object exists.
                    mGlobalPreferences.setUserProfileCompanyEnabled(userProfileObj.optBoolean("show_company"), convId);
                    mGlobalPreferences.setQrCodeMemberEnabled(userProfileObj.optBoolean("qr_code"), convId);
                    mGlobalPreferences.setUserProfileEmailEnabled(userProfileObj.optBoolean("show_email"), convId);
                } else {
                    Log.e(TAG, "no userProfile data found");
                }

            } else {
                Log.e(TAG, "no features data found");
            }


            // Tracking
            JSONObject trackingObj = rootObj.optJSONObject("tracking");

            if(trackingObj != null){

                // Tracking settings are global: a convention payload that includes this object
                // overwrites the values from the global payload.
                mGlobalPreferences.setTrackingCode(trackingObj.optString("tracking_code_native"));
                mGlobalPreferences.setPiwikServer(trackingObj.optString("piwik_server"));
                mGlobalPreferences.setPiwikId(trackingObj.optString("piwik_id"));
            } else {
                Log.e(TAG, "no GA/Piwik data found");
            }

            // Splash screen settings come only from the global payload, because they are read
            // before any convention is chosen.
            if (convId.isEmpty()) {
                //Splashscreen
                JSONObject splashscreenObj = rootObj.optJSONObject("splashscreen");

                // Only the literal string "null" for "image" skips the splash image and stores the
                // "null" marker. When a per-density "images" object exists, its entry keyed by
                // AppSettings.densityName is used instead of "image".
                if(splashscreenObj != null && !splashscreenObj.optString("image").equals("null")){
                    if(splashscreenObj.optJSONObject("images") != null){
                        JSONObject splashscreenObjImages = splashscreenObj.optJSONObject("images");
                        mGlobalPreferences.setSplashscreenImage(Endpoints.INSTANCE.getC_BASE_URL() + splashscreenObjImages.optString(AppSettings.densityName));

                    } else {
                        mGlobalPreferences.setSplashscreenImage(Endpoints.INSTANCE.getC_BASE_URL() + splashscreenObj.optString("image"));
                    }
                } else {
                    mGlobalPreferences.setSplashscreenImage("null");
                }

                // The position is stored with convId, which is always empty inside this branch.
                if(splashscreenObj != null && !splashscreenObj.optString("position").equals("null")){
                    mGlobalPreferences.setSplashscreenPosition(splashscreenObj.optString("position"), convId);
                } else {
                    mGlobalPreferences.setSplashscreenPosition("null", convId);
                }
            }

            // Ranking
            JSONObject rankingObj = rootObj.optJSONObject("ranking");
            if(rankingObj != null){

                // Each multiplier falls back to 1 when its key is missing, instead of optInt's
                // usual 0.
                mGlobalPreferences.setRankingFavMulti(rankingObj.optInt("member_favorites", 1), convId);
                mGlobalPreferences.setRankingRateEventMulti(rankingObj.optInt("rate_event", 1), convId);
                mGlobalPreferences.setRankingWoiLikesMultiplier(rankingObj.optInt("wall_of_idea_like", 1), convId);
                mGlobalPreferences.setRankingWoiPostMultiplier(rankingObj.optInt("wall_of_idea_post", 1), convId);
                mGlobalPreferences.setRankingVotingMultiplier(rankingObj.optInt("voting", 1), convId);
                mGlobalPreferences.setRankingQuestionMultiplier(rankingObj.optInt("question", 1), convId);
                mGlobalPreferences.setRankingScanMultiplier(rankingObj.optInt("scan", 1), convId);
                mGlobalPreferences.setMenuGamificationKey(rankingObj.optString("link"), convId);
                mGlobalPreferences.setGamificationLink1Title(rankingObj.optString("link_1_title"), convId);
                mGlobalPreferences.setGamificationLink1Target(rankingObj.optString("link_1_target"), convId);
                mGlobalPreferences.setGamificationLink2Title(rankingObj.optString("link_2_title"), convId);
                mGlobalPreferences.setGamificationLink2Target(rankingObj.optString("link_2_target"), convId);
                mGlobalPreferences.setShowHighscore(rankingObj.optBoolean("show_high_score"), convId);

                // The menu is rebuilt only when a convention is currently selected and the menu
                // fragment has been created. The reset, static reset and setup run in that order
                // inside one Runnable on the UI thread.
                if(GlobalPreferences.getInstance().getCurrentConventionLong() != null && MainMenuFragment.isMainMenuFragmentInitialized()){
                    Utils.runInUiThread(() -> {
                        MainMenuFragment.getInstance().resetMenu();
                        MainMenuFragment.reset();
                        MainMenuFragment.getInstance().setupMenu();
                    });
                }
            } else {
                Log.e(TAG, "no ranking data found");
            }

            //groups
            if(rootObj.has("groups") && rootObj.has("group_is_in_group")){
                JSONArray groupArray = rootObj.optJSONArray("groups");
                JSONArray groupIsInGroupArray = rootObj.optJSONArray("group_is_in_group");

                if(groupIsInGroupArray != null && groupArray != null){
                    OfflineData offline = new OfflineData();
                    offline.insertGroupFromConfig(groupArray, groupIsInGroupArray);
                }
            }

            // Languages
            JSONObject langObject = rootObj.optJSONObject("languages");
            // Each key of the languages object is a language code, and the value "default" marks
            // the default language. Example: stored "de" inactive, payload
            // {"de":"default","en":""}. "de" becomes default but keeps isActive false from the
            // database, and "en" is new and not default, so it starts inactive.
            if (langObject != null && langObject.length() > 0) {
                JSONArray names = langObject.names();
                List<Languages> languageList = new ArrayList<>();
                for (int i = 0; i < names.length(); i++) {
                    String name = names.optString(i);
                    boolean default_ = langObject.optString(name, "").equals("default");

                    Languages languageEntity = new Languages();
                    languageEntity.setLanguage(name.toLowerCase());
                    // Global languages get a null convention id. String.valueOf below then turns
                    // that null into the string "null", which the lookup reads as the global set.
                    languageEntity.setConvention_id(!Utils.hasContent(convId) ? null : Long.valueOf(convId));

                    // This lookup must happen before the delete below, because the delete removes
                    // the rows whose isActive values are carried over.
                    Languages languageInDatabase = LanguageQueries.getInstance().getLanguageByKey(languageEntity.getLanguage(), String.valueOf(languageEntity.getConvention_id()));

                    languageEntity.setIsDefault(default_);
                    if (default_) {
                        Log.w(TAG, "convention context ? " + Utils.hasContent(convId) + " - " + convId);
                    }

                    if (languageInDatabase == null) {
                        // set default languages and languages which not exist in db active
                        languageEntity.setIsActive(default_);
                    } else {
                        // update languages isActive value
                        languageEntity.setIsActive(languageInDatabase.getIsActive());
                    }
                    languageList.add(languageEntity);
                }


                // The whole language set for this scope is replaced, so any language missing from
                // the payload is removed. Deleting before the plain insert leaves no stale rows of
                // the same scope.
                if (Utils.hasContent(convId)) {
                    LanguageQueries.getInstance().deleteCurrentLanguageSet(convId);
                } else {
                    LanguageQueries.getInstance().deleteGlobalLanguageSet();
                }

                getDaoSession().getLanguagesDao().insertInTx(languageList);

            }

            JSONObject localizationObject = rootObj.optJSONObject("localization");
            if (localizationObject != null) {
                L.set(localizationObject, true, convId);
            } else {
                // An empty id or the string "null" is reported as missing global localization.
                // Otherwise the event message carries the convention id, so reports for different
                // conventions can be told apart.
                if (convId.isEmpty() || convId.equals("null")) {
                    Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("missing global localization").setLevel(Sentry.SentryEventLevel.ERROR));
                } else {
                    Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("missing localization for convention " + convId).setLevel(Sentry.SentryEventLevel.ERROR));
                }
            }

            JSONObject brandingObject = rootObj.optJSONObject("branding");
            if (brandingObject != null) {
                // Branding flags are global and default to true when their keys are missing.
                mGlobalPreferences.setBrandingMeaLogoStart(brandingObject.optBoolean("mea_logo_start", true));
                mGlobalPreferences.setBrandingShowRealization(brandingObject.optBoolean("show_realization", true));
                mGlobalPreferences.setBrandingMeaFooter(brandingObject.optBoolean("mea_footer", true));
            }

            if (rootObj.has("security")) {
                // getJSONObject throws if "security" is not an object, which also skips every
                // later section. Each setting below changes only when its own key is present.
                JSONObject security = rootObj.getJSONObject("security");
                if (security.has("password")) {
                    // The regex is stored as text. An explicit empty string clears it.
                    GlobalPreferences.getInstance().setPasswordRegex(security.optString("password", ""));
                }
                if (security.has("2_factor_auth")) {
                    JSONObject twoFactorObj = security.getJSONObject("2_factor_auth");
                    GlobalPreferences.getInstance().setTwoFactorAuthEnabled(twoFactorObj.optBoolean("enabled", false));
                    GlobalPreferences.getInstance().setTwoFactorAuthChangeable(twoFactorObj.optBoolean("changeable", false));
                }
                if (security.has("show_tracking_popup")) {
                    GlobalPreferences.getInstance().setTrackingPopupEnabled(security.optBoolean("show_tracking_popup", false));
                }
            }

            if (rootObj.has("whitelist")) {
                // Every whitelist row is deleted regardless of convention, so afterwards the table
                // holds exactly the URLs in this payload's list. A payload without the key keeps
                // the old list.
                getDaoSession().getWhiteListEntryDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
                JSONArray whitelist = rootObj.getJSONArray("whitelist");
                List<WhiteListEntry> entries = new ArrayList<>();
                for (int i = 0; i < whitelist.length(); i++) {
                    WhiteListEntry entry = new WhiteListEntry();
                    entry.setUrl(whitelist.getString(i));
                    entries.add(entry);
                }
                getDaoSession().getWhiteListEntryDao().insertInTx(entries);
            }

            JSONObject scannerObj = rootObj.optJSONObject("scanner");
            if (scannerObj != null) {
                JSONArray objects = scannerObj.optJSONArray("objects");
                if (objects != null && objects.length() > 0) {
                    String string = objects.toString();
                    // Options are detected by a substring test on the serialized array. For
                    // example, ["persons","locations"] sets both flags, while ["persons"] sets
                    // locations to false. An empty or missing array keeps the earlier values.
                    mGlobalPreferences.setScannerObjectPersons(string.contains("persons"), convId);
                    mGlobalPreferences.setScannerObjectLocations(string.contains("locations"), convId);
                }
                if (scannerObj.has("info")) {
                    mGlobalPreferences.setScannerInfoText(scannerObj.optString("info", ""), convId);
                }
                JSONArray types = scannerObj.optJSONArray("types");
                if (types != null && types.length() > 0) {
                    String string = types.toString();
                    // The same substring test applies here: ["qrcode"] enables QR scanning and
                    // disables beacons.
                    mGlobalPreferences.setScannerTypeQRCode(string.contains("qrcode"), convId);
                    mGlobalPreferences.setScannerTypeBeacons(string.contains("beacon"), convId);
                }
            }

            JSONObject tickets = rootObj.optJSONObject("ticket");
            if (tickets != null) {
                TicketDao ticketDao = getDaoSession().getTicketDao();
                // An existing ticket configuration for convId is reused with its key, so
                // insertOrReplace overwrites that row instead of adding a second one.
                Ticket ticket = new TicketQueries().getTicketConfiguration(convId);
                if (ticket == null) {
                    ticket = new Ticket();
                }
                // An empty id stores the ticket with a null convention id, as for the colors.
                ticket.setConvention_id(conventionId);
                // When the payload omits checkin_identifier, the identifier used for check-in
                // defaults to "person_id".
                ticket.setCheckInIdentifier(tickets.optString("checkin_identifier", "person_id"));
                ticket.setLockSceenDisplay(tickets.optBoolean("lockscreen_display", false));
                // Start and end arrive in seconds and are stored in milliseconds; for example, 60
                // becomes 60000. An absent key stores null.
                ticket.setStart(tickets.has("start") ? tickets.optLong("start") * 1000 : null);
                ticket.setEnd(tickets.has("end") ? tickets.optLong("end") * 1000 : null);

                ticketDao.insertOrReplace(ticket);
            }

            JSONObject bookingMessages = rootObj.optJSONObject("booking_messages");
            if (bookingMessages != null) {
                // Each booking message is scoped to convId; a missing key stores the empty string.
                mGlobalPreferences.setBookingMessageConfirm(bookingMessages.optString("confirm"), convId);
                mGlobalPreferences.setBookingMessageFull(bookingMessages.optString("booked_out"), convId);
                mGlobalPreferences.setBookingMessageDelete(bookingMessages.optString("booking_delete"), convId);
                mGlobalPreferences.setBookingMessageMeanwhile(bookingMessages.optString("booking_meanwhile"), convId);
                mGlobalPreferences.setBookingMessageCancel(bookingMessages.optString("cancellation_not_possible"), convId);
            }

            if (rootObj.has("person_meta_fields")) {

                // Meta fields are synced against the database in two passes. First the payload is
                // read into upToDateFields, then the computed deletions run, and only after both
                // does the batch insert.
                MetaFieldsDao metaFieldsDao = getDaoSession().getMetaFieldsDao();

                // tempList to compare ids
                List<Long> upToSyncMetaFields = new ArrayList<>();

                // fields in db
                List<Long> fieldsInDbList = new ArrayList<>();
                // Known ids come from global fields, meaning those with a convention id of null or
                // -1. For a convention payload, that convention's own fields are added. Fields of
                // other conventions are not candidates.
                List<MetaFields> fieldsInDb = metaFieldsDao.queryBuilder()
                        .whereOr(
                                MetaFieldsDao.Properties.Convention_id.isNull(),
                                MetaFieldsDao.Properties.Convention_id.eq(-1L)
                        ).list();
                if (!convId.isEmpty()) {
                    List<MetaFields> metaFieldCustom = metaFieldsDao.queryBuilder()
                            .where(MetaFieldsDao.Properties.Convention_id.eq(convId)).list();
                    fieldsInDb.addAll(metaFieldCustom);
                }
                for (MetaFields metaFields : fieldsInDb) {
                    fieldsInDbList.add(metaFields.getId());
                }

                JSONArray metaFields = rootObj.getJSONArray("person_meta_fields");
                List<MetaFields> upToDateFields = new ArrayList<>();

                for (int i = 0; i < metaFields.length(); i++) {

                    JSONObject metaFieldJSON = metaFields.getJSONObject(i);
                    // Loading by field_id reuses the stored entity. A new entity gets the server
                    // id as its key, so later imports replace the same row.
                    MetaFields metaField = metaFieldsDao.load(metaFieldJSON.getLong("field_id"));

                    if (metaField == null) {
                        metaField = new MetaFields();
                        metaField.setId(metaFieldJSON.getLong("field_id"));
                    }

                    // add to tempList
                    upToSyncMetaFields.add(metaField.getId());

                    // Every getX call here requires its key. One missing key throws before
                    // anything in this section is written, because the deletions and the insert
                    // come after the loop.
                    metaField.setVisibility(metaFieldJSON.getString("field_visibility"));
                    metaField.setType(metaFieldJSON.getString("field_type"));
                    metaField.setPosition(metaFieldJSON.getInt("field_position"));
                    // "yes" maps to true; any other value, including "no", gives false.
                    metaField.setReadOnly(metaFieldJSON.getString("readonly").equals("yes"));
                    metaField.setRequired(metaFieldJSON.getString("required").equals("yes"));
                    metaField.setIsSystemField(metaFieldJSON.getString("system_field").equals("yes"));
                    metaField.setFieldRegex(metaFieldJSON.getString("field_regex"));
                    metaField.setPersonKey(metaFieldJSON.getString("person_key"));
                    metaField.setOptions(metaFieldJSON.getString("options"));
                    metaField.setFieldName(metaFieldJSON.getString("field_name"));
                    metaField.setVisible(metaFieldJSON.getString("visible").equals("yes"));
                    // A missing convention_id yields -1 and is stored as null, which marks the
                    // field as global.
                    long cId = metaFieldJSON.optLong("convention_id", -1);
                    if (cId != -1) {
                        metaField.setConvention_id(cId);
                    } else {
                        metaField.setConvention_id(null);
                    }
                    upToDateFields.add(metaField);
                }

                // The deletion list is computed from the ids in the payload and the ids gathered
                // from the database.
                List<Long> deletions = Utils.getDifferencesListLong(upToSyncMetaFields, fieldsInDbList, "metafields");


                // Each deleted field also takes with it the person values that reference it
                // through FieldId, so no stored answers remain for a removed field.
                for (Long deleteThis : deletions) {
                    // delete meta fields
                    metaFieldsDao.queryBuilder()
                            .where(MetaFieldsDao.Properties.Id.eq(deleteThis)).buildDelete().executeDeleteWithoutDetachingEntities();

                    // also delete the stored values of this field
                    getDaoSession().getPersonMetaFieldsDao().queryBuilder()
                            .where(PersonMetaFieldsDao.Properties.FieldId.eq(deleteThis)).buildDelete().executeDeleteWithoutDetachingEntities();

                }

                // Runs after the deletions, so every payload field ends up stored with its new
                // values.
                metaFieldsDao.insertOrReplaceInTx(upToDateFields);
            }

            // meta field options
            if (rootObj.has("person_meta_field_options")) {
                Log.d(TAG, "### import person meta field options configuration ###");
                MetaFieldOptionsDao metaFieldOptionsDao = getDaoSession().getMetaFieldOptionsDao();
                JSONArray metaFieldOptions = rootObj.getJSONArray("person_meta_field_options");

                List<Long> fieldsInDbList = new ArrayList<>();
                // Unlike meta fields, existing options are gathered from every convention.
                List<MetaFieldOptions> fieldsInDb = metaFieldOptionsDao.loadAll();

                for (MetaFieldOptions metaFields : fieldsInDb) {
                    fieldsInDbList.add(metaFields.getOptionId());
                }

                List<Long> syncList = new ArrayList<>();
                List<MetaFieldOptions> upToDate = new ArrayList<>();

                for (int i = 0; i < metaFieldOptions.length(); i++) {

                    JSONObject metaFieldOptionJSON = metaFieldOptions.getJSONObject(i);
                    // optLong returns 0 for a missing option_id; the same value is used to load
                    // and to key a new option.
                    MetaFieldOptions metaFieldOption = metaFieldOptionsDao.load(metaFieldOptionJSON.optLong("option_id"));

                    if (metaFieldOption == null) {
                        metaFieldOption = new MetaFieldOptions();
                        metaFieldOption.setOptionId(metaFieldOptionJSON.optLong("option_id"));
                    }

                    syncList.add(metaFieldOption.getOptionId());

                    metaFieldOption.setFieldId(metaFieldOptionJSON.optLong("field_id"));
                    metaFieldOption.setPosition(metaFieldOptionJSON.optInt("option_position"));
                    metaFieldOption.setOptionName(metaFieldOptionJSON.optString("option_name"));

                    // The same sentinel rule as for fields applies: a missing convention_id is
                    // stored as null.
                    long cId = metaFieldOptionJSON.optLong("convention_id", -1);
                    if (cId != -1) {
                        metaFieldOption.setConvention_id(cId);
                    } else {
                        metaFieldOption.setConvention_id(null);
                    }

                    upToDate.add(metaFieldOption);
                }

                List<Long> deletions = new ArrayList<>();
                deletions.addAll(Utils.getDifferencesListLong(syncList, fieldsInDbList, "metafieldoptions"));

                // Deletion is also filtered by the convention id equal to convId, so candidate
                // options stored under another convention are kept.
                for (Long deleteThis : deletions) {
                    // delete meta field options
                    metaFieldOptionsDao.queryBuilder()
                            .where(MetaFieldOptionsDao.Properties.OptionId.eq(deleteThis), MetaFieldOptionsDao.Properties.Convention_id.eq(convId))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }

                metaFieldOptionsDao.insertOrReplaceInTx(upToDate);
            }

            // Only a convention payload updates the person list configuration; the global payload
            // ignores this key.
            if (rootObj.has("person_list_configuration") && !convId.isEmpty()) {
                Log.d(TAG, "### import person list configuration ###");
                PersonListConfigurationDao configurationDao = getDaoSession().getPersonListConfigurationDao();

                PersonListConfiguration listConfiguration = new PersonListConfiguration();
                JSONObject configuration = rootObj.getJSONObject("person_list_configuration");
                // A missing convention_id yields -1. The lookup then uses the string "-1", and the
                // row is saved with a null convention id.
                long cId = configuration.optLong("convention_id", -1);
                PersonListConfiguration dbConfig = MetaQueries.getInstance().getPersonListConfiguration(String.valueOf(cId));
                // Taking the stored id makes insertOrReplace overwrite the existing configuration
                // instead of inserting another one.
                if (dbConfig != null) {
                    listConfiguration.setId(dbConfig.getId());
                }
                listConfiguration.setConvention_id(cId == -1 ? null : cId);
                // -1 is the sentinel for a missing id and is stored as null, both for the primary
                // and the secondary id.
                listConfiguration.setPrimaryId(configuration.optLong("primary_id", -1) == -1 ? null : configuration.optLong("primary_id"));
                listConfiguration.setSecondId(configuration.optLong("secondary_id", -1) == -1 ? null : configuration.optLong("secondary_id"));
                configurationDao.insertOrReplace(listConfiguration);
            }

            if (rootObj.has("auth_provider")) {
                JSONArray providers = rootObj.getJSONArray("auth_provider");
                List<SAML> insertSaml = new ArrayList<>();
                List<SAML> updateSaml = new ArrayList<>();
                List<Long> deleteSaml = new ArrayList<>();

                // Every stored provider starts as a deletion candidate, and ids found in the
                // payload are taken off the list. Example: stored 1 and 2, payload 2 (changed) and
                // 3. Provider 3 is inserted, 2 is updated and 1 is deleted.
                for (SAML s : getDaoSession().getSAMLDao().loadAll()) {
                    deleteSaml.add(s.getId());
                }

                for (int i = 0; i < providers.length(); i++) {
                    JSONObject jsonObject = providers.getJSONObject(i);
                    // Every key used here is required. A missing one throws before any provider
                    // write, because inserts, updates and deletes all follow the loop.
                    SAML saml = new SAML(
                            jsonObject.getLong("provider_id"),
                            jsonObject.getString("type"),
                            jsonObject.getString("display_name"),
                            jsonObject.getString("icon"),
                            jsonObject.getString("color"),
                            jsonObject.getString("background_color"),
                            jsonObject.getInt("position")
                    );
                    SAML byKey = getDaoSession().getSAMLDao().load(saml.getId());
                    if (byKey != null) {
                        // The id is passed as an object, so List.remove(Object) drops the matching
                        // value rather than treating it as an index.
                        deleteSaml.remove(byKey.getId());
                        // An update is queued only when a shown attribute differs, so unchanged
                        // providers are not rewritten.
                        if (
                                !saml.getType().equals(byKey.getType()) ||
                                        !saml.getDisplayName().equals(byKey.getDisplayName()) ||
                                        !saml.getIcon().equals(byKey.getIcon()) ||
                                        !saml.getTextColor().equals(byKey.getTextColor()) ||
                                        !saml.getBackgroundColor().equals(byKey.getBackgroundColor()) ||
                                        saml.getPosition() != byKey.getPosition()
                        ) {
                            updateSaml.add(saml);
                        }
                    } else {
                        insertSaml.add(saml);
                    }
                }

                getDaoSession().getSAMLDao().insertInTx(insertSaml);
                getDaoSession().getSAMLDao().updateInTx(updateSaml);

                for (Long del : deleteSaml) {
                    getDaoSession().getSAMLDao().deleteByKey(del);
                }
            }

            if (rootObj.has("matchmaking_lists")) {
                // Each list object carries its name, its convention and the group ids that may use
                // it. The ids are turned into relation rows alongside the lists.
                JSONArray lists = rootObj.getJSONArray("matchmaking_lists");

                List<MatchingList> matchingLists = new ArrayList<>();
                List<MatchingListHaveUserGroup> matchingListHaveUserGroups = new ArrayList<>();

                for (int i = 0; i < lists.length(); i++) {
                    JSONObject listObj = lists.getJSONObject(i);
                    MatchingList matchingList = new MatchingList(
                            listObj.getLong("list_id"),
                            listObj.getString("list_name"),
                            listObj.getLong("convention_id")
                    );
                    matchingLists.add(matchingList);

                    JSONArray groups = listObj.getJSONArray("groups");
                    for (int j = 0; j < groups.length(); j++) {
                        // Group ids arrive as strings and are parsed to long.
                        long groupId = Long.valueOf(groups.getString(j));
                        MatchingListHaveUserGroup relation = new MatchingListHaveUserGroup();
                        relation.setUserGroup_id(groupId);
                        relation.setMatchingList_id(matchingList.getId());
                        relation.setConvention_id(matchingList.getConvention_id());
                        matchingListHaveUserGroups.add(relation);
                    }
                }
                // Lists and relations stored for convId are deleted before the insert, so lists
                // absent from the payload disappear. The inserted rows carry the convention_id
                // from each list object, not convId.
                getDaoSession().getMatchingListDao().queryBuilder()
                        .where(MatchingListDao.Properties.Convention_id.eq(convId)).buildDelete().executeDeleteWithoutDetachingEntities();
                getDaoSession().getMatchingListHaveUserGroupDao().queryBuilder()
                        .where(MatchingListHaveUserGroupDao.Properties.Convention_id.eq(convId)).buildDelete().executeDeleteWithoutDetachingEntities();

                getDaoSession().getMatchingListDao().insertOrReplaceInTx(matchingLists);
                getDaoSession().getMatchingListHaveUserGroupDao().insertOrReplaceInTx(matchingListHaveUserGroups);

            }

            if (rootObj.has("conventions_with_code")) {
                // getBoolean throws if the value is not a boolean, so that case ends the import
                // here without writing the flag.
                mGlobalPreferences.setShowEventCode(rootObj.getBoolean("conventions_with_code"));
            }

        } catch (JSONException e) {
        }

        // Runs after the try block, so a visible sync screen reaches 100 percent even when a
        // section threw.
        MeaFragment currentVisibleFragment = ViewController.getCurrentFragment();
        if (currentVisibleFragment instanceof ConventionSyncFragment) {
            ((ConventionSyncFragment) currentVisibleFragment).updateAppStructureProgress(100);
        }

        // Both timing lines measure the same span from iStartTime; the second also reports how
        // many color entities were collected.
        Log.b("ConfigurationData", "InsertConfiguration ElapsedTime = " + (System.currentTimeMillis() - iStartTime));
        Log.b("ConfigurationData", "InsertColors ElapsedTime = " + (System.currentTimeMillis() - iStartTime) + " | Entities " + colorList.size());
    }

    /**
     * Affects every instance, because the flag is static.
     */
    public static void setCancelImport(boolean b) {
        cancelImport = b;
    }

    /**
     * Parses the payload and hands its "days" array, which may be null, to insertDays. A malformed
     * payload is dropped without a log, and the timing line is still written.
     */
    public void insertDaysFromConfiguration(final String jsonString, Long convId) {
        if (!cancelImport) {
            long iStartTime = System.currentTimeMillis();
            try {
                JSONObject rootObj = new JSONObject(jsonString);
                JSONArray daysArray = rootObj.optJSONArray("days");

                insertDays(daysArray, convId);
            } catch (JSONException e) {
            }

            Log.b("ConfigurationData", "InsertDaysFromConfiguration ElapsedTime = " + (System.currentTimeMillis() - iStartTime));
        }
    }

    /**
     * Passes the array, the day DAO, a builder and an equality test to the inherited
     * insertJSONArray, together with convId. The builder records each day_id in objectKeys and
     * creates the Day. The equality test treats two days as equal when their date strings match,
     * whatever their ids.
     */
    private void insertDays(final JSONArray daysArray, final Long convId) {
        if (!cancelImport) {
            // A missing "days" array ends here without touching stored days.
            if (daysArray == null) return;
            insertJSONArray(daysArray, getDaoSession().getDayDao(), new ObjectInsert<Day>() {
                @Override
                public Day insert(List<Long> objectKeys, JSONObject jsonObject) throws JSONException {
                    objectKeys.add(jsonObject.optLong("day_id"));

                    // optString turns a numeric convention_id into text first, so parseLong
                    // accepts both 5 and "5".
                    return new Day(jsonObject.optLong("day_id"), jsonObject.optString("day_date"), Long.parseLong(jsonObject.optString("convention_id")));

                }
            }, new Comparable<Day>() {
                @Override
                public boolean equals(Day a, Day b) {
                    if (a.getDay_date().equals(b.getDay_date())) {
                        return true;
                    }
                    return false;
                }
            }, convId);
        }
    }

    /**
     * Imports the "menu" object and decides whether the visible menu has to be rebuilt. The cancel
     * flag is checked first.
     */
    public void insertMenuFromConfiguration(final String jsonString, Long convId) {
        if (!cancelImport) {
            long iStartTime = System.currentTimeMillis();
            try {
                JSONObject rootObj = new JSONObject(jsonString);
                JSONObject menuObj = rootObj.optJSONObject("menu");

                // importMenu is evaluated before mUpdateMenu, so the menu data is always imported.
                // A true result from importMenu, or a single-event change recorded by an earlier
                // insertConfiguration on this instance, triggers the rebuild.
                if (MenuData.getInstance().importMenu(menuObj, convId) || mUpdateMenu) {
                    // The rebuild only happens while the menu fragment exists and the dashboard is
                    // on screen; otherwise the imported data is left for the next menu setup.
                    if (MainMenuFragment.isMainMenuFragmentInitialized() && ViewController.getCurrentFragment() instanceof DashboardFragment) {
                        Utils.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainMenuFragment.getInstance().resetMenu();
                                MainMenuFragment.reset();
                                MainMenuFragment.getInstance().setupMenu();
                            }
                        });
                    }
                }
            } catch (JSONException e) {
            }

            Log.b("ConfigurationData", "InsertMenuFromConfiguration ElapsedTime = " + (System.currentTimeMillis() - iStartTime));
        }
    }

    /**
     * Stores the dashboard colors, imports the dashboard rows and flags the dashboard for update
     * for this convention.
     */
    public void insertDashboard(final String jsonString, Long convId) {

        if (!cancelImport) {
            long iStartTime = System.currentTimeMillis();

            String backgroundColor;
            String sliderTextColor;

            try {

                JSONObject rootObj = new JSONObject(jsonString);
                // Both "dashboard" and "appearance" are required. If either is missing, nothing in
                // this method is written, including the needs-update flag.
                JSONObject dashboardObj = rootObj.getJSONObject("dashboard");
                JSONObject appearanceObj = dashboardObj.getJSONObject("appearance");

                List<Colors> colorList = new ArrayList<>();
                ColorsDao colorsDao = getDaoSession().getColorsDao();

                backgroundColor = appearanceObj.optString("background_color");

                // Only a seven-character value such as "#1A2B3C" is kept. "#FFF" or an empty
                // string falls back to white here, and the slider text below falls back to black.
                if (backgroundColor.length() != 7 ) {
                    backgroundColor = "#FFFFFF";
                }

                sliderTextColor = appearanceObj.optString("slider_text_color");
                if(sliderTextColor.length() != 7){
                    sliderTextColor = "#000000";
                }

                colorList.add(new Colors(null, "dashboard_bg_color", Color.parseColor(backgroundColor), convId));
                colorList.add(new Colors(null, "dashboard_slider_text_color", Color.parseColor(sliderTextColor), convId));

                // The colors are committed before updateDashboardColors reads them, and the rows
                // are imported before the dashboard is flagged for update.
                colorsDao.insertOrReplaceInTx(colorList);

                MeaColor.getInstance().updateDashboardColors();
                DashboardData.getInstance().importDashboard(dashboardObj.optJSONArray("rows"), convId);
                // String.valueOf turns a null convId into the string "null".
                mGlobalPreferences.setDashboardNeedsUpdate(true, String.valueOf(convId));

            } catch (JSONException e) {
            }
            Log.b("ConfigurationData", "InsertDashboardFromConfiguration ElapsedTime = " + (System.currentTimeMillis() - iStartTime));
        }
    }

    /**
     * Builds a Convention from the payload's "convention" object and updates the stored row with
     * the same convention_id. A JSONException only prints its stack trace, leaving the row
     * unchanged.
     */
    public void updateConventionInformation(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject conventionJSON = jsonObject.getJSONObject("convention");

            // isNull is true both for a missing key and for a JSON null, so either case gives a
            // null id.
            Long groupId = conventionJSON.isNull("group_id") ? null : conventionJSON.getLong("group_id");
            Long joinGroup = conventionJSON.isNull("join_group") ? null : conventionJSON.getLong("join_group");
            // The arguments are positional: joinGroup sits between country and visibility, and
            // groupId comes last. is_global and is_community default to "no" when missing; every
            // other key is required.
            Convention convention = new Convention(
                    conventionJSON.getLong("convention_id"),
                    conventionJSON.getString("convention_name"),
                    conventionJSON.getString("convention_description"),
                    conventionJSON.getString("convention_feature_image"),
                    conventionJSON.getString("convention_language"),
                    conventionJSON.getString("convention_city"),
                    conventionJSON.getString("convention_country"),
                    joinGroup,
                    conventionJSON.getString("convention_visible"),
                    conventionJSON.getString("convention_start"),
                    conventionJSON.getString("convention_end"),
                    conventionJSON.getString("timezone"),
                    conventionJSON.optString("is_global", "no"),
                    conventionJSON.optString("is_community", "no"),
                    groupId
            );

            getDaoSession().getConventionDao().update(convention);
            // Runs only after the update succeeds, because a parse error jumps straight to the
            // catch block.
            Format.reInitialize();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
