/*
 * Checks login state before profile sync and reports the result through InternalUserSyncCb. It
 * also builds placeholder Person and ConventionProfile entities that ProfileSyncTask falls back on
 * when the database has no matching row. Every method is synchronized on the class, so only one of
 * them runs at a time.
 */
package net.caldetra.mea.util.profile;

import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;

public class InternalUserSync {

    static final String TAG = InternalUserSync.class.getSimpleName();

    /**
     * Reports success only when a user is logged in and a current convention is set. Only the
     * first callback is used, and no database work happens here.
     */
    public synchronized static void syncProfileWithDb(final InternalUserSyncCb... cb) {

        if(UserManager.INSTANCE.isLoggedIn() && !GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()){
            cb[0].success();
        } else {
            if (cb != null && cb[0] != null) {
                cb[0].failed();
            }
        }

    }

    /**
     * Needs a logged-in user; when there is none, only failed() is called. Otherwise matchmaking
     * data is updated through PersonQueries and the first callback gets success().
     */
    public synchronized static void syncDbWithProfile(final InternalUserSyncCb... cb) {

       if(!UserManager.INSTANCE.isLoggedIn()){
            if(cb != null && cb[0] != null) {
                cb[0].failed();
            }
            return;
        }

        PersonQueries pq = new PersonQueries();
        pq.updateMatchmaking();
        cb[0].success();

    }

    /**
     * The id joins the convention and person id as text, so convention "12" and person "7" give
     * "127". Long.valueOf throws for a non-numeric convention string, and that or any other
     * exception makes this return null.
     */
    synchronized static ConventionProfile generateDefaultConventionProfileEntity(Person person, String currentConvention){
        Log.logDebug(TAG, "generate default convention profile");

        try {
            return new ConventionProfile(currentConvention + person.getID(), "no", "no", "no",
                    "0", null, 0, null,
                    null, "null", 0, 0, "", true, "",
                    person.getID(), Long.valueOf(currentConvention));

        } catch (Exception e) {
            return null;
        }

    }

    synchronized static Person generateDefaultPersonEntity(String personID){
        Log.logDebug(TAG, "generate default person");
        return new Person(personID, "", "",
                "", "", "", "",
                "", "", "", "", "",
                "", "", false, false, null, null,
                null, null);
    }

    public interface InternalUserSyncCb{
        void success();
        void failed();
    }

}
