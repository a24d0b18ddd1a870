/*
 * Reads and rewrites the user's per-convention data in the local greenDAO database: group
 * membership, custom events, planner and booking flags on blocks, and the rows still flagged for
 * sync. Server lists are applied in two steps. A raw UPDATE first clears the convention's flags,
 * and then the flags are set again for the listed block ids, so the stored state matches the list
 * exactly. The select methods return rows whose sync flag is set. deleteAllUserData chains the
 * resets here with those of other query singletons and the global preferences.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;

public class UserQueries extends BaseQueries {

	private static final String TAG = UserQueries.class.getSimpleName();
	/**
	 * Shared instance, created by getInstance on its first call and returned on every later call.
	 */
	private static UserQueries sInstance = null;

	public static UserQueries getInstance() {
		if (sInstance == null) {
			sInstance = new UserQueries();
		}

		return sInstance;
	}

	private UserQueries() {
		
	}

    /**
     * Returns true as soon as one of the current user's groups appears in the given ids, compared
     * as Strings. A user with no groups, or a null list from getUserGroupsString, gives false
     * without reading groups.
     */
    public boolean isInGroups(List<String> groups) {
        boolean inGroup = false;
        List<String> groupsOfUser = getUserGroupsString();
        if (groupsOfUser != null && !groupsOfUser.isEmpty()) {
            for (String groupId : groupsOfUser) {
                if (groups.contains(groupId)) {
                    inGroup = true;
                    break;
                }
            }
        }
        return inGroup;
    }

	@Override
	public List<Long> getUserGroupsLong() {
		return super.getUserGroupsLong();
	}

	@Override
	public List<String> getUserGroupsString() {
		return super.getUserGroupsString();
	}

	public String getUserGroupsAsString() {
		return super.getUserGroupsForQueries();
	}

    /**
     * Replaces the stored custom events of one convention with the given list. Each incoming event
     * is copied onto an entity with the same id, and its start and end are resolved to epoch
     * milliseconds against its day's date. Its temp and sync flags are then cleared. A null or
     * empty list leaves the convention with no custom events after the delete.
     */
    public void updateCustomEvents(List<CustomEvent> pCustomEvents, long conventionId) {
        CustomEventDao customEventDao = DatabaseController.getDaoSession().getCustomEventDao();

		// Delete the custom events of this convention as well as all deleted or temporary ones
		customEventDao.queryBuilder().whereOr(
				CustomEventDao.Properties.Convention_id.eq(conventionId),
				CustomEventDao.Properties.Deleted.eq(1),
				CustomEventDao.Properties.IsTemp.eq(1)
		)
				.buildDelete().executeDeleteWithoutDetachingEntities();

        if(pCustomEvents != null && !pCustomEvents.isEmpty()) {
            List<CustomEvent> customEvents = new ArrayList<>();

            for(CustomEvent customEvent : pCustomEvents) {
				// The delete above does not detach cached entities, so load may return an instance
				// still held by the session. When none is found, a new entity is built and given
				// the incoming id below.
				CustomEvent newCustomEvent = customEventDao.load(customEvent.getId());
                if(newCustomEvent == null) {
					newCustomEvent = new CustomEvent();
				}
                // The date text comes from the event's day row; getDay must find that day, because
                // its result is dereferenced at once.
                String dateString = DayQueries.getInstance().getDay(customEvent.getDayId()).getDay_date();

                newCustomEvent.setId(customEvent.getId());
				newCustomEvent.setDeleted(false);
				newCustomEvent.setTitle(customEvent.getTitle());
                newCustomEvent.setDescription(customEvent.getDescription());
                newCustomEvent.setStart(customEvent.getStart());
                newCustomEvent.setEnd(customEvent.getEnd());

                // Both stay -1 if parsing fails. The end is parsed first, so a valid end with an
                // unparseable start stores a real endUnix beside a startUnix of -1.
                long endUnix = -1;
                long startUnix = -1;
                try {
					// With no end time, the end becomes '<day date> 24:00:00', the close of that
					// day. Otherwise '<day date> <end>' is parsed, e.g. an end of '18:30:00' on
					// the same day.
					if (!Utils.hasContent(newCustomEvent.getEnd())) {
						endUnix = Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString + " 24:00:00").getTime();
					} else {
						endUnix = Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString + " " + customEvent.getEnd()).getTime();
					}

                    startUnix = Format.ORIGIN_DATE_TIME_FORMAT.parse(dateString + " " + customEvent.getStart()).getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                newCustomEvent.setStartUnix(startUnix);
                newCustomEvent.setEndUnix(endUnix);

                newCustomEvent.setStart(customEvent.getStart());
                newCustomEvent.setEnd(customEvent.getEnd());
                newCustomEvent.setDate(dateString);

				// The modification timestamp is taken from the incoming event, not from the
				// current clock.
				newCustomEvent.setModifiedUnixTs(customEvent.getModifiedUnixTs());

                newCustomEvent.setDayId(customEvent.getDayId());
                newCustomEvent.setConvention_id(conventionId);
				// With needSync false the row is not picked up by getCustomEvents, which selects
				// needSync = 1.
				newCustomEvent.setIsTemp(false);
				newCustomEvent.setNeedSync(false);
                customEvents.add(newCustomEvent);
            }
            // One transaction writes all entities, and an existing id is overwritten rather than
            // duplicated.
            customEventDao.insertOrReplaceInTx(customEvents);
        }
    }

	public void resetMyPlannerBlocks() {
		resetMyPlannerBlocks(mGlobalPrefs.getCurrentConventionString());
	}

	/**
	 * Clears both planner flags on every block of the given convention. The convention id is
	 * passed as a bound argument, not spliced into the SQL text.
	 */
	private void resetMyPlannerBlocks(String conventionId) {
		//Building query
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("UPDATE ").append("blocks").append(" SET ");

		sBuilder.append(BlockDao.Properties.InPlaner.columnName).append("=?");
		sBuilder.append(",");
		sBuilder.append(BlockDao.Properties.NeedPlannerSync.columnName).append("=?");

		//where
		sBuilder.append(" WHERE ");
		sBuilder.append(BlockDao.Properties.Convention_id.columnName).append("=?");

		//arguments
		String[] args = new String[]{
				"0",
				"0",
				conventionId
		};

		// A cursor from rawQuery runs its statement only when it is first moved, so moveToFirst is
		// what applies this UPDATE. The cursor is closed afterwards.
		Cursor c = DatabaseController.getDaoSession()
				.getDatabase()
				.rawQuery(sBuilder.toString(), args);

		if (c != null && c.moveToFirst()) {
			while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		// The events' planner flags follow their blocks out of the planner.
		DatabaseController.getDaoSession().getDatabase().execSQL("UPDATE " + EventDao.TABLENAME + " SET " + EventDao.Properties.IsInPlanner.columnName + "=? WHERE "
				+ EventDao.Properties.Convention_id.columnName + "=?", new String[]{"0", conventionId});
	}

	/**
	 * Marks exactly the listed blocks of the convention as being in the planner. Ids that match no
	 * block of this convention are skipped silently. Each id costs one query, and the linked
	 * events are written before the blocks, each list in its own transaction.
	 */
	public void updateMyPlanner(List<String> pBlockIds, long conventionId) {
		// All planner flags of the given convention are cleared first, so only the given ids
		// remain in the planner afterwards.
		resetMyPlannerBlocks(String.valueOf(conventionId));
		List<Block> updateBlocks = new ArrayList<>();
		if (pBlockIds != null && !pBlockIds.isEmpty()) {
			BlockDao blockDao = DatabaseController.getDaoSession().getBlockDao();
			List<Event> eventsToUpdate = new ArrayList<>();
			for(String blockId : pBlockIds) {
				Block block = blockDao.queryBuilder().where(BlockDao.Properties.Id.eq(blockId), BlockDao.Properties.Convention_id.eq(conventionId)).unique();
				if (block != null) {
					// With needPlannerSync false, neither getAddedMyPlanerBlocks nor
					// getRemovedMyPlanerBlocks reports these blocks as pending.
					block.setNeedPlannerSync(false);
					block.setInPlaner(true);
					// A block without a linked event still enters the planner; only the event flag
					// is skipped.
					Event event = block.getEvent();
					if (event != null) {
						event.setIsInPlanner(true);
						eventsToUpdate.add(event);
					}
					updateBlocks.add(block);
				}
			}
			if (!eventsToUpdate.isEmpty()) {
				DatabaseController.getDaoSession().getEventDao().updateInTx(eventsToUpdate);
			}
			if (!updateBlocks.isEmpty()) {
				DatabaseController.getDaoSession().getBlockDao().updateInTx(updateBlocks);
			}
		}
	}

	public void resetBookings() {
		resetBookings(mGlobalPrefs.getCurrentConventionString());
	}

	/**
	 * Sets isBooked to 0 on every block of the given convention. As in resetMyPlannerBlocks, the
	 * UPDATE takes effect when its cursor is first moved.
	 */
	private void resetBookings(String conventionId) {
		//Building query
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("UPDATE ").append("blocks").append(" SET ");

		sBuilder.append(BlockDao.Properties.IsBooked.columnName).append("=?");

		//where
		sBuilder.append(" WHERE ");
		sBuilder.append(BlockDao.Properties.Convention_id.columnName).append("=?");

		//arguments
		String[] args = new String[]{
				"0",
				conventionId
		};

		Cursor c = DatabaseController.getDaoSession()
				.getDatabase()
				.rawQuery(sBuilder.toString(), args);

		if (c != null && c.moveToFirst()) {
			while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	/**
	 * Marks the listed blocks as booked. A null or empty list still runs the reset and leaves the
	 * convention with no bookings. Ids not found in this convention are skipped.
	 */
	public void updateBookings(List<String> pBlockIds, long conventionId) {
		// Clears every booking of the given convention first, so blocks missing from the list
		// end up unbooked.
		resetBookings(String.valueOf(conventionId));
		List<Block> updateBlocks = new ArrayList<>();
		if (pBlockIds != null && !pBlockIds.isEmpty()) {
			BlockDao blockDao = DatabaseController.getDaoSession().getBlockDao();
			for(String blockId : pBlockIds) {
				Block block = blockDao.queryBuilder().where(BlockDao.Properties.Id.eq(blockId), BlockDao.Properties.Convention_id.eq(conventionId)).unique();
				if (block != null) {
					block.setIsBooked(true);
					updateBlocks.add(block);
				}
			}
			if (!updateBlocks.isEmpty()) {
				DatabaseController.getDaoSession().getBlockDao().updateInTx(updateBlocks);
			}
		}
	}

	/**
	 * Clears the planner flags on blocks and events of every convention, since neither statement
	 * has a WHERE clause.
	 */
	public void resetAllMyPlannerBlocks() {
		//Building query
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("UPDATE ").append("blocks").append(" SET ");

		sBuilder.append(BlockDao.Properties.InPlaner.columnName).append("=?");
		sBuilder.append(",");
		sBuilder.append(BlockDao.Properties.NeedPlannerSync.columnName).append("=?");

		//arguments
		String[] args = new String[]{
				"0",
				"0"
		};

		Cursor c = DatabaseController.getDaoSession()
				.getDatabase()
				.rawQuery(sBuilder.toString(), args);

		if (c != null && c.moveToFirst()) {
			while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		DatabaseController.getDaoSession().getDatabase().execSQL("UPDATE " + EventDao.TABLENAME + " SET " + EventDao.Properties.IsInPlanner.columnName + "=?", new String[]{"0"});
	}

	/**
	 * Returns ids of the convention's blocks with inPlaner = 1 and needPlannerSync = 1, which are
	 * planner additions still flagged for sync. The list is empty, not null, when no row matches.
	 */
	public List<Long> getAddedMyPlanerBlocks(final String pConventionId) {
		//Building query
		String[] args = new String[]{
				"1",
				"1",
				pConventionId
		};

		List<Long> blockIds = new ArrayList<>();

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("SELECT ").append(BlockDao.Properties.Id.columnName).append(" FROM ").append("blocks");
		sBuilder.append(" WHERE ");

		sBuilder.append(BlockDao.Properties.InPlaner.columnName).append(" =?");
		sBuilder.append(" AND ");
		sBuilder.append(BlockDao.Properties.NeedPlannerSync.columnName).append(" =?");

		sBuilder.append(" AND ");
		sBuilder.append(BlockDao.Properties.Convention_id.columnName).append(" =?");

		Cursor c = DatabaseController.getDaoSession()
				.getDatabase()
				.rawQuery(sBuilder.toString(), args);

		if (c != null && c.moveToFirst()) {
			do {
				blockIds.add(c.getLong(0));
			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		return blockIds;
	}

	/**
	 * Same query as getAddedMyPlanerBlocks but with inPlaner = 0, which yields blocks out of the
	 * planner that still carry the sync flag.
	 */
	public List<Long> getRemovedMyPlanerBlocks(final String pConventionId) {
		//Building query
		String[] args = new String[]{
				"0",
				"1",
				pConventionId
		};

		List<Long> blockIds = new ArrayList<>();

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("SELECT ").append(BlockDao.Properties.Id.columnName).append(" FROM ").append("blocks");
		sBuilder.append(" WHERE ");

		sBuilder.append(BlockDao.Properties.InPlaner.columnName).append(" =?");
		sBuilder.append(" AND ");
		sBuilder.append(BlockDao.Properties.NeedPlannerSync.columnName).append(" =?");
		sBuilder.append(" AND ");
		sBuilder.append(BlockDao.Properties.Convention_id.columnName).append(" =?");

		Cursor c = DatabaseController.getDaoSession()
				.getDatabase()
				.rawQuery(sBuilder.toString(), args);

		if (c != null && c.moveToFirst()) {
			do {
				blockIds.add(c.getLong(0));
			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		return blockIds;
	}

	/**
	 * Returns the convention's custom events with deleted = 0 and needSync = 1. Only ids are
	 * selected, and each one is then loaded as a full entity through the DAO, one load per row.
	 */
	public List<CustomEvent> getCustomEvents(String pConventionId) {
		//Building query

		String[] args = new String[]{
				"0",
				"1",
				pConventionId
		};

		List<CustomEvent> customEvents = new ArrayList<>();

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("SELECT ").append(CustomEventDao.Properties.Id.columnName).append(" FROM ").append("CUSTOM_EVENT");
		sBuilder.append(" WHERE ");
		sBuilder.append(CustomEventDao.Properties.Deleted.columnName).append(" =?");
		sBuilder.append(" AND ");
		sBuilder.append(CustomEventDao.Properties.NeedSync.columnName).append(" =? ");
		sBuilder.append(" AND ");
		// The convention column name comes from BlockDao's properties but is applied to the custom
		// event table, so both tables must use the same column name.
		sBuilder.append(BlockDao.Properties.Convention_id.columnName).append(" =?");

		Cursor c = DatabaseController.getDaoSession()
				.getDatabase()
				.rawQuery(sBuilder.toString(), args);

		if (c != null && c.moveToFirst()) {
			do {
				customEvents.add(DatabaseController.getDaoSession().getCustomEventDao().load(c.getLong(0)));
			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		return customEvents;
	}

	/**
	 * Returns every custom event of the convention with deleted = 1, whatever its sync flag,
	 * loaded one by one as in getCustomEvents.
	 */
	public List<CustomEvent> getDeletedCustomEvents(final String pConventionId) {
		//Building query
		String[] args = new String[]{
				"1",
				pConventionId
		};

		List<CustomEvent> customEvents = new ArrayList<>();

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("SELECT ").append(CustomEventDao.Properties.Id.columnName).append(" FROM ").append("CUSTOM_EVENT");
		sBuilder.append(" WHERE ");
		sBuilder.append(CustomEventDao.Properties.Deleted.columnName).append(" =?");
		sBuilder.append(" AND ");
		sBuilder.append(BlockDao.Properties.Convention_id.columnName).append(" =?");

		Cursor c = DatabaseController.getDaoSession()
				.getDatabase()
				.rawQuery(sBuilder.toString(), args);

		if (c != null && c.moveToFirst()) {
			do {
				customEvents.add(DatabaseController.getDaoSession().getCustomEventDao().load(c.getLong(0)));
			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}

		return customEvents;
	}

	public void deleteAllCustomEvents () {
		DatabaseController.getDaoSession().getCustomEventDao().deleteAll();
	}

	/**
	 * Planner flags and custom events are cleared here first. The other query classes then reset
	 * their user data, and the stored versions, notification timestamps and sync state in the
	 * global preferences are reset last.
	 */
	public void deleteAllUserData () {
		resetAllMyPlannerBlocks();
		deleteAllCustomEvents();

		ExhibitorQueries.getsInstance().resetAllMyExhibitorFavs();
		new PersonQueries().resetMyPersonFavs();
		NoteQueries.getInstance().resetAllMyNotes();
		LocationsQueries.getInstance().resetAllMyLocationVisits();
		QuizQueries.getInstance().resetAllQuizUserdata();
		ReminderQueries.getInstance().deleteRemindersForCurrentUser();

		GlobalPreferences.getInstance().resetAllVersions();
		GlobalPreferences.getInstance().resetAllNotificationTimestamps();
		GlobalPreferences.getInstance().resetUserDataSync();
	}
}
