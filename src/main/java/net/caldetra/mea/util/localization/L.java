/*
 * Holds localized strings in two static maps, a per-convention one and a global one, each keyed by
 * the hash of a lowercased "//"-joined JSON path. get and getGlobal fill their map lazily: they
 * set sIsGlobalRequest to pick the target and call initialize. initialize reads the stored JSON
 * from GlobalPreferences, stores the chosen language and its formats, adjusts the activity locale,
 * and hands the JSON to set, which flattens "language_contents" through parse. A missed lookup
 * returns the key itself. Every step swallows exceptions, so failures show only as unresolved
 * keys.
 */
package net.caldetra.mea.util.localization;

import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.caldetra.mea.Main;
import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class L {
    private final static String TAG = "L";

    /**
     * Filled only by set; null means not loaded, and the next get reloads it. resetLocalization
     * and resetCacheLanguage both clear it.
     */
    private static HashMap<Integer, String> mLocalization;
    private static HashMap<Integer, String> mGlobalLocalization;
    /**
     * Read by initialize and set to choose which map is filled; false routes the result to
     * mLocalization.
     */
    private static boolean sIsGlobalRequest;
    private static volatile String currentLanguage;

    public static void resetLocalization() {
        mLocalization = null;
    }

    public static String str(int pResourceId) {
        return Main.getContext().getString(pResourceId);
    }

    public static String str(int pResourceId, Object... pAppendix) {
        return Main.getContext().getString(pResourceId, pAppendix);
    }

    public static void resetGlobalLocalization() {
        mGlobalLocalization = null;
    }

    public static String get(LKey pKey) {
        return get(pKey.getMKey());
    }

    public static String get(String pKey) {
        String key = pKey;

        if (mLocalization == null) {
            // This flag chooses which map initialize fills; it must be set before the call. A
            // global request clears it again afterwards.
            sIsGlobalRequest = false;
            L.initialize();
        }

        // Keys are lowercased before hashing to match parse, which lowercases every path segment.
        // Example: "Menu//Title" and "menu//title" find the same entry.
        int keyHash = key.toLowerCase().hashCode();

        if (mLocalization != null && mLocalization.containsKey(keyHash)) {
            return mLocalization.get(keyHash);
        } else {
            // A miss returns the key unchanged; if the map failed to load it stays null, and every
            // get call retries initialize.
            return key;
        }
    }

    /**
     * Same lookup as get, but against the global map, which is built from the global localization
     * data.
     */
    public static String getGlobal(String pKey) {
        String key = pKey;
        if (mGlobalLocalization == null) {
            sIsGlobalRequest = true;
            L.initialize();
            sIsGlobalRequest = false;
        }

        int keyHash = key.toLowerCase().hashCode();

        if (mGlobalLocalization != null && mGlobalLocalization.containsKey(keyHash)) {
            return mGlobalLocalization.get(keyHash);
        } else {
            return key;
        }
    }

    public static void initialize() {

        long mStartTime = System.currentTimeMillis();

        String convention = GlobalPreferences.getInstance().getCurrentConventionString();

        try {
            // Loads only when the target map is still null; otherwise the call just logs its
            // duration.
            if ((mLocalization == null && !sIsGlobalRequest) ||
                    mGlobalLocalization == null && sIsGlobalRequest) {

                GlobalPreferences pref = GlobalPreferences.getInstance();
                String content = "";
                if (!sIsGlobalRequest) {
                    content = pref.getLocalizationData();
                } else {
                    content = pref.getGlobalLocalizationData();
                }

                // Empty stored data leaves the map null, so lookups fall back to their keys.
                if (!content.isEmpty()) {
                    JSONObject jsonLanguage = new JSONObject(content);
                    // The device language is uppercased, e.g. "de" to "DE", because
                    // containsLanguageKey compares top-level keys case-sensitively.
                    String language = Locale.getDefault().getLanguage().toUpperCase();
                    if (!containsLanguageKey(jsonLanguage, language)) {
                        language = getDefaultLanguageKey(jsonLanguage);
                    }

                    /* check default language - first run */
                    language = getDefaultLanguageKey(jsonLanguage);

                    // Here language holds the key marked is_default. With no such key it is "",
                    // and the getJSONObject lookups below throw into the empty catch, leaving the
                    // map null.
                    Log.logDebug(TAG, "*** Current Language: '" + language + "' ***");

                    // Safe new default Language.
                    pref.setCurrentLanguage(language.toLowerCase(), convention);

                    // Missing format fields fall back to "DMY", "24" and "C".
                    String dateFormat = jsonLanguage.getJSONObject(language.toUpperCase()).optString("date_format", "DMY");
                    String timeFormat = jsonLanguage.getJSONObject(language.toUpperCase()).optString("time_format", "24");
                    String temperatureFormat = jsonLanguage.getJSONObject(language.toUpperCase()).optString("temp_format", "C");

                    pref.setDateFormat(dateFormat, convention);
                    pref.setTimeFormat(timeFormat, convention);
                    pref.setTempFormat(temperatureFormat, convention);

                    // Only "DE" and "EN" change the resource locale.
                    L.overwriteResourceLocale(language);

                    set(jsonLanguage, false, convention);
                }
            }
        } catch (Exception e) {
        }
        Log.logDebug(TAG, "*** Language Initialize Time = " + (System.currentTimeMillis() - mStartTime) + " ***");
    }

    /**
     * Persists pLanguageData under pPrefix only when pStoreLanguageData is true; initialize and
     * changeLanguage pass false because their data already comes from preferences.
     */
    public static void set(JSONObject pLanguageData, boolean pStoreLanguageData, String pPrefix) {

        long mStartTime = System.currentTimeMillis();

        try {
            GlobalPreferences pref = GlobalPreferences.getInstance();

            String language = Locale.getDefault().getLanguage().toUpperCase();
            if (!containsLanguageKey(pLanguageData, language)) {
                language = getDefaultLanguageKey(pLanguageData);
            }

            /* check default language - first run */
            language = getDefaultLanguageKey(pLanguageData);

            // Safe default Language to prefkey
            pref.setCurrentLanguage(language.toLowerCase(), pPrefix);

            String dateFormat = pLanguageData.getJSONObject(language.toUpperCase()).optString("date_format", "DMY");
            String timeFormat = pLanguageData.getJSONObject(language.toUpperCase()).optString("time_format", "24");

            pref.setDateFormat(dateFormat, pPrefix);
            pref.setTimeFormat(timeFormat, pPrefix);


            // Only the "language_contents" subtree of the chosen language is flattened. It starts
            // from an empty path, so keys begin at that subtree's first level.
            JSONObject jsonLanguage = pLanguageData.optJSONObject(language).optJSONObject("language_contents");
            HashMap<Integer, String> languageData = new HashMap<Integer, String>();

            L.parse(languageData, jsonLanguage, "");

            // Format.initialize runs only for the per-convention map, and only after the date and
            // time formats above are stored.
            if (!sIsGlobalRequest) {
                mLocalization = languageData;
                Format.initialize();
            } else {
                mGlobalLocalization = languageData;
            }

            if (pStoreLanguageData) {
                pref.setLocalizationData(pLanguageData.toString(), pPrefix);

                // The menu is rebuilt on the UI thread only when a convention is active and the
                // main menu fragment exists with its menu created.
                if (!pref.getCurrentConventionString().isEmpty() &&
                        MainMenuFragment.isMainMenuFragmentInitialized() &&
                        MainMenuFragment.isMainMenuFragmentInitialized() &&
                        MainMenuFragment.checkMenuCreated()) {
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

        } catch (Exception e) {
        }
        Log.logDebug(TAG, "*** Set Language Data Time = " + (System.currentTimeMillis() - mStartTime) + " ***");
    }

    /**
     * Does nothing unless pLanguage is an exact top-level key of the stored localization data; set
     * then stores the language it selects under the same prefix.
     */
    public static void changeLanguage(String pLanguage, String pPrefix) {

        long mStartTime = System.currentTimeMillis();

        try {
            GlobalPreferences pref = GlobalPreferences.getInstance();


            JSONObject jsonLanguageData = new JSONObject(pref.getLocalizationData());

            if (containsLanguageKey(jsonLanguageData, pLanguage)) {
                pref.setCurrentLanguage(pLanguage, pPrefix);
                set(jsonLanguageData, false, pPrefix);
            }

        } catch (Exception e) {
        }
        Log.logDebug(TAG, "*** Change Language To: " + pLanguage + " | Time = " + (System.currentTimeMillis() - mStartTime) + " ***");
    }

    /**
     * Depth-first flattening: nested objects recurse with the extended path, strings are stored,
     * and arrays, numbers, booleans and nulls are skipped. Example:
     * {"Menu":{"Title":"Start","Items":["x"]}} yields only "menu//title" mapped to "Start".
     */
    private static void parse(HashMap<Integer, String> pOutHashMap, JSONObject pJsonObject, String pJsonTree) {

        String key = "";
        String value = "";
        String jsonTree = "";

        // names() returns null for an empty object, which is treated as having no entries.
        JSONArray jsonKeys = pJsonObject.names();
        int objectCount = jsonKeys == null ? 0 : jsonKeys.length();
        for (int idx = 0; idx < objectCount; idx++) {

            key = (String) jsonKeys.opt(idx);
            Object objectValue = pJsonObject.opt(key);
            jsonTree = updatePath(pJsonTree, key);

            switch (determineKindOfJSON(objectValue)) {
                case 0:
                    parse(pOutHashMap, (JSONObject) objectValue, jsonTree);
                    break;
                case 1:
                    value = (String) objectValue;
                    putKeyValue(pOutHashMap, jsonTree, value);
                    break;
                default:
                    break;
            }
        }
    }

    private static String updatePath(String currentPath, String key) {
        // Each segment is lowercased as it is appended, so stored keys ignore case at every level.
        return currentPath.isEmpty() ? key.toLowerCase() : currentPath + "//" + key.toLowerCase();
    }

    private static void putKeyValue(HashMap<Integer, String> pHashMap, String key, String value) {
        // Keyed by hashCode alone, so a later path with an equal hash replaces the earlier value.
        pHashMap.put(key.hashCode(), value);
    }

    /**
     * Returns 0 for an object, 1 for a string and -1 for anything else, matching the cases in
     * parse.
     */
    private static int determineKindOfJSON(Object pObject) {
        if (pObject != null) {
            if (pObject instanceof String) {
                return 1;
            } else if (pObject instanceof JSONObject) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * An empty key never matches; any other key must equal a top-level name exactly, including
     * case.
     */
    private static boolean containsLanguageKey(JSONObject pLanguageData, String pKeyToFind) {
        if (pKeyToFind.isEmpty())
            return false;

        boolean result = false;
        JSONArray jArray = pLanguageData.names();

        for (int i = 0; i < jArray.length(); i++) {
            if (jArray.optString(i).equals(pKeyToFind)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first top-level key in names() order whose object has is_default true, or "" if
     * none does. A missing or non-boolean is_default throws to the caller.
     */
    private static String getDefaultLanguageKey(JSONObject pLanguageData) throws Exception {

        JSONArray jArray = pLanguageData.names();
        for (int i = 0; i < jArray.length(); i++) {
            String lang = jArray.getString(i);
            if (pLanguageData.getJSONObject(lang).getBoolean("is_default")) {
                return lang;
            }
        }
        return "";
    }

    private static void showHashMap(HashMap<Integer, String> pHashMap) {
        for (Map.Entry<Integer, String> entry : pHashMap.entrySet()) {
            Log.debugDisabled("L", "Key: " + entry.getKey() + " | Value: " + entry.getValue());
        }
    }

    public static void resetCacheLanguage() {
        mLocalization = null;
    }

    /**
     * Overwrites the locale of the current activity's resources for the given language key.
     */
    private static void overwriteResourceLocale(String langKey) {
        // Without a live current activity the locale is left unchanged.
        BasicActivity act = Controller.getInstance().getCurrentActivity();

        if (act == null || act.isDestroyed()) {
            return;
        }

        Configuration contextconfig = act.getResources().getConfiguration();

        Locale currentLocale = null;

        currentLocale = contextconfig.locale;

        // Any key other than "DE" or "EN" keeps the configuration's existing locale.
        if (langKey.equals("DE")) {
            currentLocale = Locale.GERMANY;
        }

        if (langKey.equals("EN")) {
            currentLocale = Locale.ENGLISH;
        }

        contextconfig.setLocale(currentLocale);
        Log.errorDisabled(TAG, "#### Overwrite resource locale " + langKey);
        // Only the current activity's resources receive the new configuration.
        act.getResources().updateConfiguration(contextconfig, null);
    }
}
