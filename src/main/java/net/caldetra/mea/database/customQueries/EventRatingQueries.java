/*
 * Stores and reads the logged-in user's event ratings for the current convention and supports
 * syncing them. New or changed ratings are flagged as needing sync and then collected by
 * getUserEventRatingsForSync. updateUserEventRatingsFromSync replaces them wholesale: it deletes
 * the user's ratings for the current convention, then inserts the received list. The user-specific
 * methods throw IllegalStateException when no user is logged in; getUserEventRatingById and
 * getEventRatingOfGuest make no such check.
 */
package net.caldetra.mea.database.customQueries;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventRating;
import net.caldetra.mea.model.greenDao.EventRatingDao;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

public class EventRatingQueries extends BaseQueries {
    private static final String TAG = EventRatingQueries.class.getSimpleName();

    /**
     * Reuses this user's existing rating for the event, so insertOrReplace overwrites that row
     * under its id instead of adding a second one; a new entity is created only when none exists.
     * Every call sets needSync, and the value returned is the row id from insertOrReplace.
     */
    public long createUserEventRating(long eventId, int rate) {
        if (UserManager.INSTANCE.isLoggedIn()) {
            EventRating rating = getUserEventRating(eventId);
            if (rating == null) {
                rating = new EventRating();
            }
            rating.setConvention_id(mGlobalPrefs.getCurrentConventionLong());
            rating.setUserId(UserPreferences.INSTANCE.getProfile().getPersonId());
            rating.setRate(rate);
            rating.setEventId(eventId);
            rating.setNeedSync(true);
            return DatabaseController.getDaoSession().getEventRatingDao().insertOrReplace(rating);
        }
        else {
            throw new IllegalStateException("createUserEventRating - No user is logged in");
        }
    }

    /**
     * Looks up by primary key alone, with no user or convention condition.
     */
    public EventRating getUserEventRatingById(long id) {
        return DatabaseController.getDaoSession().getEventRatingDao().queryBuilder().where(EventRatingDao.Properties.Id.eq(id)).unique();
    }

    /**
     * Resolves the current user and convention and delegates to the private lookup.
     */
    public EventRating getUserEventRating(long eventId) {
        if (UserManager.INSTANCE.isLoggedIn()) {
            return getUserEventRating(UserPreferences.INSTANCE.getCurrentUserId(), eventId, mGlobalPrefs.getCurrentConventionString());
        }
        else {
            throw new IllegalStateException("getUserEventRating - No user is logged in");
        }
    }

    /**
     * unique() gives null when the user has not rated the event in this convention.
     */
    private EventRating getUserEventRating(String userId, long eventId, String conventionId) {
        return DatabaseController.getDaoSession().getEventRatingDao().queryBuilder().where(
                EventRatingDao.Properties.Convention_id.eq(conventionId),
                EventRatingDao.Properties.EventId.eq(eventId),
                EventRatingDao.Properties.UserId.eq(userId)).unique();
    }

    public List<EventRating> getUserEventRatingsForSync(String conventionId) {
        if (UserManager.INSTANCE.isLoggedIn()) {
            return getUserEventRatingsForSync(UserPreferences.INSTANCE.getCurrentUserId(), conventionId);
        }
        else {
            throw new IllegalStateException("getUserEventRatingsForSync - No user is logged in");
        }
    }

    /**
     * Only ratings still flagged needSync for this user and convention are returned, so ratings
     * already synced are skipped.
     */
    private List<EventRating> getUserEventRatingsForSync(String userId, String conventionId) {
        return DatabaseController.getDaoSession().getEventRatingDao().queryBuilder().where(
                EventRatingDao.Properties.UserId.eq(userId),
                EventRatingDao.Properties.Convention_id.eq(conventionId),
                (EventRatingDao.Properties.NeedSync.eq(true)))
         .list();
    }

    /**
     * Reads the rating stored on the event row itself, not an EventRating entry, and matches on
     * both the event id and the given convention.
     */
    public float getEventRatingOfGuest(long eventId, String conventionId) {
        return DatabaseController.getDaoSession().getEventDao().queryBuilder().where(
                EventDao.Properties.Id.eq(eventId),
                EventDao.Properties.Convention_id.eq(conventionId)).unique().getUserRating();
    }

    /**
     * The delete runs first and outside the insert transaction, so ratings absent from the list no
     * longer exist afterwards. When no user is logged in, the reset throws and nothing is
     * inserted.
     */
    public void updateUserEventRatingsFromSync(List<EventRating> eventRatings) {
        resetUserEventRatings();
        DatabaseController.getDaoSession().getEventRatingDao().insertOrReplaceInTx(eventRatings);
    }

    /**
     * executeDeleteWithoutDetachingEntities removes the rows without detaching the entities held
     * in the DAO's identity scope.
     */
    private void resetUserEventRatings() {
        if (UserManager.INSTANCE.isLoggedIn()) {
            DatabaseController.getDaoSession().getEventRatingDao().queryBuilder().where(
                    EventRatingDao.Properties.UserId.eq(UserPreferences.INSTANCE.getCurrentUserId()),
                    EventRatingDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        else {
            throw new IllegalStateException("resetUserEventRatings - No user is logged in");
        }
    }
}
