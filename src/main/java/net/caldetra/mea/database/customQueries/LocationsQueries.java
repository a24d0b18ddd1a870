/*
 * Keeps track of which locations of a convention the user has visited, using the Visited_ts column
 * of LOCATIONS. updateMyLocationVisits first clears all visits of the convention and then stamps
 * the given ids with the current time in seconds. The reset methods use raw UPDATE statements that
 * also set NeedSync to 0.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.LocationsDao;

import org.greenrobot.greendao.database.Database;

public class LocationsQueries extends BaseQueries {

    private static final String TAG = "NewsQueries";

    private static LocationsQueries sInstance;

    /**
     * Creates the shared instance on the first call, without locking; the private constructor
     * keeps other code from making more.
     */
    public static LocationsQueries getInstance() {
        if (sInstance == null) {
            sInstance = new LocationsQueries();
        }
        return sInstance;
    }

    private LocationsQueries(){

    }

    /**
     * Replaces the visited set instead of adding to it: after the reset only the given ids carry a
     * timestamp. A null or empty list just clears the convention. Ids with no row in this
     * convention are skipped.
     */
    public void updateMyLocationVisits(List<String> locIds, long conventionId) {
        resetMyLocationVisits(conventionId);
        if (locIds != null && !locIds.isEmpty()) {
            List<Locations> locations = new ArrayList<>();
            for (String id : locIds) {
                Locations location = DatabaseController.getDaoSession().getLocationsDao().queryBuilder()
                        .where(LocationsDao.Properties.Id.eq(id), LocationsDao.Properties.Convention_id.eq(conventionId)).unique();

                if (location != null) {
                    // Stored in seconds, so 5,500 ms since the epoch becomes 5.
                    location.setVisited_ts((System.currentTimeMillis() / 1000L));
                    locations.add(location);
                }
            }
            if (!locations.isEmpty()) {
                // All changed rows are written in one transaction, and only when at least one id
                // was found.
                DatabaseController.getDaoSession().getLocationsDao().updateInTx(locations);
            }
        }
    }

    /**
     * Resets only the given convention; the first argument binds NeedSync to 0.
     */
    public void resetMyLocationVisits(long conventionId) {
        String sql = "UPDATE " + "LOCATIONS" + " SET " + LocationsDao.Properties.Visited_ts.columnName + "=null," + LocationsDao.Properties.NeedSync.columnName + "=? WHERE " + LocationsDao.Properties.Convention_id.columnName + "=?";

        Database db = DatabaseController.getDaoSession().getDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{"0", String.valueOf(conventionId)});
        // stepping the cursor makes the UPDATE run
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                }
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

    }

    /**
     * Same reset as resetMyLocationVisits, but with no convention filter, so every row in
     * LOCATIONS loses its visit and has NeedSync set to 0.
     */
    public void resetAllMyLocationVisits() {
        String sql = "UPDATE " + "LOCATIONS" + " SET " + LocationsDao.Properties.Visited_ts.columnName + "=null," + LocationsDao.Properties.NeedSync.columnName + "=?";

        Database db = DatabaseController.getDaoSession().getDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{"0"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                }
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

    }
}
