/*
 * Manages the Instances table of the market database. Instances with a LastAccess value count as
 * private, and never-accessed ones with PublicAccess set count as public. Searches and listings
 * split along that rule, and setLastAccess moves an instance from the public side to the private
 * side. Both import paths merge each incoming row with the stored row of the same id. A full-list
 * import also deletes stored ids picked by Utils.getDifferencesListLong before one insertOrReplace
 * transaction.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.marketDao.DaoSession;
import net.caldetra.mea.model.marketDao.Instances;
import net.caldetra.mea.model.marketDao.InstancesDao;
import net.caldetra.mea.model.refac.market.Instance;
import net.caldetra.mea.util.Utils;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstanceQueries extends BaseQueries {

    /**
     * volatile so that other threads see the fully built object written by the double-checked
     * creation in get().
     */
    private volatile static InstanceQueries instance;
    private final static String TAG = InstanceQueries.class.getSimpleName();

    private DaoSession marketSession;
    private InstancesDao instancesDao;

    /**
     * The constructor reads DatabaseController.getMarketDbSession(), so the market session must
     * exist before the first call to get().
     */
    public static synchronized InstanceQueries get() {
        if (instance == null) {
            synchronized (Controller.class) {
                if (instance == null) {
                    instance = new InstanceQueries();
                }
            }
        }
        return instance;
    }

    private InstanceQueries() {
        marketSession = DatabaseController.getMarketDbSession();

        instancesDao = marketSession.getInstancesDao();
    }

    /**
     * Stores the current time in milliseconds as LastAccess for the row with this id. From then on
     * the instance matches the private queries (LastAccess not null) and no longer matches the
     * public ones (LastAccess null).
     */
    public void setLastAccess(long instancesId) {
        long now = System.currentTimeMillis();

        String sql = "UPDATE " + "INSTANCES" + " SET " + InstancesDao.Properties.LastAccess.columnName + "=? " +
                "WHERE " + InstancesDao.Properties.Id.columnName + " =?";

        Database db = marketSession.getDatabase();

        Cursor cursor = db.rawQuery(sql, new String[]{ String.valueOf(now), String.valueOf(instancesId) });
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
     * Builds a display list that mixes header strings and Instances, with private matches first
     * and then public ones. A header is added only when its section has matches. For example, two
     * private matches and no public ones give [my_events text, instance, instance]. The strings
     * come from Controller's current activity, so one must be set.
     */
    public List<Object> searchInstance(String instanceSearched){
        List<Instances> privateInstances = searchPrivate(instanceSearched);
        List<Instances> publicInstances = searchPublic(instanceSearched);
        List<Object> instancesIncludingDivider = new ArrayList<>();

        if (privateInstances.size() > 0) {
            instancesIncludingDivider.add(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.my_events));
            instancesIncludingDivider.addAll(privateInstances);
        }

        if (publicInstances.size() > 0) {
            instancesIncludingDivider.add(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.public_events));
            instancesIncludingDivider.addAll(publicInstances);
        }

        return instancesIncludingDivider;
    }

    /**
     * Matches the text anywhere in the name or description, because it is wrapped in % on both
     * sides, so % or _ in the input act as LIKE wildcards. Also requires PublicAccess = 1 and no
     * LastAccess, and sorts by name.
     */
    private List<Instances> searchPublic(String instanceSearched){
        QueryBuilder queryBuilder = instancesDao.queryBuilder();
        queryBuilder.where(queryBuilder.or(InstancesDao.Properties.Name.like("%" + instanceSearched + "%"),
                            InstancesDao.Properties.Desc.like("%" + instanceSearched + "%")),
                            InstancesDao.Properties.PublicAccess.eq(1),
                            InstancesDao.Properties.LastAccess.isNull());

        return queryBuilder.orderAsc(InstancesDao.Properties.Name).list();
    }

    /**
     * There is no PublicAccess filter, so a public instance that has been accessed shows up here,
     * sorted most recent first. The LastAccess conditions keep any instance in only one of the two
     * searches.
     */
    private List<Instances> searchPrivate(String instanceSearched){
        QueryBuilder queryBuilder = instancesDao.queryBuilder();
        queryBuilder.where(queryBuilder.or(InstancesDao.Properties.Name.like("%" + instanceSearched + "%"),
                                            InstancesDao.Properties.Desc.like("%" + instanceSearched + "%")),
                                            InstancesDao.Properties.LastAccess.isNotNull());
        return queryBuilder.orderDesc(InstancesDao.Properties.LastAccess).list();
    }

    /**
     * greenDAO's unique() returns null when no row has this code.
     */
    public Instances getInstanceByCode(String code){
        return instancesDao.queryBuilder().where(InstancesDao.Properties.Code.eq(code)).unique();
    }

    public List<Instances> getPublicInstance(){
        return instancesDao.queryBuilder().where(InstancesDao.Properties.PublicAccess.eq(1),
                                                InstancesDao.Properties.LastAccess.isNull())
                                                    .orderAsc(InstancesDao.Properties.Name).list();
    }

    public List<Instances> getPrivateInstances(){
        return instancesDao.queryBuilder().where(InstancesDao.Properties.LastAccess.isNotNull())
                                                .orderDesc(InstancesDao.Properties.LastAccess).list();
    }

    /**
     * Unlike getPrivateInstances, this also requires PublicAccess = 0. It sorts by LastAccess
     * newest first, with the name breaking ties.
     */
    public List<Instances> getInstances(){
        return instancesDao.queryBuilder().where(InstancesDao.Properties.PublicAccess.eq(0),
                                                    InstancesDao.Properties.LastAccess.isNotNull())
                                                        .orderDesc(InstancesDao.Properties.LastAccess)
                                                            .orderAsc(InstancesDao.Properties.Name).list();
    }

    /**
     * Primary-key lookup that returns null when the id is not stored. The other methods use it to
     * read the stored row before merging.
     */
    public Instances getInstant(long id){
        return instancesDao.queryBuilder().where(InstancesDao.Properties.Id.eq(id)).unique();
    }

    /**
     * False both when the row is missing and when its PublicAccess column is null.
     */
    public boolean hasPublicAccess(long instanceId) {
        Instances instances = getInstant(instanceId);
        if (instances != null && instances.getPublicAccess() != null)
            return instances.getPublicAccess();
        return false;
    }

    /**
     * An instance counts as redeemed here when its stored row has a URL that Utils.hasContent
     * accepts.
     */
    public boolean isRedeemed(long instanceId) {
        Instances instances = getInstant(instanceId);
        return instances != null && Utils.hasContent(instances.getUrl());
    }

    /**
     * With singleEntry only the first element is merged and upserted, and nothing is deleted; an
     * empty list makes get(0) throw. Otherwise every element is merged first, while the stored
     * rows are still present, so their LastAccess and URL can be carried over. Only then are the
     * stale ids deleted and all merged rows written in one transaction.
     */
    public void importInstances(ArrayList<Instance> instances, boolean singleEntry) {
        List<Instances> toImport = new ArrayList<>();
        InstancesDao dao = DatabaseController.marketDbSession.getInstancesDao();
        if (singleEntry) {
            Instances instance = modifyInstance(instances.get(0), true);
            toImport.add(instance);

        } else {
            List<Long> allInstancesIds = new ArrayList<>();
            List<Instances> allInstances = dao.loadAll();
            for (Instances inst : allInstances) {
                allInstancesIds.add(inst.getId());
            }

            List<Long> importedInstanceIds = new ArrayList<>();
            for (Instance inst : instances) {
                Instances instance = modifyInstance(inst, false);
                importedInstanceIds.add(instance.getId());
                toImport.add(instance);
            }

            List<Long> instanceIdsToDelete = new ArrayList<>();
            // The difference between the imported ids and the stored ids gives the rows to remove,
            // so instances the new list no longer contains disappear locally.
            instanceIdsToDelete.addAll(Utils.getDifferencesListLong(importedInstanceIds, allInstancesIds, "Instances"));

            QueryBuilder<Instances> instances_set = dao.queryBuilder();
            // The delete runs as SQL without detaching entities, so Instances objects already
            // cached in the session's identity scope stay attached.
            instances_set.where(InstancesDao.Properties.Id.in(instanceIdsToDelete))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        dao.insertOrReplaceInTx(toImport);
    }

    /**
     * Always keeps the stored LastAccess, so a re-import does not turn a private instance back
     * into a public one. A single-entry import also keeps the stored PublicAccess. A list import
     * keeps a stored non-empty URL when the incoming URL is empty, so isRedeemed stays true.
     */
    private Instances modifyInstance(Instance inst, boolean singleEntry) {
        Instances instance = inst.createDbEntity();
        Instances storedInstance = getInstant(instance.getId());
        if (storedInstance != null) {
            instance.setLastAccess(storedInstance.getLastAccess());
            if (singleEntry) instance.setPublicAccess(storedInstance.getPublicAccess());
            if (!singleEntry && !Utils.hasContent(instance.getUrl()) && Utils.hasContent(storedInstance.getUrl()))
                instance.setUrl(storedInstance.getUrl());
        }
        return instance;
    }

    /**
     * Follows the same flow as the list-based import, but parses a JSON object for singleEntry and
     * a JSON array otherwise. A JSONException thrown while reading the text or an array element is
     * caught and printed. Deletion and insert come after the loop, so nothing is written in that
     * case.
     */
    public void importInstances(String instancesJson, boolean singleEntry) {
        try {
            List<Instances> toImport = new ArrayList<>();
            InstancesDao dao = DatabaseController.marketDbSession.getInstancesDao();
            if(singleEntry){
                Instances instance = parseJsonInstance(new JSONObject(instancesJson), true);
                toImport.add(instance);

            } else {
                List<Long> allInstancesIds = new ArrayList<>();
                List<Instances> allInstances = dao.loadAll();
                for(Instances inst : allInstances){
                    allInstancesIds.add(inst.getId());
                }

                JSONArray instances = new JSONArray(instancesJson);

                List<Long> importedInstanceIds = new ArrayList<>();
                for(int i = 0; i < instances.length(); i++){
                    JSONObject instanceJson = instances.getJSONObject(i);
                    Instances instance = parseJsonInstance(instanceJson, false);
                    importedInstanceIds.add(instance.getId());
                    toImport.add(instance);
                }

                List<Long> instanceIdsToDelete = new ArrayList<>();
                instanceIdsToDelete.addAll(Utils.getDifferencesListLong(importedInstanceIds, allInstancesIds, "Instances"));

                QueryBuilder<Instances> instances_set = dao.queryBuilder();
                instances_set.where(InstancesDao.Properties.Id.in(instanceIdsToDelete))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
            dao.insertOrReplaceInTx(toImport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing text fields become the empty string through optString. If "id" is missing, getLong
     * throws, the catch prints it, and an entity with no id or other fields is returned.
     */
    private Instances parseJsonInstance(JSONObject instanceJson, boolean singleEntry) {
        Instances instance = new Instances();

        try {
            instance.setId(instanceJson.getLong("id"));

            Instances storedInstance = getInstant(instance.getId());

            instance.setIcon(instanceJson.optString("icon"));
            instance.setCode(instanceJson.optString("code"));
            // Only the exact value "yes" gives public access; a missing key falls back to "no" and
            // so to false.
            instance.setPublicAccess(instanceJson.optString("public", "no").equals("yes"));
            instance.setDesc(instanceJson.optString("description"));
            instance.setName(instanceJson.optString("name"));
            instance.setUrl(instanceJson.optString("url"));

            if(storedInstance != null) {

                instance.setLastAccess(storedInstance.getLastAccess());

                if(singleEntry){
                    instance.setPublicAccess(storedInstance.getPublicAccess());
                }

                if (!singleEntry && !Utils.hasContent(instance.getUrl()) && Utils.hasContent(storedInstance.getUrl())){
                    instance.setUrl(storedInstance.getUrl());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return instance;
    }
}
