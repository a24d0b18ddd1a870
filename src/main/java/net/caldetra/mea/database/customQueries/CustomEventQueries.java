/*
 * Looks up one custom event by id within a convention through a lazily created singleton. The
 * one-argument form uses the current convention from the inherited mGlobalPrefs. The two-argument
 * form fetches the DAO from DatabaseController on every call, so it holds no state of its own.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

public class CustomEventQueries extends BaseQueries {

    private static final String TAG = CustomEventQueries.class.getSimpleName();
    private static CustomEventQueries instance = null;

    public static CustomEventQueries getInstance(){
        if (instance == null) {
            instance =  new CustomEventQueries();
        }
        return instance;
    }

    private CustomEventQueries(){

    }

    public CustomEvent getCustomEvent(long eId) {
        String curConvId = mGlobalPrefs.getCurrentConventionString();
        return getCustomEvent(eId, curConvId);
    }

    public CustomEvent getCustomEvent(long eId, String conventionId) {
        DaoSession daoSession = DatabaseController.getDaoSession();
        CustomEventDao eventDao = daoSession.getCustomEventDao();

        QueryBuilder<CustomEvent> csQb = eventDao.queryBuilder();
        // Both conditions are ANDed, so an id stored under another convention yields null from
        // unique rather than that event.
        csQb.where(CustomEventDao.Properties.Id.eq(eId), CustomEventDao.Properties.Convention_id.eq(conventionId));

        return csQb.build().unique();
    }
}
