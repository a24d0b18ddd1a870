/*
 * Reads and resets the gamification state of the current convention, which both methods take from
 * the inherited mGlobalPrefs. getLeaderboard runs a raw SQL query for the ids of ranked convention
 * profiles and loads each one as an entity through the DAO. resetGamification sets score and rank
 * to zero in the database and, for a logged-in user, in the profile kept in UserPreferences. After
 * a reset the leaderboard is empty, because it only lists ranks above zero.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

import org.greenrobot.greendao.database.Database;

public class GamificationQueries extends BaseQueries {

    private static GamificationQueries sIntance;
    private static String TAG = "GamificationQueries";

    public GamificationQueries(){

    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     * There is no locking here.
     */
    public static GamificationQueries getInstance(){
        if (sIntance == null){
            sIntance = new GamificationQueries();
        }
        return sIntance;
    }

    /**
     * Returns the profiles of the current convention whose rank is above zero. They are ordered by
     * rank, then by the person's comparator last name, then by first name. If no rows match, the
     * list is empty and the cursor is still closed.
     */
    public List<ConventionProfile> getLeaderboard() {
        List<ConventionProfile> conventionProfileList = new ArrayList<>();
        // The LEFT JOIN keeps profiles that have no matching person; their name columns are null,
        // which SQLite sorts first under ASC. DISTINCT removes repeated ids if the join yields
        // several rows for one profile.
        String sql = "SELECT DISTINCT " + "convention_profile." + ConventionProfileDao.Properties.Id.columnName +
                " FROM convention_profile " +
                "LEFT JOIN person ON convention_profile." + ConventionProfileDao.Properties.Person_id.columnName + " = " + "person." + PersonDao.Properties.ID.columnName +
                " WHERE " + "convention_profile." + ConventionProfileDao.Properties.Rank.columnName + " >? AND " +
                "convention_profile." + ConventionProfileDao.Properties.Convention_id.columnName + " =? " +
                " ORDER BY " + "convention_profile." + ConventionProfileDao.Properties.Rank.columnName + " ASC, " +
                "person." + PersonDao.Properties.ComperatorLastname.columnName + " ASC, person." + PersonDao.Properties.ComperatorFirstname.columnName + " ASC";

        Database db = DatabaseController.getDaoSession().getDatabase();

        // The first argument binds the rank > ? filter to 0, so profiles set back to rank 0 by
        // resetGamification are left out.
        Cursor cursor = db.rawQuery(sql, new String[]{"0", mGlobalPrefs.getCurrentConventionString()});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Each id causes a separate DAO load by primary key, so ten ranked profiles
                    // mean one query plus ten loads.
                    ConventionProfile profile = DatabaseController.getDaoSession().getConventionProfileDao().load(cursor.getString(0));
                    conventionProfileList.add(profile);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return conventionProfileList;
    }

    public void resetGamification () {
        // Only touches rows whose Convention_id equals the current convention; profiles of other
        // conventions keep their score and rank.
        String sql = "UPDATE " + "convention_profile" + " SET "
                + ConventionProfileDao.Properties.Score.columnName + " =0, "
                + ConventionProfileDao.Properties.Rank.columnName + " =0 WHERE "
                + ConventionProfileDao.Properties.Convention_id.columnName + " =? ";
        String[] args = {mGlobalPrefs.getCurrentConventionString()};

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(sql, args);

        // stepping the cursor makes the UPDATE run
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {

                }
            }
            cursor.close();
        }

        // The preferences profile is touched only when logged in; otherwise getProfile is not
        // called. getProfile reads a fresh copy, so the changed copy is stored back.
        if (UserManager.INSTANCE.isLoggedIn()){
            Profile profile = UserPreferences.INSTANCE.getProfile();
            profile.setMemberPoints(0);
            profile.setMemberRank(0);
            UserPreferences.INSTANCE.setProfile(profile);
        }

    }

}
