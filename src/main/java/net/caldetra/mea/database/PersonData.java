/*
 * Imports a server page of convention attendee data into the local greenDAO database and keeps
 * per-person tag, group and convention-profile rows in step with it. insertPersons is the entry
 * point: it parses the JSON, stores any meta field definitions, and walks each person entry to
 * decide between delete, insert, update or no change. For each entry it calls insertTags and
 * insertGroups, which clear stale rows at once and hand back new rows for the caller to insert.
 * All rows collected by the loop are flushed in bulk at the end, inside the one transaction that
 * also covers the helper deletes. mConventionId is set by insertPersons and read by insertTags, so
 * the tag helper depends on being called from within an import, and progress is pushed to the sync
 * screen as each entry is handled.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonHasGroups;
import net.caldetra.mea.model.greenDao.PersonHasGroupsDao;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.refac.profile.ProfileMeta;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Mapper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.profile.InternalUserSync;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment;
import net.caldetra.mea.view.fragments.profile.ProfileController;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.DeleteQuery;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of DatabaseController, which supplies getDaoSession and mGlobalPreferences; an instance
 * keeps the convention of its latest import in a field, so two imports running on one instance
 * would share that value.
 */
public class PersonData extends DatabaseController {

    /**
     * Log tag for the timing and profile-sync messages.
     */
    private static final String TAG = PersonData.class.getSimpleName();
    /**
     * Convention of the current import, set at the start of insertPersons and used by insertTags
     * to scope tag rows and as the prefix of convention-profile keys; null until the first import.
     */
    private Long mConventionId;

    public PersonData() {
    }

    /**
     * Decides whether a person's stored tags of one type for the current convention must be
     * replaced and returns the rows to insert: either all new rows after the stale ones are
     * deleted here, or an empty list when the stored set already covers the page. Example with
     * stored {1,2}: page [1,3] finds 3 missing, deletes both and returns [1,3]; page [2,1] finds
     * both and returns nothing; page [1] is shorter, so all are deleted up front and [1] is
     * returned.
     */
    private List<PersonHasTags> insertTags(String pPersonId, JSONArray pHasTagsJSONArray, String pTagType, Boolean insertAll) {

        List<PersonHasTags> personHasTagsList = new ArrayList<PersonHasTags>();
        PersonHasTagsDao personHasTagsDao = getDaoSession().getPersonHasTagsDao();

        // Loaded before any deletion, so the comparison below still sees the stored rows after
        // they are removed in this call.
        List<PersonHasTags> oldTagsList = personHasTagsDao.queryBuilder().where(PersonHasTagsDao.Properties.Person_id.eq(pPersonId), PersonHasTagsDao.Properties.Convention_id.eq(mConventionId) , PersonHasTagsDao.Properties.Tag_type.eq(pTagType)).list();

        PersonHasTags tmpPHT;
        boolean tagsWereDeleted = false;
        // More stored rows than page entries means some stored tag must go, so the whole set is
        // cleared without comparing.
        if(oldTagsList.size() > pHasTagsJSONArray.length()) {
            DeleteQuery<PersonHasTags> personHasTagsDeleteQuery = personHasTagsDao.queryBuilder().where(PersonHasTagsDao.Properties.Person_id.eq(pPersonId), PersonHasTagsDao.Properties.Convention_id.eq(mConventionId) , PersonHasTagsDao.Properties.Tag_type.eq(pTagType)).buildDelete();
            // Deletes run immediately but inside the caller's transaction, so a later failure in
            // insertPersons restores them.
            personHasTagsDeleteQuery.executeDeleteWithoutDetachingEntities();
            tagsWereDeleted = true;
        }

        for (int i = 0; i < pHasTagsJSONArray.length(); i++) {
            try {
                // An entry that cannot be read as a long is skipped silently, although the size
                // check above still counted it.
                tmpPHT = new PersonHasTags(pPersonId, pHasTagsJSONArray.getLong(i), pTagType, mConventionId);
                // The per-tag check runs only while nothing has been deleted yet; once a delete
                // happened every remaining entry is added unchecked. With insertAll true the check
                // is skipped, so stored rows stay unless the size rule fired, and the result is
                // then emptied below.
                if(!insertAll && !tagsWereDeleted && oldTagsList.size() != 0) {
                    boolean tagIsAlreadyStored = false;
                    for (PersonHasTags oldTag: oldTagsList) {
                        if (oldTag.getTag_id().equals(tmpPHT.getTag_id())) {
                            tagIsAlreadyStored = true;
                            break;
                        }
                    }
                    // One unknown tag is enough to drop the whole stored set; entries already
                    // added to the result stay and are reinserted with the rest.
                    if(!tagIsAlreadyStored) {
                        DeleteQuery<PersonHasTags> personHasTagsDeleteQuery = personHasTagsDao.queryBuilder().where(PersonHasTagsDao.Properties.Person_id.eq(pPersonId), PersonHasTagsDao.Properties.Convention_id.eq(mConventionId) , PersonHasTagsDao.Properties.Tag_type.eq(pTagType)).buildDelete();
                        personHasTagsDeleteQuery.executeDeleteWithoutDetachingEntities();
                        tagsWereDeleted = true;
                    }

                }
                personHasTagsList.add(tmpPHT);
            } catch (JSONException e) {
            }
        }
        // Nothing deleted while stored rows exist means those rows are kept, so returning the new
        // rows as well would store the same tags twice.
        if(!tagsWereDeleted && oldTagsList.size() != 0) {
            personHasTagsList.clear();
        }

        return personHasTagsList;
    }

    /**
     * Replaces a person's group links: deletes every stored link for the person, with no
     * convention filter, and returns one unsaved row per array entry, or null when the array
     * yields none, which the caller must handle.
     */
    private List<PersonHasGroups> insertGroups(String pPersonId, JSONArray pHasGroupsJSONArray) {
        List<PersonHasGroups> personHasGroupsList = new ArrayList<PersonHasGroups>();
        PersonHasGroupsDao personHasGroupsDao = getDaoSession().getPersonHasGroupsDao();
        DeleteQuery<PersonHasGroups> personHasGroupsDeleteQuery = personHasGroupsDao.queryBuilder().where(PersonHasGroupsDao.Properties.Person_id.eq(pPersonId)).buildDelete();
        personHasGroupsDeleteQuery.executeDeleteWithoutDetachingEntities();

        for (int i = 0; i < pHasGroupsJSONArray.length(); i++) {
            try {

                // Reading through toString turns both 7 and "7" into 7L; a non-numeric entry
                // throws NumberFormatException, which this catch does not take, so it reaches
                // insertPersons and rolls back the page.
                Long currGroupId = Long.valueOf(pHasGroupsJSONArray.get(i).toString());
                PersonHasGroups tmpPHG = new PersonHasGroups();
                tmpPHG.setGroup_id(currGroupId);
                tmpPHG.setPerson_id(pPersonId);
                personHasGroupsList.add(tmpPHG);
            } catch (JSONException e) {
            }
        }

        if (personHasGroupsList.size() > 0) {
            return personHasGroupsList;
        } else {
            return null;
        }
    }

    /**
     * Returns the comma-joined ids from the array that also appear in the logged-in user's search
     * tags, in array order, or an empty string when the user is logged out, matchmaking is off,
     * the user has no search tags or nothing matches. Example: array [4,9,12] with search tags
     * "9","12","20" gives "9,12".
     */
    public String getMatchingTagIds(JSONArray pHasTagsJSONArray){
        String matchingTagsString = "";

        if (UserManager.INSTANCE.isLoggedIn() &&  mGlobalPreferences.getMatchmakingEnabled()) {
            if (UserPreferences.INSTANCE.getProfile().getSearchTags() != null) {
                List<String> userSearchTags = UserPreferences.INSTANCE.getProfile().getSearchTags();

                for (int i = 0; i < pHasTagsJSONArray.length(); i++) {
                    String currentTagId = "";
                    try {
                        // On a read failure the id stays empty and the empty check below skips it.
                        currentTagId = String.valueOf(pHasTagsJSONArray.getLong(i));
                    } catch (JSONException pE) {
                        pE.printStackTrace();
                    }

                    // Each equal search tag appends the id again, so a duplicated search tag or
                    // array entry appears twice in the result and in the count the caller takes
                    // from it.
                    for (String searchTagId : userSearchTags) {
                        if (!currentTagId.isEmpty() && !searchTagId.isEmpty()&& searchTagId.equals(currentTagId)) {
                            matchingTagsString += currentTagId + ",";
                        }
                    }
                }
            }
        }
        if(!matchingTagsString.isEmpty()){
            matchingTagsString = matchingTagsString.substring(0, matchingTagsString.length() - 1); // remove last comma

        }

        return matchingTagsString;
    }

    /**
     * Imports one page of person data for a convention. Fields named "data" and "timestamp" are
     * required. "meta" is optional. Any exception, from JSON or the database, is swallowed, and
     * the page's writes are rolled back.
     */
    public void insertPersons(String pPersonData, boolean pIsOwnProfile, Long pConventionId) {

        // Sentry breadcrumb naming the convention being imported, attached to later crash reports.
        Sentry.addBreadcrumb("Imports", "import persons " + pConventionId);

        long timeStart = System.currentTimeMillis();
        // Set before any helper call, since insertTags and the profile keys below read it.
        mConventionId = pConventionId;

        PersonDao personDao = getDaoSession().getPersonDao();
        ConventionProfileDao conventionProfileDao = getDaoSession().getConventionProfileDao();
        PersonHasTagsDao personHasTagsDao = getDaoSession().getPersonHasTagsDao();
        PersonHasGroupsDao personHasGroupsDao = getDaoSession().getPersonHasGroupsDao();
        PersonMetaFieldsDao personMetaFieldsDao = getDaoSession().getPersonMetaFieldsDao();


        // Rows gathered by the loop and written in bulk after it; during the loop only the helper
        // deletes and deleted-person removals reach the database.
        List<Person> insertPersonList = new ArrayList<Person>();
        List<Person> updatePersonList = new ArrayList<Person>();
        List<ConventionProfile> insertConventionProfileList = new ArrayList<>();
        List<ConventionProfile> deleteConventionProfileList = new ArrayList<>();
        List<PersonHasTags> insertPersonHasTagsList = new ArrayList<PersonHasTags>();
        List<PersonHasGroups> insertPersonHasGroupsList = new ArrayList<PersonHasGroups>();

        // One transaction for the page: the tag and group rows deleted in the loop come back if a
        // later row fails.
        Database db = getDaoSession().getDatabase();
        db.beginTransaction();
        try {
            // Invalid JSON or a missing "data" array throws here, before any write, so the page
            // changes nothing.
            JSONObject rootObj = new JSONObject(pPersonData);
            JSONArray personJSONArray = rootObj.getJSONArray("data");

            //Insert Meta data if exists
            JSONArray jsonMetaData = null;
            if(rootObj.has("meta")){
                jsonMetaData = rootObj.getJSONArray("meta");
            }


            if(jsonMetaData != null){
                // Gson maps each meta entry to a ProfileMeta and mapToDb is called on each before
                // the batch insert; insertOrReplace lets a re-sent field overwrite the stored one
                // with the same key.
                ProfileMeta[] profileMetaArray = Mapper.INSTANCE.getGson().fromJson(jsonMetaData.toString(), ProfileMeta[].class);

                for (ProfileMeta pm: profileMetaArray) {
                    pm.mapToDb();
                }
                List metaFieldsToInsert = new ArrayList(Arrays.asList(profileMetaArray));
                personMetaFieldsDao.insertOrReplaceInTx(metaFieldsToInsert);

            }

            // Share of the bar per entry: 40 entries give 2.5 each, and after three entries
            // progress is 7.5, shown as 7 by the int cast. An empty array gives 100/0, which is
            // float Infinity, but the loop then never runs.
            float partOfProgressBar = 100.0f / (float) personJSONArray.length();
            float progress = 0.0f;
            int countDeletedPersons = 0;
            boolean containsCurrentUser = false;
            for (int i = 0; i < personJSONArray.length(); i++) {
                JSONObject pObject = personJSONArray.getJSONObject(i);
                // The profile object is read before the deleted check, so every entry, deleted
                // ones included, must carry "profile" and "person_deleted" or the whole page is
                // rolled back.
                JSONObject profileObj = pObject.getJSONObject("profile");
                if (pObject.getString("person_deleted").equals("yes")) { // person is deleted
                    Person tmpPerson = personDao.load(pObject.getString("person_id"));
                    // Only stored persons are removed and counted; the person row and their group
                    // links go, while tag rows and convention profiles are left in place.
                    if (tmpPerson != null) {
                        DeleteQuery<Person> personDeleteQuery = personDao.queryBuilder().where(PersonDao.Properties.ID.eq(pObject.getString("person_id"))).buildDelete();
                        personDeleteQuery.executeDeleteWithoutDetachingEntities();
                        DeleteQuery<PersonHasGroups> personHasGroupsDeleteQuery = getDaoSession().getPersonHasGroupsDao().queryBuilder().where(PersonHasGroupsDao.Properties.Person_id.eq(pObject.getString("person_id"))).buildDelete();
                        personHasGroupsDeleteQuery.executeDeleteWithoutDetachingEntities();
                        countDeletedPersons++;
                    }

                    progress += partOfProgressBar;
                    updateSyncScreenProgess((int) progress);
                } else { // Person wasn't deleted

                    // Optional text fields fall back to empty strings, the email is kept only for
                    // the user's own profile, and each Unix timestamp is taken only when present,
                    // not JSON null, not empty and not the text "null", then turned from seconds
                    // to milliseconds, so 1500 becomes 1500000.
                    Person person = new Person(
                            pObject.getString("person_id"),
                            ((pObject.has("person_title") && !pObject.isNull("person_title")) ? pObject.optString("person_title") : ""),
                            pObject.optString("person_firstname"),
                            pObject.optString("person_lastname"),
                            Utils.replaceNameForSorting(pObject.optString("person_firstname")),
                            Utils.replaceNameForSorting(pObject.optString("person_lastname")),
                            pObject.optString("person_photo"),
                            pObject.optString("person_thumbnail"),
                            pIsOwnProfile ?  pObject.optString("person_email") : "",
                            pObject.has("person_company") ? pObject.optString("person_company") : "",
                            pObject.has("person_position") ? pObject.optString("person_position") : "",
                            pObject.has("person_desc") ? pObject.optString("person_desc") : "",
                            pObject.has("person_city") ? pObject.optString("person_city") : "",
                            pObject.optString("person_deleted"),
                            false, false,
                            pObject.has("person_unix_ts") && !pObject.isNull("person_unix_ts") && !pObject.optString("person_unix_ts").isEmpty() && !pObject.optString("person_unix_ts").equals("null") ? pObject.getLong("person_unix_ts") * 1000 : null,
                            pObject.has("setup_complete_unix_ts") && !pObject.isNull("setup_complete_unix_ts") && !pObject.optString("setup_complete_unix_ts").isEmpty() && !pObject.optString("setup_complete_unix_ts").equals("null") ? pObject.getLong("setup_complete_unix_ts") * 1000 : null,
                            pObject.optString("person_xing", ""),
                            pObject.optString("person_linkedin", ""));

                    // The profile key is the convention id followed by the person id, so
                    // convention 12 and person "abc" give "12abc". Chat and email flags come from
                    // the data only for the own profile and are "no" otherwise; visible defaults
                    // to "no", exhibitor to the text "null", and belonging to the convention to
                    // true.
                    ConventionProfile conventionProfile = new ConventionProfile(mConventionId+pObject.getString("person_id"), (pIsOwnProfile ? profileObj.optString("person_chat") : "no"),(pIsOwnProfile ? profileObj.optString("person_email_flag") : "no"),
                            profileObj.optString("visible", "no"), profileObj.optString("checkin"),
                            profileObj.has("last_checkin_unix_ts") && !profileObj.isNull("last_checkin_unix_ts") && !profileObj.optString("last_checkin_unix_ts").isEmpty() && !profileObj.optString("last_checkin_unix_ts").equals("null") ? profileObj.getLong("last_checkin_unix_ts") * 1000 : null,
                            0,
                            profileObj.has("setup_complete_unix_ts") && !profileObj.isNull("setup_complete_unix_ts") && !profileObj.optString("setup_complete_unix_ts").isEmpty() && !profileObj.optString("setup_complete_unix_ts").equals("null") ? profileObj.getLong("setup_complete_unix_ts") * 1000 : null,
                            profileObj.has("person_unix_ts") && !profileObj.isNull("person_unix_ts") && !profileObj.optString("person_unix_ts").isEmpty() && !profileObj.optString("person_unix_ts").equals("null") ? profileObj.getLong("person_unix_ts") * 1000 : null,
                            profileObj.optString("exhibitor_id", "null"), 0, 0, pObject.optString("person_ticket"), pObject.optBoolean("belongs_to_convention", true),"", pObject.getString("person_id"), mConventionId);

                    Person existingPerson = personDao.load(person.getID());
                    // Looked up by the same composite key used above; whether it exists also
                    // decides whether tag rows are inserted without comparison.
                    ConventionProfile existingConventionProfile = conventionProfileDao.load(mConventionId+pObject.getString("person_id"));
                    // A person not yet stored gets both the person and the profile row queued for
                    // insertion.
                    if (existingPerson == null) {
                        insertConventionProfileList.add(conventionProfile);
                        insertPersonList.add(person);
                    } else {
                        // The update happens only when a compared field differs. Company, position,
                        // description and city are not compared, so a change in just those fields
                        // is not saved.
                        boolean allAttributesAreTheSameAsBefore = person.getTitle().equals(existingPerson.getTitle()) &&
                                person.getFirstname().equals(existingPerson.getFirstname()) &&
                                person.getLastname().equals(existingPerson.getLastname()) &&
                                person.getFotoPath().equals(existingPerson.getFotoPath()) &&
                                person.getThumbnailPath().equals(existingPerson.getThumbnailPath()) &&
                                person.getEmail().equals(existingPerson.getEmail()) &&
                                person.getDeleted().equals(existingPerson.getDeleted()) &&
                                (((existingPerson.getPersonUnixTS() == null && person.getPersonUnixTS() == null) || (existingPerson.getPersonUnixTS() != null && person.getPersonUnixTS() != null && person.getPersonUnixTS().equals(existingPerson.getPersonUnixTS())))) &&
                                (((existingPerson.getSetupCompleteUnixTS() == null && person.getSetupCompleteUnixTS() == null) || (existingPerson.getSetupCompleteUnixTS() != null && person.getSetupCompleteUnixTS() != null && person.getSetupCompleteUnixTS().equals(existingPerson.getSetupCompleteUnixTS()))));


                        // Xing and LinkedIn links are compared fields as well.
                        allAttributesAreTheSameAsBefore =  allAttributesAreTheSameAsBefore && person.getXing().equals(existingPerson.getXing()) && person.getLinkedIn().equals(existingPerson.getLinkedIn());


                        if (!allAttributesAreTheSameAsBefore) {
                            // The two local flags come from the stored row, so an update from the
                            // server keeps them.
                            person.setNeedSync(existingPerson.getNeedSync());
                            person.setFavorite(existingPerson.getFavorite());
                            updatePersonList.add(person);
                        }

                        if (existingConventionProfile != null) {

                            // Rank, score and the matchmaking values are not part of this
                            // comparison, so a difference in them alone never causes a
                            // replacement.
                            boolean allConventionProfileAreTheSameAsBefore = conventionProfile.getChat_allowed().equals(existingConventionProfile.getChat_allowed()) && conventionProfile.getEmail_allowed().equals(existingConventionProfile.getEmail_allowed()) &&
                                    conventionProfile.getCheckin().equals(existingConventionProfile.getCheckin()) && conventionProfile.getVisible().equals(existingConventionProfile.getVisible()) &&
                                    !(existingConventionProfile.getCheckinUnixTS() != null && conventionProfile.getCheckinUnixTS() == null || (existingConventionProfile.getCheckinUnixTS() == null && conventionProfile.getCheckinUnixTS() != null)) &&
                                    (((existingConventionProfile.getCheckinUnixTS() == null && conventionProfile.getCheckinUnixTS() == null) || (existingConventionProfile.getCheckinUnixTS() != null && conventionProfile.getCheckinUnixTS() != null && conventionProfile.getCheckinUnixTS().equals(existingConventionProfile.getCheckinUnixTS())))) &&
                                    conventionProfile.getExhibitor_id().equals(existingConventionProfile.getExhibitor_id()) &&
                                    (((existingConventionProfile.getPersonUnixTS() == null && conventionProfile.getPersonUnixTS() == null) || (existingConventionProfile.getPersonUnixTS() != null && conventionProfile.getPersonUnixTS() != null && conventionProfile.getPersonUnixTS().equals(existingConventionProfile.getPersonUnixTS())))) &&
                                    (((existingConventionProfile.getSetupCompleteUnixTS() == null && conventionProfile.getSetupCompleteUnixTS() == null) || (existingConventionProfile.getSetupCompleteUnixTS() != null && conventionProfile.getSetupCompleteUnixTS() != null && conventionProfile.getSetupCompleteUnixTS().equals(existingConventionProfile.getSetupCompleteUnixTS())))) &&
                                    existingConventionProfile.getBelongsToConvention() == conventionProfile.getBelongsToConvention();


                            if (!allConventionProfileAreTheSameAsBefore) {
                                if(conventionProfile.getBelongsToConvention()) { // keep rank and score only while the person belongs to the convention
                                    conventionProfile.setRank(existingConventionProfile.getRank());
                                    conventionProfile.setScore(existingConventionProfile.getScore());
                                } else {
                                    conventionProfile.setRank(0);
                                    conventionProfile.setScore(0);
                                }
                                // A changed profile is replaced, not updated: the stored row is
                                // queued for deletion and the new one for insertion under the same
                                // key, which relies on deletes being flushed first.
                                insertConventionProfileList.add(conventionProfile);
                                deleteConventionProfileList.add(existingConventionProfile);


                                // The current user's own profile is newer on the server: fetch it again
                                if (UserManager.INSTANCE.isLoggedIn() && person.getID().equals(UserPreferences.INSTANCE.getCurrentUserId()) && !mGlobalPreferences.getCurrentConventionString().isEmpty()) {
                                    final ConventionProfile finalConventionProfile = conventionProfile;
                                    // Refetch only when both timestamps exist and the server's is
                                    // strictly newer, e.g. 2000 against 1000; equal or missing
                                    // values do nothing. The request is posted to the UI thread of
                                    // the current activity.
                                    if(finalConventionProfile.getPersonUnixTS() != null && existingConventionProfile.getPersonUnixTS() != null && finalConventionProfile.getPersonUnixTS() > existingConventionProfile.getPersonUnixTS()) {
                                        Controller.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendSetupRequest();
                                            }
                                        });
                                    }

                                }
                            }
                        } else {  // if there was no existing_convention_profile
                            insertConventionProfileList.add(conventionProfile);
                        }
                    }
                    List<String> ownTags = new ArrayList<>();
                    List<String> searchTags = new ArrayList<>();

                    if (profileObj.has("has_tags") && !profileObj.isNull("has_tags")){
                        // insertAll is true when no profile was stored for this convention. The
                        // loop below reads the whole list gathered so far for the page, not only
                        // this person's rows.
                        insertPersonHasTagsList.addAll(insertTags(person.getID(), profileObj.getJSONArray("has_tags"), "ownTag", existingConventionProfile == null));
                        for(PersonHasTags tag : insertPersonHasTagsList){
                            ownTags.add(String.valueOf(tag.getTag_id()));
                        }

                        // The last entry is this person's profile only if it was added above. An
                        // unchanged profile was not added and keeps its stored values.
                        if(insertConventionProfileList.size() > 0 && insertConventionProfileList.get(insertConventionProfileList.size() - 1) == conventionProfile) {
                            String matchingTags = getMatchingTagIds(profileObj.getJSONArray("has_tags"));
                            int matching = 0;
                            // Splitting an empty string would give one element, so the empty case
                            // stays at 0; "9,12" counts as 2.
                            if (!matchingTags.isEmpty()) {
                                matching = matchingTags.split(",").length;
                            }

                            // Set on the queued object, which is inserted later, so the values
                            // reach the database with the bulk insert.
                            insertConventionProfileList.get(insertConventionProfileList.size() - 1).setMatchmaking(matching);
                            insertConventionProfileList.get(insertConventionProfileList.size() - 1).setMatchingTags(matchingTags);
                        }
                    }
                    if (profileObj.has("search_tags") && !profileObj.isNull("search_tags")){
                        List<PersonHasTags> searchTagList = new ArrayList<>();

                        // Search tags use their own type, so they are compared and replaced apart
                        // from own tags.
                        searchTagList.addAll(insertTags(person.getID(), profileObj.getJSONArray("search_tags"), "searchTag", existingConventionProfile == null));
                        for(PersonHasTags tag : searchTagList){
                            searchTags.add(String.valueOf(tag.getTag_id()));
                        }

                        insertPersonHasTagsList.addAll(searchTagList);
                    }
                    if (profileObj.has("groups") && !profileObj.isNull("groups")) {
                        // Groups are replaced on every import of a non-deleted person that sends a
                        // groups array, even when nothing changed.
                        List<PersonHasGroups> phg = insertGroups(person.getID(), profileObj.getJSONArray("groups"));
                        if (phg != null) {
                            insertPersonHasGroupsList.addAll(phg);
                        }
                    }

                    // Compared with the stored profile's person id; on a match the profile is
                    // synced from the database after the bulk writes.
                    if (UserManager.INSTANCE.isLoggedIn() && person.getID().equals(UserPreferences.INSTANCE.getProfile().getPersonId())){
                        containsCurrentUser = true;
                    }


                    progress += partOfProgressBar;
                    updateSyncScreenProgess((int) progress);
                }


            }

            // Flush order matters: profile deletes run before profile inserts because a replaced
            // profile reuses its key, and tag and group rows go in after the helper deletes
            // already made room for them.
            personDao.insertInTx(insertPersonList);
            personDao.updateInTx(updatePersonList);
            conventionProfileDao.deleteInTx(deleteConventionProfileList);
            conventionProfileDao.insertInTx(insertConventionProfileList);
            personHasTagsDao.insertInTx(insertPersonHasTagsList);
            personHasGroupsDao.insertInTx(insertPersonHasGroupsList);

            // Loaded only to report the total person count in the timing log.
            List<Person> fullPersonList = personDao.loadAll();

            PersonQueries personQueries = new PersonQueries();
            // Records the page's "timestamp" for this convention; a missing field throws here,
            // after all writes, and still rolls them back.
            personQueries.insertOrUpdateTimestampOfPersonListSync(mConventionId, rootObj.getString("timestamp"));
            personQueries.updateMatchmaking();

            if(containsCurrentUser){
                // Runs after the bulk writes so the sync reads the new rows, and before the
                // commit, inside the open transaction; both callbacks only log.
                InternalUserSync.syncProfileWithDb(new InternalUserSync.InternalUserSyncCb() {
                    @Override
                    public void success() {
                        Log.d(TAG, "syncProfileWithDb success");
                    }

                    @Override
                    public void failed() {
                        Log.e(TAG, "syncProfileWithDb failed");
                    }
                });
            }

            // The float sum can stop short, e.g. three entries of 33.333 add to 99.99, and an
            // empty page leaves 0, so the bar is set to 100 explicitly.
            if (progress < 100) {
                updateSyncScreenProgess(100);
            }

            long timeEnd = System.currentTimeMillis();
            Log.d(TAG, "InsertPersons ElapsedTime = " + (timeEnd - timeStart) + " | Entities: " + fullPersonList.size() + " | Inserted: " + insertPersonList.size() + " | Updated: " + updatePersonList.size() + " | Deleted: " + countDeletedPersons);
            // Marked successful only as the last step; any exception before it skips this line and
            // endTransaction rolls back the whole page.
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // Always runs, committing or rolling back depending on whether the step above was
            // reached.
            db.endTransaction();
        }


    }

    /**
     * Asks the profile controller to reload the convention profile with a no-op completion
     * callback and the VIEW loading type.
     */
    private void sendSetupRequest(){
        ProfileController.INSTANCE.fetchConventionProfile( () -> {
            return null;
        }, null, eLoadingType.VIEW);
    }

    /**
     * Forwards progress only while the sync screen is the current fragment; on any other screen
     * the value is dropped.
     */
    private void updateSyncScreenProgess(int pProgressPart){
        MeaFragment currentFragment = ViewController.getCurrentFragment();
        if(currentFragment instanceof ConventionSyncFragment){
            ((ConventionSyncFragment)currentFragment).updatePersonDataPress(pProgressPart);
        }
    }

}
