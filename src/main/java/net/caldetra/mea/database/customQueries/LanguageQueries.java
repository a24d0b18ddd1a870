/*
 * Reads and changes the Languages table. Rows with a null Convention_id form the global set, and
 * rows with a convention id form that convention's set. The list methods order their result by
 * whether a language has already been selected in GlobalPreferences. If one has, active rows come
 * first and the rest follow by key. If not, the current language comes first, or the default first
 * when the current language is not in the set. Other methods look up defaults and single keys,
 * check existence, switch the active row within one set, and delete a set.
 */
package net.caldetra.mea.database.customQueries;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.LanguagesDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class LanguageQueries extends BaseQueries {

    private static LanguageQueries instance;
    public static final String TAG = LanguageQueries.class.getSimpleName();

    /**
     * Creates the shared instance on the first call, without locking, and returns it afterwards.
     */
    public static LanguageQueries getInstance() {
        if (instance == null) {
            instance = new LanguageQueries();
        }
        return instance;

    }

    /**
     * Returns null once a global language has been selected. Otherwise it tries the global row for
     * the device language, then the global default row, taking the first row with active rows
     * ahead and keys ascending. For example, a device language with no global row falls back to
     * the IsDefault row, and null is returned if that is missing too.
     */
    public Languages getGlobalLanguagePreSelect() {
        if (!GlobalPreferences.getInstance().isLanguageSelected("")) {
            List<Languages> languageList = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.isNull(), LanguagesDao.Properties.Language.eq(Locale.getDefault().getLanguage())).orderDesc(LanguagesDao.Properties.IsActive).orderAsc(LanguagesDao.Properties.Language).list();

            if (languageList.size() == 0) {
                languageList = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.isNull(), LanguagesDao.Properties.IsDefault.eq(1))
                        .orderDesc(LanguagesDao.Properties.IsActive).orderAsc(LanguagesDao.Properties.Language).list();
                if (languageList.size() == 0) {
                    return null;
                } else {
                    return languageList.get(0);
                }
            } else {
                return languageList.get(0);
            }
        } else {
            return null;
        }
    }

    /**
     * Returns all global rows in every case; only the order depends on the selection state and on
     * whether the current language exists in the global set.
     */
    public List<Languages> getGlobalLanguages() {
        if (GlobalPreferences.getInstance().isLanguageSelected("")) {
            return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.Convention_id.isNull())
                    .orderDesc(LanguagesDao.Properties.IsActive).orderAsc(LanguagesDao.Properties.Language).list();
        } else {
            String currentLanguage = GlobalPreferences.getInstance().getCurrentLanguage("");
            if (containsLanguage(currentLanguage, "")) {
                List<Languages> languageList = new ArrayList<>();
                // The current language's rows are added before the alphabetical rest, so they head
                // the list whatever their IsActive value.
                languageList.addAll(DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.isNull(), LanguagesDao.Properties.Language.eq(currentLanguage)).list());
                languageList.addAll(DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                        .where(LanguagesDao.Properties.Convention_id.isNull(), LanguagesDao.Properties.Language.notEq(currentLanguage)).orderAsc(LanguagesDao.Properties.Language).list());

                return languageList;
            } else {
                return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.isNull()).orderDesc(LanguagesDao.Properties.IsDefault).list();
            }
        }
    }

    /**
     * Same ordering rules as getGlobalLanguages, applied to one convention. The preferred language
     * comes from getCurrentLanguage(""), the same value the global list uses, and is checked
     * against this convention's rows.
     */
    public List<Languages> getConventionLanguages(String conventionId) {
        if (GlobalPreferences.getInstance().isLanguageSelected(conventionId)) {
            return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder()
                    .where(LanguagesDao.Properties.Convention_id.eq(conventionId))
                    .orderDesc(LanguagesDao.Properties.IsActive).orderAsc(LanguagesDao.Properties.Language).list();
        } else {
            String currentLanguage = GlobalPreferences.getInstance().getCurrentLanguage("");
            if (containsLanguage(currentLanguage, conventionId)) {
                List<Languages> languageList = new ArrayList<>();
                languageList.addAll(DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.eq(conventionId), LanguagesDao.Properties.Language.eq(currentLanguage)).list());
                languageList.addAll(DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.eq(conventionId), LanguagesDao.Properties.Language.notEq(currentLanguage)).orderAsc(LanguagesDao.Properties.Language).list());
                return languageList;
            } else {
                return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.eq(conventionId)).orderDesc(LanguagesDao.Properties.IsDefault).list();
            }

        }
    }

    /**
     * A conventionId that Utils.hasContent rejects selects the global set.
     */
    public List<Languages> getLanguageSet(String conventionId) {
        if (Utils.hasContent(conventionId)) {
            return getConventionLanguages(conventionId);
        } else {
            return getGlobalLanguages();
        }
    }

    /**
     * greenDAO's unique() gives null when the set has no default row.
     */
    public Languages getDefaultLanguage(String conventionId) {
        if (Utils.hasContent(conventionId)) {
            return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.IsDefault.eq(1), LanguagesDao.Properties.Convention_id.eq(conventionId)).unique();
        } else {
            return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.IsDefault.eq(1), LanguagesDao.Properties.Convention_id.isNull()).unique();
        }
    }

    public Languages getDefaultLanguage(){
        return getDefaultLanguage(mGlobalPrefs.getCurrentConventionString());
    }

    /**
     * Falls back to the empty string when the set has no default row, so callers always get a
     * non-null key.
     */
    public String getDefaultLanguageKey(String conventionId){
        Languages defaultLanguage = getDefaultLanguage(conventionId);
        return (defaultLanguage != null)? defaultLanguage.getLanguage() : "";
    }

    public String getDefaultLanguageKey(){
        return  getDefaultLanguageKey(mGlobalPrefs.getCurrentConventionString());
    }
    /**
     * forCurrentThread gives a delete query instance that can run on the calling thread.
     */
    public void deleteCurrentLanguageSet(String conventionId) {
        DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.eq(conventionId)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public void deleteCurrentLanguageSet() {
        deleteCurrentLanguageSet(mGlobalPrefs.getCurrentConventionString());
    }

    public void deleteGlobalLanguageSet() {
        DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.isNull()).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The key is lowercased before comparing, so a query for "DE" matches a stored "de", but only
     * lowercase stored keys can ever match.
     */
    public boolean containsLanguage(String languageKey, String conventionId) {
        if (Utils.hasContent(conventionId)) {
            Languages language = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.eq(conventionId), LanguagesDao.Properties.Language.eq(languageKey.toLowerCase())).unique();
            return language != null;
        } else {
            Languages language = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.isNull(), LanguagesDao.Properties.Language.eq(languageKey.toLowerCase())).unique();
            return language != null;
        }
    }

    /**
     * Clears the active flag on the row currently active in the same set, global or the language's
     * convention, and then marks the given row active. This keeps one active row per set. If the
     * given language is already the active row, it is first written as inactive and then written
     * as active again, so it ends up active. A null argument is returned unchanged.
     */
    public Languages updateLanguageAsActiveLanguage(Languages language) {
        if (language != null) {
            Languages oldLanguage;
            if (language.getConvention_id() == null) {
                oldLanguage = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.isNull(), LanguagesDao.Properties.IsActive.eq(1)).unique();
            } else {
                oldLanguage = DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Convention_id.eq(language.getConvention_id()), LanguagesDao.Properties.IsActive.eq(1)).unique();
            }

            if (oldLanguage != null) {
                oldLanguage.setIsActive(false);
                DatabaseController.getDaoSession().getLanguagesDao().update(oldLanguage);
                // Reloads the old row from the database after the update.
                oldLanguage.refresh();
            }
            language.setIsActive(true);
            DatabaseController.getDaoSession().getLanguagesDao().update(language);
        }
        return language;
    }

    /**
     * Unlike containsLanguage, the key is compared exactly as given, without lowercasing.
     */
    public Languages getLanguageByKey(String key, String conventionId) {
        if (Utils.hasContent(conventionId)) {
            return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Language.eq(key), LanguagesDao.Properties.Convention_id.eq(conventionId)).unique();
        } else {
            return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(LanguagesDao.Properties.Language.eq(key), LanguagesDao.Properties.Convention_id.isNull()).unique();
        }
    }

    /**
     * Logs the key, default flag and convention id of every stored language row.
     */
    public void debugOutput() {
        List<Languages> laList = DatabaseController.getDaoSession().getLanguagesDao().loadAll();
        Log.e(TAG, "debugOutput");
        for (Languages la : laList) {
            Log.w(TAG, "language key " + la.getLanguage());
            Log.w(TAG, "is default " + la.getIsDefault());
            Log.w(TAG, "conv " + la.getConvention_id());
            Log.e(TAG, "--------------------");
        }
    }
}
