/*
 * Reads the Day rows of the convention currently chosen in global preferences, through greenDAO
 * query builders or raw SQL on the session's database. A lazily created singleton holds the Day
 * DAO and the last formatted date string, which the date-based queries refresh before use. Id
 * lists come from raw cursors that are read in order and then closed, while entity lists come
 * straight from the query builder. Every query filters by the current convention, and most sort by
 * day date.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class DayQueries extends BaseQueries {
    private static final String TAG = DayQueries.class.getSimpleName();
    /**
     * Taken from the DAO session once, when the singleton is built, and reused by every builder
     * query.
     */
    private DayDao mDayDao;
    private String mToday;
    private static DayQueries sInstance;

    private DayQueries() {
        this.mDayDao = DatabaseController.getDaoSession().getDayDao();
        // The date is formatted again before each query that compares against it, so a process
        // that stays alive past midnight uses the current day.
        this.mToday = Format.DAY_FORMAT.format(new Date());
    }

    /**
     * Builds the instance on the first call; later calls return the same object, so its DAO is the
     * one from the session present at that first call.
     */
    public static DayQueries getInstance() {
        if (sInstance == null) {
            sInstance = new DayQueries();
        }
        return sInstance;
    }

    /**
     * Returns the current convention's day ids, oldest date first, with the convention id bound as
     * a string parameter. The list is empty when the cursor is null, closed or has no rows.
     */
    public List<Long> getDayIdList(){
        List<Long> dayIdList = new ArrayList<>();
        String query = " SELECT "+ DayDao.Properties.Id.columnName+" FROM days " +
                "WHERE "+DayDao.Properties.Convention_id.columnName +" =? " +
                "ORDER BY "+DayDao.Properties.Day_date.columnName + " ASC";

        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query
                , new String[]{mGlobalPrefs.getCurrentConventionString()});

        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
            do{
                dayIdList.add(cursor.getLong(0));
            }while (cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }

        return dayIdList;
    }

    /**
     * Passes the current convention id straight to the query, without the null check the overload
     * below makes.
     */
    public List<Day> getDayList(){
		return mDayDao.queryBuilder()
                .where(DayDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong()))
                .orderAsc(DayDao.Properties.Day_date).list();
    }

    /**
     * Narrows the convention's days to those whose id is in dayIdList, ordered by date. Ids
     * belonging to another convention are dropped by the convention condition. When no convention
     * is selected, it returns an empty list without querying.
     */
    public List<Day> getDayList(List<Long> dayIdList){
        if(GlobalPreferences.getInstance().getCurrentConventionLong() == null){
            return new ArrayList<>();
        }
        return mDayDao.queryBuilder()
                .where(DayDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionLong())
                        , DayDao.Properties.Id.in(dayIdList))
                .orderAsc(DayDao.Properties.Day_date).list();
    }

    /**
     * Matches the stored date string exactly against today's formatted date. It returns null when
     * no row matches or when the query throws; the error is logged, not propagated.
     */
    public Day getCurrentDay(){
        Day day = null;
        mToday = Format.DAY_FORMAT.format(new Date());
        try {
             // limit(1) makes the query return at most one row, so unique() never sees a second
             // day with the same date.
             day = mDayDao.queryBuilder()
                    .where(DayDao.Properties.Day_date.eq(mToday),
                            DayDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()))
                    .limit(1)
                    .unique();
        } catch (Exception e) {
            Log.e(TAG, "error while select current day from db");
        }

        return day;
    }

    /**
     * Both conditions must hold, so an id that exists under a different convention gives null.
     */
    public Day getDay(long id) {
        return mDayDao.queryBuilder().where(DayDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()),
                DayDao.Properties.Id.eq(id)).build().unique();
    }

    /**
     * Selects the ids of today's and later days by comparing Day_date with today's string, then
     * loads each entity by id, which costs one extra lookup per row. For example, with days D1 <
     * D2 < D3 and today equal to D2, the result is D2 then D3. A failure is logged, and the days
     * collected before the error are returned.
     */
    public List<Day> getCurrentAndFollowingDays(){
        List<Day> days = new ArrayList<>();
        mToday = Format.DAY_FORMAT.format(new Date());

        String [] args = new String[]{mGlobalPrefs.getCurrentConventionString(), mToday};
        String rawQuery = "SELECT "+ DayDao.Properties.Id.columnName+","+
                DayDao.Properties.Day_date.columnName + " FROM days WHERE "+DayDao.Properties
                .Convention_id.columnName+" =? "+
                "AND "+DayDao.Properties.Day_date.columnName+" >= ? "+
                "ORDER BY "+DayDao.Properties.Day_date.columnName;

        try {
            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(rawQuery,args);

            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{
                        days.add(mDayDao.load(cursor.getLong(0)));
                    }while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "error while select current and following days from db");
        }
        return days;
    }

    /**
     * Uses the same filter as above but with a strict comparison and no ORDER BY, so today's day
     * is left out and the ids come in whatever order the database yields. In the example above,
     * only D3's id is returned.
     */
    public List<Long> getFollowingDays(){
        List<Long> days = new ArrayList<>();
        mToday = Format.DAY_FORMAT.format(new Date());

        String [] args = new String[]{mGlobalPrefs.getCurrentConventionString(), mToday};
        String rawQuery = "SELECT "+ DayDao.Properties.Id.columnName+" FROM days WHERE "+DayDao.Properties
                .Convention_id.columnName+" =? "+
                "AND "+DayDao.Properties.Day_date.columnName+" > ? "
;

        try {
            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(rawQuery,args);

            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{
                        days.add(cursor.getLong(0));
                    }while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "error while select current and following days from db");
        }
        return days;
    }


    /**
     * True only when a day with this id exists in the current convention.
     */
    public boolean dayExists(long dayId){
        return mDayDao.queryBuilder().where(
                DayDao.Properties.Id.eq(dayId),
                DayDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString())
        ).unique() != null;
    }

}
