/*
 * Synchronizes the local convention table with a JSON array of conventions from a server payload.
 * The entry method parses the text and hands the array to the sync routine. That routine builds an
 * entity per item, sorts it into an insert or update list by comparing it with the stored row, and
 * collects per-convention language rows and guest-visible ids. Only after the whole array is read
 * does it run the deletes, inserts, updates and language replacement. A field-by-field comparison
 * decides whether an existing row needs an update, and the result of the last run is kept in a
 * field that is reset at each sync.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.ConventionDao;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConventionData extends DatabaseController {

    private static final String TAG = "ConventionData";

    /**
     * Query helper used only to remove the rows related to conventions that are no longer in the
     * payload.
     */
    private ConventionQueries mConventionQueries = ConventionQueries.getInstance();

    /**
     * Set to false at the start of each sync and assigned only after the writes, so a
     * JSONException thrown while reading the payload leaves it false.
     */
    private boolean mDataChanged;


     /* --------------------------------------------------------------------------------------------
    * Insert Methods
    * --------------------------------------------------------------------------------------------
    * */

    public boolean insertConventionData(String conventionData) {
        Sentry.addBreadcrumb("Imports", "insert convention data");
        long startTime = System.currentTimeMillis();
        boolean success = false;
        try {
            // Any exception, whether from malformed text or from the sync itself, is swallowed and
            // the method returns false; the elapsed time is logged in either case.
            JSONArray remoteConventionArray = new JSONArray(conventionData);
            success = insertConventions(remoteConventionArray);
        } catch (Exception e) {
        }
        Log.logDebug(TAG, "InsertConventionData ElapsedTime = " +
                (System.currentTimeMillis() - startTime));

        return success;
    }


    /**
     * Returns true when at least one convention was inserted, updated or removed. Every item is
     * read into memory lists first, so a missing required key such as "convention_name" throws
     * JSONException before any database or preference write, and the stored data stays as it was.
     */
    private boolean insertConventions(JSONArray remoteArray) {
        long startTime = System.currentTimeMillis();
        mDataChanged = false;

        ConventionDao conventionDao = getDaoSession().getConventionDao();

        long countBefore = 0;
        long countAfter = 0;
        // Row count before the sync, used for the net deletion figure and to decide whether the
        // relation cleanup runs.
        countBefore = conventionDao.count();

        try {
             /*
            * entities and ids from db
            * */
            List<Convention> localList = conventionDao.loadAll();
            // Ids of every stored convention, compared later with the payload ids to find
            // conventions to delete.
            List<Long> localIds = new ArrayList<>();
            List<Long> remoteIds = new ArrayList<>();
            for (Convention localEntity : localList) {
                localIds.add(localEntity.getId());
            }

             /*
            * lists for insert and update
            * */
            List<Convention> insertList = new ArrayList<>();
            List<Languages> insertLanguageList = new ArrayList<>();
            List<Convention> updateList = new ArrayList<>();
            JSONArray guestArray = new JSONArray();

            for (int i = 0; i < remoteArray.length(); i++) {
                JSONObject remoteItem = remoteArray.getJSONObject(i);

                 /*
                * optional user group ids "group_id" & "join_group"
                * */
                Long usrGrpId = remoteItem.isNull("group_id") ? null : remoteItem.getLong("group_id");
                // isNull is true both when the key is absent and when its value is JSON null, so
                // both optional group ids become null instead of throwing.
                Long joinGroup = remoteItem.isNull("join_group") ? null : remoteItem.getLong("join_group");


                // Collected for the delete comparison and for replacing each payload convention's
                // language set after the loop.
                long idFromJson = remoteItem.getLong("convention_id");
                remoteIds.add(idFromJson);
                // Required string fields use getString and throw if missing, while "is_global" and
                // "is_community" default to "no".
                Convention convention = new Convention(remoteItem.getLong("convention_id"),
                        remoteItem.getString("convention_name"),
                        remoteItem.getString("convention_description"),
                        remoteItem.getString("convention_feature_image"),
                        remoteItem.getString("convention_language"),
                        remoteItem.getString("convention_city"),
                        remoteItem.getString("convention_country"),
                        joinGroup,
                        remoteItem.getString("convention_visible"),
                        remoteItem.getString("convention_start"),
                        remoteItem.getString("convention_end"),
                        remoteItem.getString("timezone"),
                        remoteItem.optString("is_global", "no"),
                        remoteItem.optString("is_community", "no"),
                        usrGrpId);


                // languages
                JSONObject languageObject = remoteItem.optJSONObject("languages");

                // Each key of the "languages" object is a language code, and its value marks the
                // default when it equals "default"; for example {"EN":"default","de":"x"} yields
                // row "en" as default and row "de" as not default.
                if (languageObject != null && languageObject.length() > 0) {

                    JSONArray tempLanguageKeys = languageObject.names();

                    for (int j = 0; j < tempLanguageKeys.length(); j++) {
                        String tempLanguageName = tempLanguageKeys.optString(j);
                        boolean isDefault = languageObject.optString(tempLanguageName, "").equals("default");

                        Languages convention_language = new Languages();
                        convention_language.setLanguage(tempLanguageName.toLowerCase());
                        convention_language.setConvention_id(idFromJson);

                       // Looks up the stored row for the lowercased code and this convention id
                       // before the old language set is deleted further down, so the user's active
                       // flag can be carried over; deleting first would lose it.
                       Languages localLanguage = LanguageQueries.getInstance()
                               .getLanguageByKey(
                                       convention_language.getLanguage(),
                                       String.valueOf(convention_language.getConvention_id()));

                        convention_language.setIsDefault(isDefault);

                        // A language seen for the first time starts active only if it is the
                        // default, so a new non-default "de" starts inactive.
                        if (localLanguage == null) { // this language is new
                            convention_language.setIsActive(isDefault); // set active and default status
                        } else {
                            convention_language.setIsActive(localLanguage.getIsActive()); // keep the active setting
                        }

                        // add language to table
                        insertLanguageList.add(convention_language);
                    }
                }

                 /* populate guest joins */
                if (Utils.stringToBoolean(convention.getVisibile())) {
                    // Only visible conventions without a user group are recorded as
                    // guest-accessible.
                    if (remoteItem.isNull("group_id")) {
                        Long id = convention.getId();
                        guestArray.put(id);
                    }
                }

                // The stored row decides the list: an absent row means insert, a present but
                // differing row means update, and an identical row is left alone.
                Convention chkEntity = conventionDao.load(convention.getId());

                if (chkEntity == null) {
                    insertList.add(convention);
                } else {

                    if (!checkSimilarity(convention, chkEntity)) {
                        updateList.add(convention);
                    }
                }
            } // end for

            // add convention ids for guest header if any
            if (guestArray.length() > 0) {

                // The new guest ids are merged with the ids already stored in preferences, and the
                // merged array is written back.
                String guestArrayStringLocal = GlobalPreferences.getInstance().getGuestConventionIds();
                JSONArray guestArrayLocal = new JSONArray(guestArrayStringLocal);

                guestArray = Utils.mergeArrays(guestArrayLocal, guestArray);
                GlobalPreferences.getInstance().setGuestConventionIds(guestArray.toString());
            }


              /*
            * get difference
            * */
            Collection<Long> differences = Utils.getDifferencesListLong(localIds, remoteIds, "ConventionDao");
            // Ids returned by the difference helper are removed from the convention table; a list
            // copy is kept for the relation cleanup.
            List<Long> deleteList = new ArrayList<>(differences);

            conventionDao.deleteByKeyInTx(differences);

            // delete intersected items from other tables
            if(deleteList.size() > 0 && countBefore != 0) {
                // Cleanup of related tables runs only when ids were removed and the table was not
                // empty before the sync.
                mConventionQueries.deleteConventionAndAllRelations(deleteList);
            }

              /*
            * insert/update
            * */
            conventionDao.insertInTx(insertList);
            conventionDao.updateInTx(updateList);
            // delete the current language set of each convention in the payload
            for (Long remoteId : remoteIds) {
                // Every payload convention loses its stored languages here, including one whose
                // payload has no "languages" object, which is therefore left with no language
                // rows.
                LanguageQueries.getInstance().deleteCurrentLanguageSet(String.valueOf(remoteId));
            }
            // The old language sets were deleted per convention just above, so a plain insert
            // does not duplicate them.
            getDaoSession().getLanguagesDao().insertInTx(insertLanguageList); // insert languages


            countAfter = conventionDao.count();

              /*
            * log only
            * */
            long sumDeleted = 0;
            // sumDeleted is a net figure: with 10 rows before, 3 deleted and 1 inserted,
            // countAfter is 8 and sumDeleted is 2; if the count rises, it stays 0.
            if (countBefore > countAfter) {
                sumDeleted = countBefore - countAfter;
            }
            long endTime = System.currentTimeMillis();

            // True if anything was inserted or updated or the count fell; a delete balanced by an
            // equal number of inserts is still caught through the insert list.
            mDataChanged = (insertList.size() != 0 || updateList.size() !=  0 || sumDeleted != 0);

            Log.debugDisabled(TAG, "InsertConventionData ElapsedTime = " +
                    (endTime - startTime) + " | Entities: " + countAfter +
                    " | Inserted: " + insertList.size() +
                    " | Updated: " + updateList.size() +
                    " | Deleted: " + sumDeleted);
            Log.debugDisabled(TAG, "ConventionData has changed " + String.valueOf(mDataChanged));
        } catch (JSONException e) {
        }

        return mDataChanged;
    }

      /*
    * compare local and remote Conventions
    * */
    private boolean checkSimilarity(Convention remote, Convention local) {

        boolean idEqual = remote.getId() == local.getId();

        // Each nullable field counts as equal when both sides are null, or when both are non-null
        // and equal; a single null side makes it unequal, e.g. a null local city against a remote
        // "Berlin" gives false.
        boolean nameEqual = ((remote.getName() == null && local.getName() == null)
                && !(remote.getName() != null && local.getName() == null)
                && !(remote.getName() == null && local.getName() != null)
                || (remote.getName() != null && local.getName() != null) && remote.getName().equals(local.getName()));

        boolean descriptionEqual = ((remote.getDescription() == null && local.getDescription() == null)
                && !(remote.getDescription() != null && local.getDescription() == null)
                && !(remote.getDescription() == null && local.getDescription() != null)
                || ((remote.getDescription() != null && local.getDescription() != null) && remote.getDescription().equals(local.getDescription())));

        boolean featureImageEqual = ((remote.getFeature_image() == null && local.getFeature_image() == null)
                && !(remote.getFeature_image() != null && local.getFeature_image() == null)
                && !(remote.getFeature_image() == null && local.getFeature_image() != null)
                || ((remote.getFeature_image() != null && local.getFeature_image() != null) && remote.getFeature_image().equals(local.getFeature_image())));

        boolean languageEqual = ((remote.getLanguage() == null && local.getLanguage() == null)
                && !(remote.getLanguage() != null && local.getLanguage() == null)
                && !(remote.getLanguage() == null && local.getLanguage() != null)
                || ((remote.getLanguage() != null && local.getLanguage() != null) && remote.getLanguage().equals(local.getLanguage())));

        boolean cityEqual = ((remote.getCity() == null && local.getCity() == null)
                && !(remote.getCity() != null && local.getCity() == null)
                && !(remote.getCity() == null && local.getCity() != null)
                || ((remote.getCity() != null && local.getCity() != null) && remote.getCity().equals(local.getCity())));

        boolean countryEqual = ((remote.getCountry() == null && local.getCountry() == null)
                && !(remote.getCountry() != null && local.getCountry() == null)
                && !(remote.getCountry() == null && local.getCountry() != null)
                || ((remote.getCountry() != null && local.getCountry() != null) && remote.getCountry().equals(local.getCountry())));

        boolean visibleEqual = ((remote.getVisibile() == null && local.getVisibile() == null)
                && !(remote.getVisibile() != null && local.getVisibile() == null)
                && !(remote.getVisibile() == null && local.getVisibile() != null)
                || ((remote.getVisibile() != null && local.getVisibile() != null) && remote.getVisibile().equals(local.getVisibile())));

        boolean startEqual = ((remote.getStart() == null && local.getStart() == null)
                && !(remote.getStart() != null && local.getStart() == null)
                && !(remote.getStart() == null && local.getStart() != null)
                || ((remote.getStart() != null && local.getStart() != null) && remote.getStart().equals(local.getStart())));

        boolean endEqual = ((remote.getEnd() == null && local.getEnd() == null)
                && !(remote.getEnd() != null && local.getEnd() == null)
                && !(remote.getEnd() == null && local.getEnd() != null)
                || ((remote.getEnd() != null && local.getEnd() != null) && remote.getEnd().equals(local.getEnd())));

        boolean userGroupEqual = ((remote.getUserGroup_id() == null && local.getUserGroup_id() == null)
                && !(remote.getUserGroup_id() != null && local.getUserGroup_id() == null)
                && !(remote.getUserGroup_id() == null && local.getUserGroup_id() != null)
                || ((remote.getUserGroup_id() != null && local.getUserGroup_id() != null) && remote.getUserGroup_id().equals(local.getUserGroup_id())));

        boolean joinGroupEqual = ((remote.getJoin_group() == null && local.getJoin_group() == null)
                && !(remote.getJoin_group() != null && local.getJoin_group() == null)
                && !(remote.getJoin_group() == null && local.getJoin_group() != null)
                || ((remote.getJoin_group() != null && local.getJoin_group() != null) && remote.getJoin_group().equals(local.getJoin_group())));

        boolean timezoneEqual = ((remote.getTimezone() == null && local.getTimezone() == null)
                && !(remote.getTimezone() != null && local.getTimezone() == null)
                && !(remote.getTimezone() == null && local.getTimezone() != null)
                || ((remote.getTimezone() != null && local.getTimezone() != null) && remote.getTimezone().equals(local.getTimezone())));

        // The remote values here come from optString with a "no" default, so equals is called on
        // them directly.
        boolean isGlobalEqual = remote.getIs_global().equals(local.getIs_global());
        boolean isCommEqual = remote.getIs_community().equals(local.getIs_community());

        // Every compared field must match for true; any difference sends the remote entity to the
        // update list.
        if (idEqual && nameEqual && cityEqual && countryEqual && descriptionEqual && endEqual
                && startEqual && userGroupEqual && featureImageEqual && joinGroupEqual
                && languageEqual && visibleEqual && timezoneEqual && isGlobalEqual && isCommEqual) {
            return true;
        } else {
            return false;
        }
    }
}
