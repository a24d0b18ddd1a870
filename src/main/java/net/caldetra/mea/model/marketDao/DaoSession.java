/*
 * Builds greenDAO's session for the INSTANCES table. The constructor clones the shared config for
 * InstancesDao, gives the clone an identity scope of the requested type, creates the DAO on it and
 * registers it for the Instances entity, so clear() empties only this session's cache.
 */
package net.caldetra.mea.model.marketDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;


/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig instancesDaoConfig;

    private final InstancesDao instancesDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session instead
        // of attaching it to the shared config from the map.
        instancesDaoConfig = daoConfigMap.get(InstancesDao.class).clone();
        instancesDaoConfig.initIdentityScope(type);

        instancesDao = new InstancesDao(instancesDaoConfig, this);

        registerDao(Instances.class, instancesDao);
    }
    
    public void clear() {
        instancesDaoConfig.clearIdentityScope();
    }

    public InstancesDao getInstancesDao() {
        return instancesDao;
    }

}
