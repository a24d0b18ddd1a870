/*
 * Queries and replaces the current user's reminders in the current convention through a singleton
 * that wraps the reminder DAO. Every read and the delete are gated by a static flag that
 * getInstance sets once a user is logged in and a convention is selected. Until then, lists come
 * back empty, single lookups return null and the delete does nothing. The sync import deletes the
 * user's reminders and then inserts the synced set.
 */
package net.caldetra.mea.database.customQueries;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Reminder;
import net.caldetra.mea.model.greenDao.ReminderDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

public class ReminderQueries extends BaseQueries {

	private static ReminderQueries instance;
	private static final String TAG = ReminderQueries.class.getSimpleName();
	/**
	 * Set to true only inside getInstance; this class never assigns false to it after
	 * initialization.
	 */
	private static boolean mDataValid = false;


	private ReminderDao remindersDao;

	public static ReminderQueries getInstance(){
		if(UserManager.INSTANCE.isLoggedIn() &&!GlobalPreferences.getInstance().getCurrentConventionString().isEmpty()){
			mDataValid = true;
		}
		if(instance == null){
			instance = new ReminderQueries();
		}
		return instance;
	}


	private ReminderQueries(){
		remindersDao = DatabaseController.getDaoSession().getReminderDao();
	}

	public List<Reminder> getRemindersForSync(String aConventionId){
		List<Reminder> reminders;
		// T is the alias queryDeep gives the reminder table; this filter picks undeleted reminders
		// that are still flagged for sync.
		String whereCondition = "WHERE T." + ReminderDao.Properties.Convention_id.columnName + " =? AND T." +ReminderDao.Properties.Person_id.columnName  +" =? AND T." + ReminderDao.Properties.Deleted.columnName +" =0 AND T." + ReminderDao.Properties.NeedSync.columnName + " =1";
		if(mDataValid){
			reminders = remindersDao.queryDeep(whereCondition, aConventionId, UserPreferences.INSTANCE.getCurrentUserId());
		}else{
			reminders = new ArrayList<>();
		}
		return reminders;
	}
	public List<Reminder> getDeletedRemindersSync(String aConventionId){
		List<Reminder> reminders;
		// Same filter as getRemindersForSync but for deleted reminders whose deletion still needs
		// syncing.
		String whereCondition = "WHERE T." + ReminderDao.Properties.Convention_id.columnName + " =? AND T." +ReminderDao.Properties.Person_id.columnName  +" =? AND T." + ReminderDao.Properties.Deleted.columnName +" =1 AND T." + ReminderDao.Properties.NeedSync.columnName + " =1";
		if(mDataValid){
			reminders = remindersDao.queryDeep(whereCondition, aConventionId, UserPreferences.INSTANCE.getCurrentUserId());
		}else{
			reminders = new ArrayList<>();
		}
		return reminders;
	}


    public void deleteRemindersForCurrentUser(){
	    if(mDataValid){
		    // Deletes by person and convention without detaching the entities, so reminder objects
		    // already loaded through the DAO stay cached after their rows are gone.
		    remindersDao.queryBuilder().
				    where(ReminderDao.Properties.Person_id.eq(UserPreferences.INSTANCE.getCurrentUserId()),
						    ReminderDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
				    .buildDelete()
				    .forCurrentThread()
				    .executeDeleteWithoutDetachingEntities();
	    }
    }

    public void importRemindersFromUserSync(List<Reminder> remindersFromSync){
	    // The old rows go first so that the inserted sync set replaces them instead of mixing with
	    // them; the insert itself runs without the flag check.
	    deleteRemindersForCurrentUser();
	    remindersDao.insertInTx(remindersFromSync);
    }

	public void createOrUpdateReminder(Reminder aReminder){
		// insertOrReplace overwrites a row with the same key instead of failing.
		remindersDao.insertOrReplace(aReminder);
	}

	public Reminder getReminderForBlock(long aBlockId){
		// Matches only block reminders: the custom event id must be NULL and the row must not be
		// deleted; the first match is returned.
		String whereCondition = "WHERE T." + ReminderDao.Properties.Block_id.columnName + " =? AND T." +ReminderDao.Properties.Person_id.columnName  +" =? AND T." +
				ReminderDao.Properties.Convention_id.columnName + " =? AND T." + ReminderDao.Properties.CustomEvent_id.columnName + " IS NULL AND T." + ReminderDao.Properties.Deleted.columnName +" =0";
		if(mDataValid){
			List<Reminder> reminders = remindersDao.queryDeep(whereCondition, String.valueOf(aBlockId), UserPreferences.INSTANCE.getCurrentUserId(), mGlobalPrefs.getCurrentConventionString());
			if(reminders != null && reminders.size() > 0){
				return reminders.get(0);
			}
		}
		return null;
	}

	public Reminder getReminderForCustomEvent(long aEventId){
		// Mirrors getReminderForBlock with the roles of block and custom event swapped.
		String whereCondition = "WHERE T." + ReminderDao.Properties.CustomEvent_id.columnName + " =? AND T." +ReminderDao.Properties.Person_id.columnName  +" =? AND T." +
				ReminderDao.Properties.Convention_id.columnName + " =? AND T." + ReminderDao.Properties.Block_id.columnName + " IS NULL AND T." + ReminderDao.Properties.Deleted.columnName +" =0";
		if(mDataValid){
			List<Reminder> reminders = remindersDao.queryDeep(whereCondition, String.valueOf(aEventId), UserPreferences.INSTANCE.getCurrentUserId(), mGlobalPrefs.getCurrentConventionString());
			if(reminders != null && reminders.size() > 0){
				return reminders.get(0);
			}
		}
		return null;
	}
}
