/*
 * Reads map layers and points of interest from the greenDAO database through a shared instance.
 * Every query is limited to the convention currently stored in GlobalPreferences.
 */
package net.caldetra.mea.database.customQueries;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Poi;
import net.caldetra.mea.model.greenDao.PoiDao;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.model.greenDao.PoiLayerDao;
import net.caldetra.mea.settings.GlobalPreferences;

import org.greenrobot.greendao.query.QueryBuilder;

public class PoiQueries extends BaseQueries{

    private static PoiQueries sIntance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PoiQueries getInstance(){
        if(sIntance == null){
            sIntance = new PoiQueries();
        }

        return sIntance;
    }

    /**
     * Returns the current convention's layers ordered by Position. A null or empty ids list
     * returns all of them. Otherwise only the listed layers are returned, because the second
     * where() is combined with the first by AND.
     */
    public List<PoiLayer> getPoiLayerList(List<Long> ids){
        QueryBuilder<PoiLayer> layerQueryBuilder = DatabaseController.getDaoSession().getPoiLayerDao().queryBuilder();

        layerQueryBuilder.where(PoiLayerDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));

        if (ids != null && ids.size() > 0){
            layerQueryBuilder.where(PoiLayerDao.Properties.Id.in(ids));
        }

        layerQueryBuilder.orderAsc(PoiLayerDao.Properties.Position);

        return layerQueryBuilder.list();
    }

    /**
     * Returns the POIs of one layer in the current convention, ordered by Position; the result is
     * empty when the layer has none.
     */
    public List<Poi> getPoiForLayer(long layerId){
        List<Poi> poiList;

        QueryBuilder<Poi> mPoiQueryBuilder = DatabaseController.getDaoSession().getPoiDao().queryBuilder();
        poiList = mPoiQueryBuilder.where(
                PoiDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                PoiDao.Properties.PoiLayer_id.eq(layerId)).orderAsc(PoiDao.Properties.Position).list();

        return poiList;
    }


    /**
     * A POI counts as present only if its id, its layer and the current convention all match.
     */
    public boolean doesPoiExist(long layerId, long poiId){
        QueryBuilder<Poi> mPoiQueryBuilder = DatabaseController.getDaoSession().getPoiDao().queryBuilder();
        // if count > 0 --> POI exists
        return mPoiQueryBuilder.where(
                PoiDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                PoiDao.Properties.PoiLayer_id.eq(layerId),
                PoiDao.Properties.Id.eq(poiId)).count() > 0;
    }

    /**
     * The POI must exist in the current convention. Otherwise unique() returns null and the
     * dereference below throws. unique() also throws when several rows match.
     */
    public long getLayerIdForPoi(long poiId){
        QueryBuilder<Poi> poiQueryBuilder = DatabaseController.getDaoSession().getPoiDao().queryBuilder();
        Poi singlePoi = poiQueryBuilder.where(
                PoiDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                PoiDao.Properties.Id.eq(poiId)).unique();
        return singlePoi.getPoiLayer_id();
    }

}
