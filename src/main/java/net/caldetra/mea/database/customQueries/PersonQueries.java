/*
 * Answers person-related database queries for the current convention: single lookups, group-scoped
 * lists in several sort orders, text search, filter lists, tag, speaker and exhibitor lookups,
 * matchmaking scores, favorite sync flags and per-convention sync timestamps. Many list methods
 * assemble raw SQL by concatenation, run it through the session database, and turn column 0 of
 * each row back into a Person with PersonDao.load. The group scope is shared instance state.
 * setGroupIds fills mGroupId and showAllPersons, which the list, search, filter and best-match
 * queries read, so callers set it before them. updateMatchmaking writes the Matchmaking counts
 * that the best-match orderings sort by.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonHasGroupsDao;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.model.greenDao.PersonListSync;
import net.caldetra.mea.model.greenDao.PersonListSyncDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.model.greenDao.UserGroup;
import net.caldetra.mea.model.greenDao.UserGroupDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.PersonFilterHelper;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * mGlobalPrefs and getChildGroup are used here without being declared in this class, so they come
 * from BaseQueries.
 */
public class PersonQueries extends BaseQueries {
    private static final String TAG = "PersonQueries";
    /**
     * Taken from the session once at construction. getPersonsWithTag and the favorite updates use
     * it, while most other methods ask DatabaseController for the DAO on each call.
     */
    protected PersonDao mPersonDao;
    /**
     * Selected group ids, empty until setGroupIds replaces the list. Each list query that uses
     * them also looks up their child groups and adds those.
     */
    protected List<Long> mGroupId;
    /**
     * When true, search, filter and best-match queries take every group of the current convention
     * instead of mGroupId and its children. The group-sorted list and the check-in list read
     * mGroupId either way.
     */
    protected boolean showAllPersons;

    /**
     * Instance field, not static, so getInstance caches a separate PersonQueries for each object
     * it is called on.
     */
    private PersonQueries instance;

    /**
     * Needs an open DAO session, since the person DAO is fetched here. The object starts with no
     * groups and with the all-groups mode off.
     */
    public PersonQueries() {
        this.mGroupId = new ArrayList<>();
        showAllPersons = false;
        mPersonDao = DatabaseController.getDaoSession().getPersonDao();
    }

    /**
     * Creates the cached PersonQueries on the first call and returns that same one afterwards for
     * this object.
     */
    public PersonQueries getInstance() {
        if (instance == null) {
            instance = new PersonQueries();
        }

        return instance;
    }

    /**
     * A list whose first element is -1 switches to showing every group of the current convention;
     * an empty list throws on get(0). Any other first element resets the flag to false.
     */
    public void setGroupIds(List<Long> groups) {
        // The caller's list is kept by reference, so later changes the caller makes to it also
        // change the scope the queries see.
        this.mGroupId = groups;
        showAllPersons = mGroupId.get(0).equals(-1L);
    }

    /**
     * Matches on the ID column only and, unless hidden persons are requested, on Deleted equal to
     * "no". Returns the first matching row, or null when none match.
     */
    public Person getPersonById(String id, String groupId, boolean showHiddenPersons, boolean showFavOnly) {
        QueryBuilder<Person> personQb = DatabaseController.getDaoSession().getPersonDao().queryBuilder();

        personQb.where(PersonDao.Properties.ID.eq(id));

        if (!showHiddenPersons) {
            personQb.where(PersonDao.Properties.Deleted.eq("no"));
        }

        if (personQb.build().list().size() > 0) {
            return personQb.build().list().get(0);
        } else {
            return null;
        }
    }

    /**
     * Collects the group ids of the current convention plus groups whose convention id is null or
     * 0, so groups with no convention set are included too. Returns an empty list when there are
     * none.
     */
    public List<Long> getAllGroupIdsFromCurrentConvention(){
        QueryBuilder<UserGroup> groupQb = DatabaseController.getDaoSession().getUserGroupDao().queryBuilder();

        groupQb.whereOr(UserGroupDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()), UserGroupDao.Properties.Convention_id.isNull(), UserGroupDao.Properties.Convention_id.eq(0));

        List<Long> result = new ArrayList<>();
        List<UserGroup> userGroupList = groupQb.list();
        for (UserGroup uG : userGroupList) {
            result.add(uG.getId());
        }

        return result;
    }

    /**
     * Reads the person-tag link rows for the person, the given tag type (for example "ownTag") and
     * the current convention, and resolves each one to its Tag. There is one Tag per link row, so
     * duplicate links give duplicate tags.
     */
    public List<Tag> getTagsFromPerson(String personId, String type) {
        QueryBuilder<PersonHasTags> qb = DatabaseController.getDaoSession().getPersonHasTagsDao().queryBuilder();
        qb.where(
                PersonHasTagsDao.Properties.Person_id.eq(personId),
                PersonHasTagsDao.Properties.Tag_type.eq(type),
                PersonHasTagsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString())
                );

        List<Tag> result = new ArrayList<>();
        for (PersonHasTags tag : qb.list()) {
            result.add(tag.getTag());
        }

        return result;
    }

    /**
     * Returns persons in any of the given groups who have a current-convention profile with a
     * nonzero Matchmaking count. They come highest count first, then by comparator last and first
     * name. There is no GROUP BY or DISTINCT, so a person in two of the listed groups appears
     * twice.
     */
    public List<Person> getPersonsWithMatchingTags(List<Long> groupIds) {

        int groupIdAmount = groupIds.size();
        // One bound string per group id, in list order, matching the placeholders built below.
        String args[] = new String[groupIdAmount];

        for (int i = 0; i < groupIdAmount; i++){
            args[i] = String.valueOf(groupIds.get(i));
        }

        // one placeholder per id in the IN clause
        String customQuery =
                "SELECT * FROM person P " +
                "JOIN person_has_groups PH ON P." + PersonDao.Properties.ID.columnName + "= PH." + PersonHasGroupsDao.Properties.Person_id.columnName + " " +
                "JOIN convention_profile CP ON P." + PersonDao.Properties.ID.columnName + "= CP." + ConventionProfileDao.Properties.Person_id.columnName + " " +
                "WHERE " +
                "PH." + PersonHasGroupsDao.Properties.Group_id.columnName + " IN (?";

        // The initial "IN (?" supplies the first placeholder, so only groupIdAmount - 1 more are
        // added; an empty list still yields one placeholder with zero args bound.
        if (args.length > 1){
            // Example: three ids add two ",?", so the clause reads IN (?,?,?) for the three bound
            // values.
            for (int i = 0; i < (groupIdAmount - 1); i++) {
                customQuery += (",?");
            }
        }
        // The convention id goes into the SQL text instead of being bound, so args holds group ids
        // only. Matchmaking <> 0 drops persons with no matching search tags.
        customQuery += ") AND CP." + ConventionProfileDao.Properties.Convention_id.columnName + "=" + mGlobalPrefs.getCurrentConventionString() + " " +
                "AND CP." + ConventionProfileDao.Properties.Matchmaking.columnName + "<>0 " +
                "ORDER BY CP." + ConventionProfileDao.Properties.Matchmaking.columnName + " DESC, P." + PersonDao.Properties.ComperatorLastname.columnName + " ASC, P." + PersonDao.Properties.ComperatorFirstname.columnName + " ASC";

        List<Person> result = new ArrayList<>();

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(
                customQuery,
                args
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 of SELECT * is the first column of the person table, which the code
                    // uses as the key for load().
                    result.add(DatabaseController.getDaoSession().getPersonDao().load(cursor.getString(0)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Returns non-deleted persons linked to the tag id with the given tag type whose profile has
     * BelongsToConvention 1, optionally ordered. distinct() collapses the duplicate rows the two
     * joins can produce.
     */
    public List<Person> getPersonsWithTag(Long tagId, String tagType, Order order) {

        QueryBuilder<Person> qb = mPersonDao.queryBuilder();

        //filter: not deleted
        qb.where(PersonDao.Properties.Deleted.eq("no"));

        //filter: matching tags
        qb.join(PersonHasTags.class, PersonHasTagsDao.Properties.Person_id)
                .where(PersonHasTagsDao.Properties.Tag_id.eq(tagId), PersonHasTagsDao.Properties.Tag_type.eq(tagType));

        //filter: person must be in current convention
        qb.join(ConventionProfile.class, ConventionProfileDao.Properties.Person_id)
                .where(ConventionProfileDao.Properties.BelongsToConvention.eq(1));

        if( order != null ){
            // orderBy can add a further join (BESTMATCH) or a favorites condition (FAVORITE), not
            // only an ordering.
            qb = orderBy(qb, order);
        }

        return qb.distinct().list();
    }

    /**
     * Lists visible persons of the current convention, either those in the selected groups and
     * their children or, with onlyFavs, all favorites, in the requested order. The bound args
     * always end with the convention id, which fills the final Convention_id=? placeholder. sort
     * must not be null, since a switch on a null String throws NullPointerException.
     */
    public List<Person> getPersonListWithGroupSorted(String sort, boolean onlyFavs, boolean onlyPersonsWithPicture) {
        //get child groups

        List<Long> childGroups = getChildGroup(mGroupId);
        // Selected ids are appended after the child ids, so args list children first. For example,
        // selected [5] with child [7] gives args ["7", "5", convention].
        childGroups.addAll(mGroupId);

        String[] args = null;
        if (onlyFavs){
            // Two values: "1" for Favorite=? and the convention id for Convention_id=?. Group ids
            // are not used in this mode.
            args = new String[]{"1", mGlobalPrefs.getCurrentConventionString()};
        } else {
            args = new String[childGroups.size() + 1];
            for (int i = 0; i < childGroups.size(); i++){
                args[i] = String.valueOf(childGroups.get(i));
            }
            args[args.length - 1] = mGlobalPrefs.getCurrentConventionString();
        }


        // The later WHERE tests on convention_profile columns reject rows where the outer join
        // found no profile, so only persons with a current-convention profile remain.
        String queryDB = "SELECT * FROM person " +
                "LEFT OUTER JOIN convention_profile ON person." + PersonDao.Properties.ID.columnName + " = convention_profile." + ConventionProfileDao.Properties.Person_id.columnName;

        if (!onlyFavs) {
            queryDB += " WHERE (person." + PersonDao.Properties.ID.columnName + " IN (" +
                    "SELECT person_has_groups." + PersonHasGroupsDao.Properties.Person_id.columnName +
                    " FROM person_has_groups" +
                    " WHERE person_has_groups." + PersonHasGroupsDao.Properties.Group_id.columnName + " IN (";


            // args.length - 1 is the number of group ids, since the last slot holds the convention
            // id.
            for (int i = 0; i < (args.length - 1); i++) {
                queryDB += "?,";
            }

            // The loop emits one "?," per group id (every slot but the last, which holds the
            // convention id), and the substring drops the trailing comma before closing the
            // subquery; with an empty group list there is no comma and nothing is dropped.
            queryDB = (queryDB.endsWith(",") ? queryDB.substring(0, queryDB.length() - 1) : queryDB) + ")))";
        } else {
            queryDB += " WHERE person." + PersonDao.Properties.Favorite.columnName + "=?";
        }

        if (onlyPersonsWithPicture) {
            // Excludes NULL, empty text and the literal text 'null' as thumbnail paths.
            queryDB += " AND (person." + PersonDao.Properties.ThumbnailPath.columnName + " != 'null' AND " +
                    "person." + PersonDao.Properties.ThumbnailPath.columnName + " IS NOT NULL AND " +
                    "person." + PersonDao.Properties.ThumbnailPath.columnName + " != '')";
        }

        queryDB += " AND convention_profile." + ConventionProfileDao.Properties.Convention_id.columnName  + "=?";
        queryDB += " AND convention_profile." + ConventionProfileDao.Properties.Visible.columnName  + "='yes'";

        List<Person> persons = new ArrayList<>();

        // name, random and setup_complete add GROUP BY so each person appears once. matchmaking
        // and checkin hand over to their own queries and return. Any other value runs the query
        // with no GROUP BY or ORDER BY.
        switch (sort) {
            case "name":
                queryDB += " GROUP BY person." + PersonDao.Properties.ID.columnName;
                queryDB += " ORDER BY person." + PersonDao.Properties.ComperatorLastname.columnName + " ASC,person." + PersonDao.Properties.ComperatorFirstname.columnName + " ASC";
                break;
            case "random":
                queryDB += " GROUP BY person." + PersonDao.Properties.ID.columnName;
                queryDB += " ORDER BY RANDOM() ";
                break;
            case "matchmaking":
                // Only onlyFavs is passed on, so the picture filter does not apply here, and the
                // group scope follows showAllPersons.
                persons.addAll(getBestMatchPersonList(onlyFavs));

                return persons;
            case "checkin":
                // Only onlyFavs is passed on. The check-in list always uses mGroupId and its
                // children.
                persons.addAll(getCheckinPersonList(onlyFavs));

                return persons;
            case "setup_complete":
                // Keeps only persons who finished setup, most recent setup first, then by
                // comparator names.
                queryDB += " AND convention_profile." + ConventionProfileDao.Properties.SetupCompleteUnixTS.columnName + " IS NOT NULL ";
                queryDB += " GROUP BY person." + PersonDao.Properties.ID.columnName;
                queryDB += " ORDER BY convention_profile." + ConventionProfileDao.Properties.SetupCompleteUnixTS.columnName + " DESC," +
                        "person." + PersonDao.Properties.ComperatorLastname.columnName + " ASC," +
                        "person." + PersonDao.Properties.ComperatorFirstname.columnName + " ASC";
                break;
        }

        //query db
        if (persons.isEmpty()) {
            Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(
                    queryDB,
                    args
            );

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        persons.add(DatabaseController.getDaoSession().getPersonDao().load(c.getString(0)));
                    } while (c.moveToNext());
                }
                c.close();
            }
        }

        return persons;
    }

    /**
     * -updates all persons matchmaking values (matchmaking, matching tags)
     * -based on its own searchtags
     */
    public void updateMatchmaking() {
        // Start time for the debug log below, which is written even when the update is skipped.
        long matchmakingStartTime = System.currentTimeMillis();
        // Nothing is updated unless a user is logged in and matchmaking is on. In that case
        // profiles keep their previous counts.
        if (UserManager.INSTANCE.isLoggedIn() && GlobalPreferences.getInstance().getMatchmakingEnabled()) {
            // The user's search tag ids, matched below against other persons' own tags. A null
            // list skips the update.
            List<String> searchTags = UserPreferences.INSTANCE.getProfile().getSearchTags();

            // pull all search tags and update convention profile
            if (searchTags != null) {
                // Maps each person id to a comma-terminated list of matching tag ids, e.g.
                // "12,40,".
                HashMap<String, String> tagsByPersonIds = new HashMap<>();

                List<ConventionProfile> allPersonProfileInCurrentConvention = new ArrayList<>();
                allPersonProfileInCurrentConvention.addAll(DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder().where(ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString())).list());

                // initialize person id in hashmap
                for (ConventionProfile profile : allPersonProfileInCurrentConvention) {
                    // Every profile's person gets an entry, so the lookup in the loop below always
                    // finds a string. Two profiles of one person share a single entry.
                    tagsByPersonIds.put(profile.getPerson_id(), "");
                }

                QueryBuilder<PersonHasTags> qb = DatabaseController.getDaoSession().getPersonHasTagsDao().queryBuilder();
                // Only own tags of the current convention whose id is one of the user's search
                // tags count as matches.
                qb.where(
                        PersonHasTagsDao.Properties.Tag_type.eq("ownTag"),
                        PersonHasTagsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                        PersonHasTagsDao.Properties.Tag_id.in(searchTags)
                );
                List<PersonHasTags> personHasTags = qb.list();
                for (PersonHasTags phT : personHasTags) {
                    // Links of persons with no profile in this convention are ignored.
                    if (tagsByPersonIds.containsKey(phT.getPerson_id())) {
                        String tagString = tagsByPersonIds.get(phT.getPerson_id());
                        tagString += phT.getTag_id() + ",";
                        tagsByPersonIds.put(phT.getPerson_id(), tagString);
                    }
                }

                List<ConventionProfile> updatedPersonProfileList = new ArrayList<>();


                // Loop through all profiles and add matching found tags to person model
                for (ConventionProfile profile : allPersonProfileInCurrentConvention) {
                    String currentTags = tagsByPersonIds.get(profile.getPerson_id());
                    if (!currentTags.isEmpty()) {
                        // Drops the trailing comma, then counts the ids: "12,40," becomes "12,40"
                        // and gives Matchmaking 2.
                        currentTags = currentTags.substring(0, currentTags.length() - 1);
                        profile.setMatchmaking(currentTags.split(",").length);
                        profile.setMatchingTags(currentTags);
                    } else {
                        // Profiles with no match are reset to 0 and "", so counts from an earlier
                        // run do not linger.
                        profile.setMatchmaking(0);
                        profile.setMatchingTags("");
                    }
                    updatedPersonProfileList.add(profile);
                }
                // All profiles of the convention are written in one transaction, including the
                // reset ones.
                DatabaseController.getDaoSession().getConventionProfileDao().updateInTx(updatedPersonProfileList);
            }
        }

        long elapsedTime = System.currentTimeMillis() - matchmakingStartTime;
        Log.d(TAG, "Updated Matchmaking finished - ElapsedTime: " + elapsedTime);
    }


    /**
     * Free-text search over tag names, full name, meta field values and title, limited to the
     * group scope and the active filters. It returns one Person per match, ordered by comparator
     * last and first name. The outer joins to tags and meta fields produce several rows per
     * person, which the GROUP BY below folds back. Persons without any group row are excluded by
     * the inner join.
     */
    public List<Person> getPersonListSearch(CharSequence query, List<PersonFilterHelper.FilterData> activeFilters) {

        String queryDB = "SELECT person." + PersonDao.Properties.ID.columnName + " FROM person " +
                "INNER JOIN person_has_groups ON person." + PersonDao.Properties.ID.columnName + " = person_has_groups." + PersonHasGroupsDao.Properties.Person_id.columnName + " " +
                "LEFT OUTER JOIN PERSON_HAS_TAGS ON person." + PersonDao.Properties.ID.columnName + " = PERSON_HAS_TAGS." + PersonHasTagsDao.Properties.Person_id.columnName + " " +
                "LEFT OUTER JOIN convention_profile ON person." + PersonDao.Properties.ID.columnName + " = convention_profile." + ConventionProfileDao.Properties.Person_id.columnName + " " +
                "LEFT OUTER JOIN PERSON_META_FIELDS ON person." + PersonDao.Properties.ID.columnName + " = PERSON_META_FIELDS." + PersonMetaFieldsDao.Properties.Person_id.columnName + " " +
                "LEFT OUTER JOIN Tags ON PERSON_HAS_TAGS." + PersonHasTagsDao.Properties.Tag_id.columnName + " = Tags." + TagDao.Properties.Id.columnName;


        // Base conditions: the profile belongs to the current convention, the person is not
        // deleted and the profile is visible.
        queryDB += " WHERE " + "(convention_profile." + ConventionProfileDao.Properties.BelongsToConvention.columnName + "=1 AND " +
                                      "person." + PersonDao.Properties.Deleted.columnName + "='no' AND " +
                                      "convention_profile." + ConventionProfileDao.Properties.Visible.columnName + "='yes' )";


        String groupTempIds = "";

        // The scope is the selected groups plus their children, or every group of the current
        // convention when showAllPersons is set.
        if (!showAllPersons){
            List<Long> childGroups = getChildGroup(mGroupId);
            childGroups.addAll(mGroupId);

            for (Long mGroup : childGroups) {
                groupTempIds += mGroup + ",";
            }

        } else {
            List<Long> allGroupIds = getAllGroupIdsFromCurrentConvention();

            for (Long mGroup : allGroupIds) {
                groupTempIds += mGroup + ",";
            }
        }
        if(!groupTempIds.isEmpty()) {
            // Trims the trailing comma, e.g. "3,8," becomes "3,8". The ids are written into the
            // SQL text, not bound.
            groupTempIds = groupTempIds.substring(0, groupTempIds.length() - 1);
        }
        queryDB += " AND (person_has_groups."+PersonHasGroupsDao.Properties.Group_id.columnName+" IN ("+groupTempIds+"))";

        boolean checkedInFilter = false;
        String tagIds = "";
        List<PersonFilterHelper.FilterData> customFilters = new ArrayList<>();

        // GENERAL filters become OR'ed conditions. Any other filter type is taken as a tag id.
        for (PersonFilterHelper.FilterData filterItem : activeFilters) {
            if (filterItem.getType().equals(PersonFilterHelper.eType.GENERAL)) {
                customFilters.add(filterItem);
            } else{
                tagIds += filterItem.getId() + ",";
            }
        }

        //custom filter
        if (customFilters.size() > 0) {
            queryDB += " AND (";
            // The GENERAL filters form one OR group that is ANDed to the rest. For example,
            // favorites and chat give AND (person.Favorite =1  OR convention_profile.Chat_allowed
            // ='yes' ).
            for ( int j = 0; j < customFilters.size(); j++) {
                if (j>0){
                    queryDB += " OR ";
                }
                // Filters are told apart by comparing their name with the localized label text, so
                // filter names must come from the same L.get labels.
                if (customFilters.get(j).getName().equals( L.get(LKey.PERSONS_LBL_FAVORITES))) {
                    queryDB += "person."+PersonDao.Properties.Favorite.columnName+" =1 ";
                }
                if (customFilters.get(j).getName().equals( L.get(LKey.PERSONS_LBL_CHAT))) {
                    queryDB += "convention_profile."+ConventionProfileDao.Properties.Chat_allowed.columnName+" ='yes' ";
                }
                if (customFilters.get(j).getName().equals( L.get(LKey.PERSONS_LBL_MAIL))) {
                    // Here the mail filter tests that the person's email is set, meaning not NULL,
                    // empty or 'null'. The filter list tests the Email_allowed flag instead.
                    queryDB += "(person."+PersonDao.Properties.Email.columnName+" IS NOT NULL ";
                    queryDB += "AND person."+PersonDao.Properties.Email.columnName+" != '' ";
                    queryDB += "AND person."+PersonDao.Properties.Email.columnName+" != 'null')";
                }
                if (customFilters.get(j).getName().equals( L.get(LKey.PERSONS_LBL_CHECKED_IN))) {
                    // Also flags the check-in filter, so that when daily check-in is on the rows
                    // are narrowed to today's check-ins after the query.
                    queryDB += ConventionProfileDao.Properties.CheckinUnixTS.columnName+" IS NOT NULL" ;
                    checkedInFilter = true;
                }
            }
            queryDB += ")";
        }


        //filter the tags
        if(tagIds.length() > 0) {
            // A person needs at least one of the selected own tags (IN). getFilteredPersonList
            // instead requires all of them.
            tagIds = tagIds.substring(0, tagIds.length() - 1);
            queryDB += " AND (";
            queryDB += "PERSON_HAS_TAGS."+PersonHasTagsDao.Properties.Tag_id.columnName+" IN ("+tagIds+") ";
            queryDB += "AND PERSON_HAS_TAGS."+PersonHasTagsDao.Properties.Tag_type.columnName+"= 'ownTag'";

            queryDB += ")";
        }

        //text filter
        int argsize = 5;
        String[] args = new String[argsize];

        for (int i = 0; i < args.length; i++) {
            // % and _ typed by the user act as LIKE wildcards. A null query turns into the text
            // "%null%" through string concatenation.
            args[i] = "%" + query + "%";
        }
        args[1] = "ownTag";

        // First and last name are joined with a space, so "Ann Lee" matches a full name. A tag
        // name only counts together with the ownTag type.
        queryDB += "AND ((" + TagDao.Properties.Name.columnName + " LIKE ? AND " + PersonHasTagsDao.Properties.Tag_type.columnName + "=?)" +
                " OR " + PersonDao.Properties.Firstname.columnName + " || ' ' || " + PersonDao.Properties.Lastname.columnName + " LIKE ?" +
                " OR " + PersonMetaFieldsDao.Properties.DataValue.columnName + " LIKE ? " +
                " OR " + PersonDao.Properties.Title.columnName + " LIKE ?) ";

        // Gives one row per person despite the outer joins.
        queryDB += " GROUP BY person."+PersonDao.Properties.ID.columnName;
        queryDB += " ORDER BY person."+PersonDao.Properties.ComperatorLastname.columnName+" ASC, person."+PersonDao.Properties.ComperatorFirstname.columnName+" ASC";

        List<Person> persons = new ArrayList<>();

        // Any exception while querying or loading ends the loop and returns the persons gathered
        // so far, possibly none.
        try {
            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(
                    queryDB,
                    args
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        // A null from load() is skipped, so only persons that load are returned.
                        Person loadedPerson = DatabaseController.getDaoSession().getPersonDao().load(String.valueOf(cursor.getString(0)));
                        if (loadedPerson != null) {
                            // The day check only applies when the checked-in filter is active and
                            // the current convention uses daily check-in. Otherwise every loaded
                            // person is kept.
                            if (checkedInFilter && mGlobalPrefs.getDailyCheckin(mGlobalPrefs.getCurrentConventionString())) {
                                // The profile is read again for each row to get the check-in
                                // timestamp for the current convention.
                                ConventionProfile cp = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder().where(
                                        ConventionProfileDao.Properties.Person_id.eq(cursor.getString(0)),
                                        ConventionProfileDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionLong())
                                ).unique();

                                Calendar checkinDate = Format.createCalendarInstance();
                                Calendar currentDate = Format.createCalendarInstance();
                                // A person who never checked in matched another filter of the OR
                                // group, e.g. favorites, and is kept.
                                if (cp.getCheckinUnixTS() == null) {
                                    persons.add(loadedPerson);
                                    // continue in a do-while jumps to the moveToNext() test, so
                                    // iteration goes on with the next row.
                                    continue;
                                }
                                checkinDate.setTimeInMillis(cp.getCheckinUnixTS());
                                // Kept only if the check-in falls on today's calendar date,
                                // comparing year, month and day from
                                // Format.createCalendarInstance. A check-in at 23:50 the day
                                // before is dropped.
                                if (checkinDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) &&
                                        checkinDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) &&
                                        checkinDate.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH)
                                ) {
                                    persons.add(loadedPerson);
                                }
                            } else {
                                persons.add(loadedPerson);
                            }

                        }

                    } while (cursor.moveToNext());
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }

        }catch(Exception e){

        }

        return persons;
    }

    /**
     * Returns persons linked as speakers of the event whose first name is neither null nor empty,
     * sorted by Lastname rather than the comparator column. No deleted or convention condition is
     * applied.
     */
    public List<Person> getSpeakerForEvent(long eventId) {
        QueryBuilder<Person> personQueryBuilder = DatabaseController.getDaoSession().getPersonDao().queryBuilder();

        personQueryBuilder.join(
                EventsHaveSpeakers.class, EventsHaveSpeakersDao.Properties.Speaker_id
        ).where(
                EventsHaveSpeakersDao.Properties.Event_id.eq(eventId));

        personQueryBuilder.where(
                PersonDao.Properties.Firstname.isNotNull(),
                PersonDao.Properties.Firstname.notEq(""));

        return personQueryBuilder.orderAsc(PersonDao.Properties.Lastname).list();
    }

    /**
     * Returns persons with a profile whose Exhibitor_id equals the id as text, sorted by Lastname.
     * A person with several such profiles can appear more than once.
     */
    public List<Person> getPersonsForExhibitor(Long exhibitorId) {
        QueryBuilder<Person> personQueryBuilder = DatabaseController.getDaoSession().getPersonDao().queryBuilder();

        personQueryBuilder.join(
                ConventionProfile.class, ConventionProfileDao.Properties.Person_id
        ).where(
                ConventionProfileDao.Properties.Exhibitor_id.eq(String.valueOf(exhibitorId)));

        return personQueryBuilder.orderAsc(PersonDao.Properties.Lastname).list();
    }

    /**
     * Returns persons of the current convention in the group scope, optionally favorites only,
     * ordered by Matchmaking descending, then by comparator names. The Person objects are built
     * from the row values rather than loaded through the DAO.
     */
    public List<Person> getBestMatchPersonList(boolean onlyFavs){
        //get child groups

        List<Long> childGroups;
        if(!showAllPersons) {
            childGroups = getChildGroup(mGroupId);
            childGroups.addAll(mGroupId);
        }
        else{
            childGroups = getAllGroupIdsFromCurrentConvention();
        }

        //group IDs into (comma separated list for inner join where in statement)
        StringBuilder groupArgs = new StringBuilder();

        // An empty scope gets the id 0 so the IN list is not empty. It then only matches group id
        // 0.
        if (childGroups.size() == 0){
            childGroups.add(0L);
        }

        // Joins the ids with commas, e.g. [7, 5] gives "7,5", which goes straight into the SQL.
        for ( int i = 0;i < childGroups.size(); i++) {
            groupArgs.append(childGroups.get(i));
            if (i < childGroups.size() - 1) {
                groupArgs.append(",");
            }
        }

        // Conditions on the joined tables act like inner joins, so rows without a
        // current-convention profile or a matching group are dropped. Only the convention id is
        // bound.
        String queryDB = " SELECT * FROM person " +
                "LEFT OUTER JOIN person_has_groups ON person." + PersonDao.Properties.ID.columnName + " = person_has_groups." + PersonHasGroupsDao.Properties.Person_id.columnName + " " +
                "LEFT OUTER JOIN convention_profile ON person." + PersonDao.Properties.ID.columnName + " = convention_profile." + ConventionProfileDao.Properties.Person_id.columnName + " " +
                "WHERE " + "convention_profile." + ConventionProfileDao.Properties.Convention_id.columnName + " =?" +
                " AND " + PersonHasGroupsDao.Properties.Group_id.columnName + " IN (" + groupArgs.toString() + ")";

        if (onlyFavs){
            queryDB += " AND " + PersonDao.Properties.Favorite.columnName + " = 1";
        }
        // One row per profile person, so several group memberships give a single entry.
        queryDB += " GROUP BY convention_profile." + ConventionProfileDao.Properties.Person_id.columnName  + " ORDER BY ";

        // The labeled block always runs, and nothing breaks out to its label.
        end : {
            queryDB += ConventionProfileDao.Properties.Matchmaking.columnName + " DESC, ";
            queryDB += PersonDao.Properties.ComperatorLastname.columnName + " ASC, ";
            queryDB += PersonDao.Properties.ComperatorFirstname.columnName + " ASC";
        }

        String[] args = new String[] {
                mGlobalPrefs.getCurrentConventionString()
        };


        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(
                queryDB,
                args
        );




        List<Person> persons = new ArrayList<>();

        //populate list
        if (cursor.moveToFirst()) {
            persons.clear();
            do {
                Person person = new Person();
                person.setID(cursor.getString(0));
                person.setTitle(cursor.getString(1));
                person.setFirstname(cursor.getString(2));
                person.setLastname(cursor.getString(3));
                person.setComperatorFirstname(cursor.getString(4));
                person.setComperatorLastname(cursor.getString(5));
                person.setFotoPath(cursor.getString(6));
                person.setThumbnailPath(cursor.getString(7));
                person.setEmail(cursor.getString(8));
                person.setDeleted(cursor.getString(13));
                // Favorite is stored as an integer, and any nonzero value reads as true.
                person.setFavorite(cursor.getInt(14) != 0);

                persons.add(person);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return persons;
    }

    /**
     * Returns checked-in, visible persons of the current convention in the selected groups and
     * their children, newest check-in first. With daily check-in on, only those checked in today
     * remain.
     */
    private List<Person> getCheckinPersonList(boolean onlyFavs){
        //get child groups
        List<Long> childGroups = getChildGroup(mGroupId);
        childGroups.addAll(mGroupId);

        //group IDs into (comma separated list for inner join where in statement)
        StringBuilder groupArgs = new StringBuilder();

        // Same empty-scope rule as the best-match list: the id 0 keeps IN (0) valid.
        if (childGroups.size() == 0){
            childGroups.add(0L);
        }

        for ( int i = 0;i < childGroups.size(); i++) {
            groupArgs.append(childGroups.get(i));
            if (i < childGroups.size() - 1) {
                groupArgs.append(",");
            }
        }

        String queryDB = " SELECT * FROM person " +
                "LEFT OUTER JOIN person_has_groups ON person." + PersonDao.Properties.ID.columnName + " = person_has_groups." + PersonHasGroupsDao.Properties.Person_id.columnName + " " +
                "LEFT OUTER JOIN convention_profile ON person." + PersonDao.Properties.ID.columnName + " = convention_profile." + ConventionProfileDao.Properties.Person_id.columnName + " " +
                "WHERE " +
                    PersonHasGroupsDao.Properties.Group_id.columnName + " IN (" + groupArgs.toString() + ") AND " +
                    ConventionProfileDao.Properties.CheckinUnixTS.columnName + " IS NOT NULL  AND " +
                    ConventionProfileDao.Properties.Convention_id.columnName + " =? AND " +
                    ConventionProfileDao.Properties.Visible.columnName + "='yes'";

        if (onlyFavs){
            queryDB += " AND " + PersonDao.Properties.Favorite.columnName + " = 1 ";
        }
        queryDB += " GROUP BY convention_profile." + ConventionProfileDao.Properties.Person_id.columnName + " ORDER BY ";

        end : {
                queryDB += ConventionProfileDao.Properties.CheckinUnixTS.columnName + " DESC";
        }

        String[] args = new String[] {
                mGlobalPrefs.getCurrentConventionString()
        };


        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(
                queryDB,
                args
        );

        List<Person> persons = new ArrayList<>();

        //populate list
        if (cursor.moveToFirst()) {
            persons.clear();
            do {
                boolean inPersons = true;
                // Filtering by day happens in Java after the query, row by row.
                if (mGlobalPrefs.getDailyCheckin(mGlobalPrefs.getCurrentConventionString())) {
                    Calendar checkinDate = Format.createCalendarInstance();
                    Calendar currentDate = Format.createCalendarInstance();

                    // column 26 holds the check-in timestamp
                    checkinDate.setTimeInMillis(Long.parseLong(cursor.getString(26)));

                    // Any difference in year, month or day drops the row, so a check-in yesterday
                    // at 23:59 is excluded today.
                    if (checkinDate.get(Calendar.YEAR) != currentDate.get(Calendar.YEAR) ||
                            checkinDate.get(Calendar.MONTH) != currentDate.get(Calendar.MONTH) ||
                            checkinDate.get(Calendar.DAY_OF_MONTH) != currentDate.get(Calendar.DAY_OF_MONTH)
                            ) {
                        inPersons = false;
                    }

                }
                if(inPersons) {
                    // Kept rows are loaded through the DAO by the key in column 0.
                    persons.add(DatabaseController.getDaoSession().getPersonDao().load(cursor.getString(0)));
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return persons;    }

    /**
     * Returns the stored timestamp text only when exactly one row exists for the convention. With
     * none or several rows it returns "".
     */
    public String getTimestampOfLastSyncPersonList(Long convKey){
        String timestamp = "";
        boolean found = false;
        found = DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(convKey)).count() == 1;

        if (found) {
            Log.d(TAG, "Timestamp exists for convention " + convKey.toString());
            PersonListSync timestampUnique = DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(convKey)).unique();
            timestamp = timestampUnique.getTimestamp();
        }
        return timestamp;
    }

    /**
     * Replaces the convention's sync row with a new one holding the timestamp.
     */
    public void insertOrUpdateTimestampOfPersonListSync(Long convKey, String timestamp){
        boolean found = false;
        Long ts = null;

        try {
            // A non-numeric or null timestamp falls back to the current time in milliseconds. A
            // numeric one is stored in normalized form, e.g. "0042" as "42".
            ts = Long.parseLong(timestamp);
        } catch (Exception e) {
            ts = System.currentTimeMillis();
        }


        // The old row is deleted only when exactly one exists. With several rows, none is removed
        // before the insert.
        found = DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(convKey)).count() == 1;
        if (found) {
            Log.d(TAG, "Timestamp exists for convention " + convKey.toString());
            // Deletes in the database directly, without detaching cached entities from the
            // session.
            DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(convKey)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        Log.d(TAG, "insert Timestamp " + ts + " for convention " + convKey.toString());
        PersonListSync personListSync = new PersonListSync(String.valueOf(ts), convKey);
        DatabaseController.getDaoSession().getPersonListSyncDao().insert(personListSync);
    }

    /**
     * Removes the sync timestamp of every convention.
     */
    public void deleteTimestamps(){
        Log.d(TAG, "delete Timestamps");
        DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes only the given convention's sync timestamp.
     */
    public void deleteConventionimestamp(long convKey){
        Log.d(TAG, "delete Timestamps");
        DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(convKey)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns false for a null key, and true only when exactly one row exists for the convention.
     */
    public boolean ConventionTimestampExists(Long convKey){
        if (convKey == null){
            return false;
        }

        return DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(convKey)).count() == 1;
    }

    /**
     * Lists persons of the current convention in the group scope that pass the active filters,
     * without text search, ordered by comparator last and first name. Every value is written into
     * the SQL text, so no arguments are bound.
     */
    public List<Person> getFilteredPersonList(List<PersonFilterHelper.FilterData> activeFilters) {

        String queryDB = "SELECT person." + PersonDao.Properties.ID.columnName + " FROM person " +
                "INNER JOIN person_has_groups ON person." + PersonDao.Properties.ID.columnName + " = person_has_groups." + PersonHasGroupsDao.Properties.Person_id.columnName + " " +
                "LEFT OUTER JOIN convention_profile ON person." + PersonDao.Properties.ID.columnName + " = convention_profile." + ConventionProfileDao.Properties.Person_id.columnName;

        // Unlike the text search, this also requires the current convention id, written into the
        // SQL text.
        queryDB += " WHERE " + "(convention_profile." + ConventionProfileDao.Properties.BelongsToConvention.columnName + "=1 AND " +
                "person." + PersonDao.Properties.Deleted.columnName + "='no' AND " +
                "convention_profile." + ConventionProfileDao.Properties.Visible.columnName + "='yes' AND " +
                "convention_profile." + ConventionProfileDao.Properties.Convention_id.columnName + "=" + GlobalPreferences.getInstance().getCurrentConventionString() + ")";


        String groupTempIds = "";

        // Same group scope rule as the search: the selected groups and their children, or all
        // current-convention groups.
        if (!showAllPersons) {
            List<Long> childGroups = getChildGroup(mGroupId);
            childGroups.addAll(mGroupId);

            for (Long mGroup : childGroups) {
                groupTempIds += mGroup + ",";
            }

        } else {
            List<Long> allGroupIds = getAllGroupIdsFromCurrentConvention();

            for (Long mGroup : allGroupIds) {
                groupTempIds += mGroup + ",";
            }
        }
        if (!groupTempIds.isEmpty()) {
            groupTempIds = groupTempIds.substring(0, groupTempIds.length() - 1);
        }
        queryDB += " AND (person_has_groups." + PersonHasGroupsDao.Properties.Group_id.columnName + " IN (" + groupTempIds + "))";

        boolean checkedInFilter = false;
        List<Long> customIds = new ArrayList<>();
        List<PersonFilterHelper.FilterData> customFilters = new ArrayList<>();

        for (PersonFilterHelper.FilterData filterItem : activeFilters) {
            if (filterItem.getType().equals(PersonFilterHelper.eType.GENERAL)) {
                customFilters.add(filterItem);
            } else {
                customIds.add(filterItem.getId());
            }
        }

        //custom filter
        if (customFilters.size() > 0) {
            queryDB += " AND (";
            for (int j = 0; j < customFilters.size(); j++) {
                if (j > 0) {
                    queryDB += " OR ";
                }
                if (customFilters.get(j).getName().equals(L.get(LKey.PERSONS_LBL_FAVORITES))) {
                    queryDB += "person." + PersonDao.Properties.Favorite.columnName + " =1 ";
                }
                if (customFilters.get(j).getName().equals(L.get(LKey.PERSONS_LBL_CHAT))) {
                    queryDB += "convention_profile." + ConventionProfileDao.Properties.Chat_allowed.columnName + " ='yes' ";
                }
                if (customFilters.get(j).getName().equals(L.get(LKey.PERSONS_LBL_MAIL))) {
                    // Here the mail filter tests the profile's Email_allowed flag.
                    queryDB += "convention_profile." + ConventionProfileDao.Properties.Email_allowed.columnName + " ='yes' ";
                }
                if (customFilters.get(j).getName().equals(L.get(LKey.PERSONS_LBL_CHECKED_IN))) {
                    queryDB += ConventionProfileDao.Properties.CheckinUnixTS.columnName + " IS NOT NULL";
                    checkedInFilter = true;
                }
            }
            queryDB += ")";
        }


        // persons must carry every selected tag: intersect one subquery per tag
        String tagQuery = "";
        // Counts the subqueries so INTERSECT goes only between them. Tags 4 and 9 give one
        // subquery for tag 4 INTERSECT one for tag 9, which leaves only persons with both own
        // tags.
        int y = 0;
        for (long tagId : customIds) {
            if (y != 0) {
                tagQuery += " INTERSECT ";
            }
            y++;

            tagQuery += " SELECT " + PersonHasTagsDao.Properties.Person_id.columnName + " FROM PERSON_HAS_TAGS";
            tagQuery += " WHERE " + "(PERSON_HAS_TAGS." + PersonHasTagsDao.Properties.Tag_id.columnName + " = " + tagId;
            tagQuery += " AND PERSON_HAS_TAGS." + PersonHasTagsDao.Properties.Tag_type.columnName + "= 'ownTag')";
        }

        if (!tagQuery.isEmpty()) {
            queryDB += " AND person." + PersonDao.Properties.ID.columnName + " IN(" + tagQuery + ")";
        }

        queryDB += " GROUP BY person." + PersonDao.Properties.ID.columnName;
        queryDB += " ORDER BY person." + PersonDao.Properties.ComperatorLastname.columnName + " ASC, person." + PersonDao.Properties.ComperatorFirstname.columnName + " ASC";

        List<Person> persons = new ArrayList<>();


        // Empty, because every value is already inside the SQL text.
        String[] args = new String[0];
        // As in the search, any exception returns the persons gathered so far.
        try {
            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(
                    queryDB,
                    args
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        Person loadedPerson = DatabaseController.getDaoSession().getPersonDao().load(cursor.getString(0));
                        if (loadedPerson != null) {
                            if (checkedInFilter && mGlobalPrefs.getDailyCheckin(mGlobalPrefs.getCurrentConventionString())) {
                                ConventionProfile cp = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder().where(
                                        ConventionProfileDao.Properties.Person_id.eq(cursor.getString(0)),
                                        ConventionProfileDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionLong())
                                ).unique();

                                Calendar checkinDate = Format.createCalendarInstance();
                                Calendar currentDate = Format.createCalendarInstance();
                                // A person who never checked in matched another filter of the OR
                                // group, e.g. favorites, and is kept.
                                if (cp.getCheckinUnixTS() == null) {
                                    persons.add(loadedPerson);
                                    continue;
                                }
                                checkinDate.setTimeInMillis(cp.getCheckinUnixTS());
                                if (checkinDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) &&
                                        checkinDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) &&
                                        checkinDate.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH)
                                        ) {
                                    persons.add(loadedPerson);
                                }
                            } else {
                                persons.add(loadedPerson);
                            }

                        }

                    } while (cursor.moveToNext());
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }

        } catch (Exception e) {

        }

        return persons;
    }

    /**
     * helper
     */
    private QueryBuilder<Person> orderBy(QueryBuilder<Person> qb, Order order) {
        switch(order){
            case BESTMATCH:
                // A further join gives the raw ORDER BY a table prefix for the profile's
                // Matchmaking column. The name columns are left unprefixed.
                Join matchmakingJoin = qb.join(ConventionProfile.class, ConventionProfileDao.Properties.Person_id);
                if(matchmakingJoin != null) {
                    qb.orderRaw(
                            matchmakingJoin.getTablePrefix() + "." + ConventionProfileDao.Properties.Matchmaking.columnName + " DESC, "
                                    + PersonDao.Properties.ComperatorLastname.columnName + " ASC, "
                                    + PersonDao.Properties.ComperatorFirstname.columnName + " ASC ");
                } else {
                    qb.orderAsc(
                            PersonDao.Properties.ComperatorLastname,
                            PersonDao.Properties.ComperatorFirstname
                    );
                }
                break;
            case LASTNAME:
                qb.orderAsc(
                        PersonDao.Properties.ComperatorLastname,
                        PersonDao.Properties.ComperatorFirstname
                );
                break;
            case FAVORITE:
                qb.where(PersonDao.Properties.Favorite.eq(true));
                qb.orderAsc(
                        PersonDao.Properties.ComperatorLastname,
                        PersonDao.Properties.ComperatorFirstname
                );
                break;
            case COMPANY:
                // The first expression is 1 for a missing or empty company and 0 otherwise.
                // Ascending order therefore puts persons with a company first, then sorts by
                // lower-cased company, then by comparator last and first name.
                qb.orderRaw(
                        PersonDao.Properties.Company.columnName + " IS NULL OR " +
                                PersonDao.Properties.Company.columnName + " = '', lower(" +
                                PersonDao.Properties.Company.columnName +
                                ")," +
                                PersonDao.Properties.ComperatorLastname.columnName +
                                "," +
                                PersonDao.Properties.ComperatorFirstname.columnName
                );
                break;
            // Not reached by the four current constants. It gives the same name order as LASTNAME.
            default:
                qb.orderAsc(
                        PersonDao.Properties.ComperatorLastname,
                        PersonDao.Properties.ComperatorFirstname
                );
                break;
        }
        return qb;
    }

    /**
     * Sort orders accepted by getPersonsWithTag through orderBy.
     */
    public enum Order {
        LASTNAME, COMPANY, FAVORITE, BESTMATCH
    }

    /**
     * Returns the IDs of persons with Favorite 1 and NeedSync 1, that is, favorites whose change
     * is still flagged for sync.
     */
    public List<String> getAddedPersonFavs() {
        String customQuery =
                "SELECT " + PersonDao.Properties.ID.columnName + " " +
                        "FROM person "+
                        "WHERE "+PersonDao.Properties.Favorite.columnName+" =? " +
                        "AND " + PersonDao.Properties.NeedSync.columnName + " =?";

        String[] args = new String[] {"1", "1"};

        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(
                customQuery,
                args
        );

        List<String> ids = new ArrayList<>();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    ids.add(c.getString(0));

                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()){
            c.close();
        }

        return ids;
    }

    /**
     * Same query with Favorite 0: persons whose unfavoriting is still flagged for sync.
     */
    public List<String> getRemovedPersonFavs() {
        String customQuery =
                "SELECT " + PersonDao.Properties.ID.columnName + " " +
                        "FROM person "+
                        "WHERE "+PersonDao.Properties.Favorite.columnName+" =? " +
                        "AND " + PersonDao.Properties.NeedSync.columnName + " =?";

        String[] args = new String[] {"0", "1"};

        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(
                customQuery,
                args
        );

        List<String> ids = new ArrayList<>();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    ids.add(c.getString(0));
                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()){
            c.close();
        }

        return ids;
    }

    /**
     * Sets the favorite list to exactly the given ids. It first clears Favorite and NeedSync on
     * every person, then marks each known id as a favorite with NeedSync false. A null or empty
     * list leaves no favorites.
     */
    public void updateMyPersonFavs(List<String> ids) {
        // Must run first, since the reset would undo any marking done before it.
        resetMyPersonFavs();

        if (ids != null && !ids.isEmpty()) {
            List<Person> allFavs = new ArrayList<>();
            for (String pId : ids) {
                // Ids with no person row are skipped.
                Person person = mPersonDao.queryBuilder().where(PersonDao.Properties.ID.eq(pId)).unique();
                if (person != null) {
                    person.setNeedSync(false);
                    person.setFavorite(true);
                    allFavs.add(person);
                }
            }
            if (!allFavs.isEmpty()) {
                // All marked persons are written in one transaction.
                mPersonDao.updateInTx(allFavs);
            }
        }
    }

    /**
     * Clears Favorite and NeedSync on every person row, across all conventions, through raw SQL.
     */
    public void resetMyPersonFavs(){
        String customQuery =
                "UPDATE person "+
                        "SET "+PersonDao.Properties.Favorite.columnName+"=?," +
                        PersonDao.Properties.NeedSync.columnName + "=?";

        String[] args = new String[] {"0", "0"};

        // the update only runs once the cursor is moved
        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(
                customQuery,
                args
        );

        if (c != null) {
            // The UPDATE produces no rows, so the empty loop body never runs.
            if (c.moveToFirst()) {
                do {
                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()){
            c.close();
        }

    }
}
