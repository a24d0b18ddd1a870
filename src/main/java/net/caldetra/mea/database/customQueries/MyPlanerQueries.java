/*
 * Counts the entries of the current convention's personal planner: blocks flagged InPlaner plus
 * every custom event of that convention, using DAOs set up when the singleton is first created.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.settings.GlobalPreferences;

public class MyPlanerQueries extends BaseQueries {

    private static final String TAG = "MyPlanerQueries";

    private static MyPlanerQueries sInstance;

    /**
     * These static DAOs are assigned only in the private constructor, so they stay null until
     * getInstance has run once.
     */
    private static CustomEventDao sCustomEventDao;
    private static BlockDao sBlockDao;

    public static MyPlanerQueries getInstance() {
        if (sInstance == null) {
            sInstance = new MyPlanerQueries();
        }
        return sInstance;
    }

    private MyPlanerQueries() {
        sCustomEventDao = DatabaseController.getDaoSession().getCustomEventDao();
        sBlockDao = DatabaseController.getDaoSession().getBlockDao();
    }

    public int getMyPlanerCount() {
        // Each count is a long cast to int before adding. For example, 3 planner blocks and 2
        // custom events give 5.
        return (int) sBlockDao.queryBuilder()
                .where(BlockDao.Properties.InPlaner.eq(true)
                        , BlockDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()))
                .count()
                + (int) sCustomEventDao.queryBuilder()
                .where(CustomEventDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()))
                .count();
    }
}
