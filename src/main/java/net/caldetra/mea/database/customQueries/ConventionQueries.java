/*
 * Reads and deletes convention-scoped data in the greenDAO database: access checks, time-zone
 * lookup, upcoming, past and community lists, per-person convention profiles and bulk deletion. A
 * lazily created singleton caches the DaoSession and the convention and convention-profile DAOs
 * when it is constructed, so DatabaseController must already provide a session before the first
 * getInstance call. Many queries are scoped by the current convention id from GlobalPreferences
 * and by the login state held in UserManager and UserPreferences. Deleting a convention walks
 * every DAO of the session, removes rows whose convention column matches, then resets that
 * convention's sync flags and versions in the inherited mGlobalPrefs.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.ConventionDao;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ConventionQueries extends BaseQueries {

    protected DaoSession mDaoSession;
    protected ConventionDao mConventionDao;
    protected ConventionProfileDao mConventionProfileDao;
    private static ConventionQueries sInstance;

    /**
     * Creates the instance on the first call; every later call returns the same object with the
     * same cached DAO references.
     */
    public static ConventionQueries getInstance() {
        if (sInstance == null) {
            sInstance = new ConventionQueries();
        }
        return sInstance;
    }

    private ConventionQueries() {
        mDaoSession = DatabaseController.getDaoSession();
        mConventionDao = mDaoSession.getConventionDao();
        mConventionProfileDao = mDaoSession.getConventionProfileDao();
    }

    /**
     * True only when a row with this id exists, is marked visible as "yes", and has either no user
     * group or, when a profile is stored, one of the user's groups. Example: a convention with
     * UserGroup_id 7 and user groups [3, 7] matches and gives true; with no stored profile only
     * conventions without a group pass, so the same convention gives false.
     */
    public boolean hasConventionAccess(long convID) {
        boolean hasAccess = false;
        QueryBuilder<Convention> convQb = mConventionDao.queryBuilder();
        Profile profile = UserPreferences.INSTANCE.getProfile() != null ? UserPreferences.INSTANCE.getProfile() : null;

        convQb.where(ConventionDao.Properties.Id.eq(convID));
        convQb.where(ConventionDao.Properties.Visibile.eq("yes"));

        if (profile != null) {
            List<Long> userGroupIds = new ArrayList<Long>();
            userGroupIds.addAll(getUserGroupsLong());
            // whereOr adds one OR condition that is ANDed with the id and visibility conditions
            // above, so a matching group alone is not enough.
            convQb.whereOr(ConventionDao.Properties.UserGroup_id.in(userGroupIds), ConventionDao.Properties.UserGroup_id.isNull());
        } else {
            convQb.where(ConventionDao.Properties.UserGroup_id.isNull());
        }

        // hasAccess keeps its initial false in every path, so the result depends only on whether
        // the query found a row.
        return convQb.list().size() > 0 ? true : hasAccess;
    }

    /**
     * A null id, or a non-null id with no stored convention, falls back to the device time zone.
     */
    public String getConventionTimezone(Long conventionId) {
        if (conventionId == null) {
            return TimeZone.getDefault().getID();
        }

        Convention conv = mConventionDao.queryBuilder().where(ConventionDao.Properties.Id.eq(conventionId)).unique();
        return conv != null ? conv.getTimezone() : TimeZone.getDefault().getID();
    }

    /**
     * Uses the current convention from GlobalPreferences; when none is selected the null id makes
     * the overload above return the device time zone.
     */
    public String getConventionTimezone() {
        return getConventionTimezone(GlobalPreferences.getInstance().getCurrentConventionLong());
    }

    /**
     * Returns the id of every convention row with no filtering, in the order the cursor yields
     * them; an empty table gives an empty list.
     */
    public List<Long> getAllConventionIds() {
        List<Long> ids = new ArrayList<>();
        Cursor cursor;

        // The column name is taken from the DAO properties so the raw SQL stays aligned with the
        // generated schema.
        String SELECT_CONVENTION = "SELECT " + ConventionDao.Properties.Id.columnName
                + " FROM convention";

        cursor = mDaoSession.getDatabase().rawQuery(SELECT_CONVENTION, null);

        // loop through the rows
        if (cursor != null && !cursor.isClosed()) {
            // moveToFirst is false on an empty result, which skips the do-while; without it the
            // loop would read before the first row.
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }

            // if cursor is not closed, close it
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return ids;
    }

    /**
     * Same full-table scan as getAllConventionIds, but keeps only ids whose sync flag in the
     * inherited mGlobalPrefs is set, keyed by the id's decimal text;
     * deleteConventionAndAllRelations clears that flag.
     */
    public List<Long> getAllSyncConventions() {
        List<Long> ids = new ArrayList<>();
        Cursor cursor;

        String SELECT_CONVENTION = "SELECT " + ConventionDao.Properties.Id.columnName
                + " FROM convention";

        cursor = mDaoSession.getDatabase().rawQuery(SELECT_CONVENTION, null);

        // loop through the rows
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                do {
                    // The id is read once for the lookup and again below when it is added; both
                    // reads return the same column value of the current row.
                    boolean isConventionSync = mGlobalPrefs.isConventionSync(String.valueOf(cursor.getLong(0)));
                    if ( isConventionSync ){
                        ids.add(cursor.getLong(0));
                    }
                } while (cursor.moveToNext());
            }

            // if cursor is not closed, close it
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return ids;
    }

    /**
     * The primary key is the current convention id text followed directly by the person id, e.g.
     * convention "12" and person "345" give "12345". A missing row is inserted with chat, email
     * and visibility taken from the profile when logged in or empty strings otherwise, and fixed
     * defaults for the rest; an existing row only has its chat and email flags overwritten,
     * whatever the login state.
     */
    public void updateConventionProfileOptionalSettings(final Profile profile) {

        ConventionProfile conventionProfile = mConventionProfileDao.load(GlobalPreferences.getInstance().getCurrentConventionString() +
                profile.getPersonId());

        if (conventionProfile == null) {
            conventionProfile = new ConventionProfile(
                    GlobalPreferences.getInstance().getCurrentConventionString() + profile.getPersonId(),
                    UserManager.INSTANCE.isLoggedIn() ? profile.getChat() : "", //chat_allowed
                    UserManager.INSTANCE.isLoggedIn() ? profile.getEmailFlag() : "", //email_allowed
                    UserManager.INSTANCE.isLoggedIn() ? profile.getVisible() : "",
                    "0",
                    null,
                    0,
                    null,
                    null,
                    "null",
                    0,
                    0,
                    "",
                    true,
                    "",
                    profile.getPersonId(),
                    GlobalPreferences.getInstance().getCurrentConventionLong()
            );
            // Insert is used only after load returned null for this key, so it does not collide
            // with an existing row built this way.
            mConventionProfileDao.insert(conventionProfile);
        } else {
            conventionProfile.setChat_allowed(profile.getChat());
            conventionProfile.setEmail_allowed(profile.getEmailFlag());

            mConventionProfileDao.update(conventionProfile);
        }
    }

    public ConventionProfile getConventionProfile(String personId) {
        String conventionId = GlobalPreferences.getInstance().getCurrentConventionString();
        return getConventionProfile(personId, conventionId);
    }

    /**
     * Matches on both person and convention; greenDAO's unique returns null when nothing matches
     * and throws when more than one row matches.
     */
    public ConventionProfile getConventionProfile(String personId, String conventionId) {
        return mConventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Person_id.eq(personId), ConventionProfileDao.Properties.Convention_id.eq(conventionId)).unique();
    }

    /**
     * Fills tags and the chat and email flags on the given profile in place and returns the same
     * object. Each part is gated by a GlobalPreferences switch; a disabled feature sets its field
     * to null rather than leaving the old value.
     */
    public Profile addConventionProfileToProfile(Profile profile) {
        Log.w("ConventionQueries", "addConventionProfileToProfile");
        // If no profile row exists for the current convention, chat and email are reported as
        // null.
        ConventionProfile conventionProfile = getConventionProfile(profile.getPersonId());

        if (GlobalPreferences.getInstance().getMatchmakingEnabled()) {
            PersonQueries pq = new PersonQueries();

            // "ownTag" and "searchTag" select the two tag relations of the person; each tag is
            // stored on the profile as its id in decimal text.
            List<Tag> tagsFromPerson = pq.getTagsFromPerson(profile.getPersonId(), "ownTag");
            List<String> ownTagList = new ArrayList<>();
            for (Tag tag : tagsFromPerson) {
                ownTagList.add(String.valueOf(tag.getId()));
            }
            profile.setHasTags(ownTagList);

            List<Tag> searchTagsFromPerson = pq.getTagsFromPerson(profile.getPersonId(), "searchTag");
            List<String> searchTagList = new ArrayList<>();

            for (Tag tag : searchTagsFromPerson) {
                searchTagList.add(String.valueOf(tag.getId()));
            }
            profile.setSearchTags(searchTagList);
        } else {
            profile.setSearchTags(null);
            profile.setHasTags(null);
        }

        if (GlobalPreferences.getInstance().getChatEnabled()) {
            // With chat enabled but no profile row for the current convention, chat becomes null
            // just as when chat is disabled.
            profile.setChat(conventionProfile != null ? conventionProfile.getChat_allowed() : null);
        } else {
            profile.setChat(null);
        }

        if (GlobalPreferences.getInstance().getUserProfileEmailEnabled()) {
            profile.setEmailFlag(conventionProfile != null ? conventionProfile.getEmail_allowed() : null);
        } else {
            profile.setEmailFlag(null);
        }

        return profile;
    }

    /**
     * Upcoming conventions come first, then past ones, each keeping its own sort order. Both come
     * from the no-argument variants with an empty whitelist, so a signed-out user gets an empty
     * list.
     */
    public List<Convention> getConventionList() {
        List<Convention> convList = new ArrayList<>();

        List<Convention> upcomingConventions = getUpcomingConventions();
        List<Convention> pastConventions = getPastConventions();

        convList.addAll(upcomingConventions);
        convList.addAll(pastConventions);
        return convList;
    }

    /**
     * @return found {@link Convention} list
     * @deprecated use {@link #getPastConventions(List)}
     */
    @Deprecated
    public List<Convention> getPastConventions() {
        // An empty whitelist applies no id restriction, but for signed-out users it triggers the
        // early empty return.
        return getPastConventions(new ArrayList<Long>());
    }

    /**
     * @return found {@link Convention} list
     * @deprecated use {@link #getUpcomingConventions(List)}
     */
    @Deprecated
    public List<Convention> getUpcomingConventions() {
        return getUpcomingConventions(new ArrayList<Long>());
    }

    /**
     * Signed-out users with an empty whitelist get an empty list at once; a non-empty whitelist
     * restricts the ids. With a current convention selected, that convention is excluded and only
     * non-global rows remain; with none selected, only global rows are listed. Rows also need real
     * start and end values, visibility "yes", a non-community flag, and an end on or after today.
     */
    public List<Convention> getUpcomingConventions(List<Long> idsWhiteList) {
        List<Convention> convList = new ArrayList<>();

        if (idsWhiteList.isEmpty() && !UserManager.INSTANCE.isLoggedIn()) {
            return convList;
        }

        Profile profile = null;
        String todayString = Format.DAY_FORMAT.format(new Date());

        QueryBuilder<Convention> convQb = mConventionDao.queryBuilder();

        if (UserPreferences.INSTANCE.getProfile() != null) {
            profile = UserPreferences.INSTANCE.getProfile();
        }

        if (idsWhiteList.size() > 0) {
            convQb.where(ConventionDao.Properties.Id.in(idsWhiteList));
        }

        if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
            convQb.where(ConventionDao.Properties.Id.notEq(GlobalPreferences.getInstance().getCurrentConventionLong()));
            convQb.where(ConventionDao.Properties.Is_global.eq("no"));
        } else {
            convQb.where(ConventionDao.Properties.Is_global.eq("yes"));
        }
        // Both conditions in one where call are ANDed; "null" is the literal text stored for a
        // missing date, not SQL NULL.
        convQb.where(ConventionDao.Properties.Start.notEq("null"), ConventionDao.Properties.End.notEq("null"));
        // End is compared as text against today's DAY_FORMAT string, so a convention whose end
        // equals today's text still counts as upcoming.
        convQb.where(new WhereCondition.PropertyCondition(ConventionDao.Properties.End, ">=?", todayString));
        convQb.where(ConventionDao.Properties.Visibile.eq("yes"));
        convQb.where(ConventionDao.Properties.Is_community.eq("no"));
        // Soonest start first, ties broken by end and then by name ignoring case.
        convQb.orderRaw("start ASC, end ASC, lower(name) ASC");
        convList = convQb.list();

        return convList;
    }

    /**
     * Same filters as getUpcomingConventions but with end strictly before today, so for rows with
     * a real end date a convention lands in exactly one of the two lists.
     */
    public List<Convention> getPastConventions(List<Long> idsWhiteList) {
        List<Convention> convList = new ArrayList<>();

        if (idsWhiteList.isEmpty() && !UserManager.INSTANCE.isLoggedIn()) {
            return convList;
        }

        Profile profile = null;
        String todayString = Format.DAY_FORMAT.format(new Date());

        QueryBuilder<Convention> convQb = mConventionDao.queryBuilder();

        if (UserPreferences.INSTANCE.getProfile() != null) {
            profile = UserPreferences.INSTANCE.getProfile();
        }

        if (idsWhiteList.size() > 0) {
            convQb.where(ConventionDao.Properties.Id.in(idsWhiteList));
        }

        if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
            convQb.where(ConventionDao.Properties.Id.notEq(GlobalPreferences.getInstance().getCurrentConventionLong()));
            convQb.where(ConventionDao.Properties.Is_global.eq("no"));
        } else {
            convQb.where(ConventionDao.Properties.Is_global.eq("yes"));
        }

        convQb.where(ConventionDao.Properties.Start.notEq("null"), ConventionDao.Properties.End.notEq("null"));
        convQb.where(new WhereCondition.PropertyCondition(ConventionDao.Properties.End, "<?", todayString));
        convQb.where(ConventionDao.Properties.Visibile.eq("yes"));
        convQb.where(ConventionDao.Properties.Is_community.eq("no"));
        // Most recently ended first, then by name.
        convQb.orderRaw("end DESC, name ASC, lower(name) ASC");

        convList = convQb.list();
        return convList;
    }

    /**
     * Lists visible global community rows alphabetically ignoring case; unlike the two lists above
     * it ignores login state, whitelist and the current convention.
     */
    public List<Convention> getCommunities() {
        List<Convention> convList = new ArrayList<>();
        Profile profile = null;
        String todayString = Format.DAY_FORMAT.format(new Date());

        QueryBuilder<Convention> convQb = mConventionDao.queryBuilder();

        if (UserPreferences.INSTANCE.getProfile() != null) {
            profile = UserPreferences.INSTANCE.getProfile();
        }

        convQb.where(ConventionDao.Properties.Visibile.eq("yes"));
        convQb.where(ConventionDao.Properties.Is_global.eq("yes"));
        convQb.where(ConventionDao.Properties.Is_community.eq("yes"));
        convQb.orderRaw("lower(name) ASC");

        convList = convQb.list();
        return convList;
    }

    /**
     * Empties every table the session knows, convention-bound or not; holding the session's
     * monitor blocks other code that synchronizes on the same session during the wipe.
     */
    public synchronized void deleteMeaContent() {
        // delete all content here
        synchronized (mDaoSession) {
            for (AbstractDao<?, ?> dao : mDaoSession.getAllDaos()) {
                dao.deleteAll();
            }
        }
    }

    /**
     * Wraps the id in a one-element list so both overloads share the same deletion path.
     */
    public void deleteConventionAndAllRelations(final Long convId) {
        List<Long> ids = new ArrayList<>();
        ids.add(convId);

        deleteConventionAndAllRelations(ids);
    }

    /**
     * First deletes matching rows from every DAO that has a convention column, then for each id
     * clears both sync flags, sets the config, offline and person versions to -1 and empties the
     * menu timestamp. The three sync progress counters are not keyed by convention and are reset
     * to 0 on every pass of the loop.
     */
    public void deleteConventionAndAllRelations(final List<Long> convIds) {
        Log.e(ConventionQueries.class.getSimpleName(), "deleteConventionAndAllRelations");
        Sentry.addBreadcrumb("Convention", "DeleteConventionAndAllRelations");

        // The per-table result is not used here; tables without a convention column are skipped
        // inside the helper.
        for (AbstractDao<?, ?> dao : mDaoSession.getAllDaos()) {
            deleteConventionRelatedEntities(convIds, dao);
        }

        for (Long convId : convIds) {
            mGlobalPrefs.setConventionConfigSync(false, String.valueOf(convId));
            mGlobalPrefs.setConventionSync(false, String.valueOf(convId));

            mGlobalPrefs.setVersionConfig(-1L, String.valueOf(convId));
            mGlobalPrefs.setVersionOffline(-1L, String.valueOf(convId));
            mGlobalPrefs.setVersionPersons(-1L, String.valueOf(convId));

            mGlobalPrefs.setMenuTimestamp("", String.valueOf(convId));

            mGlobalPrefs.setSyncProgressAppData(0);
            mGlobalPrefs.setSyncProgressOfflineData(0);
            mGlobalPrefs.setSyncProgressPersonData(0);
        }
    }

    /**
     * Finds the convention column by property name, "convention_id" or "currentConventionId", with
     * the later one in property order winning if both exist. Returns -1 when no such column exists
     * or every delete throws, and 0 once any delete succeeds. Example: with ids [5, 6], a
     * successful delete for 5 and an exception for 6 still return 0, since delError is never reset
     * to -1.
     */
    private <T> int deleteConventionRelatedEntities(final List<Long> convIds, AbstractDao<T, ?> dao) {
        Property[] entityCols = dao.getProperties();
        Log.d("DeleteConvention", dao.getTablename() + " will be deleted");

        boolean conventionColumn = false;
        Property column = null;
        for (Property column1 : entityCols) {
            if (column1.name.equals("convention_id")) {
                conventionColumn = true;
                column = column1;
            }
            if (column1.name.equals("currentConventionId")) {
                conventionColumn = true;
                column = column1;
            }
        }

        if (!conventionColumn) {
            return -1;
        }

        int delError = -1;
        for (Long convId : convIds) {
            // A fresh builder per id, because where conditions accumulate on a builder and reuse
            // would AND the ids together.
            QueryBuilder<T> qb = dao.queryBuilder();
            qb.where(column.eq(convId));

            DeleteQuery<T> bd = qb.buildDelete();

            try {
                // The rows are deleted in SQL without detaching matching entities from the
                // session's identity scope.
                bd.executeDeleteWithoutDetachingEntities();
                delError = 0;
            } catch (Exception ex) {
                Log.e("DeleteConvention", "Delete ErrorCallback");
            }
        }

        return delError;
    }

}
