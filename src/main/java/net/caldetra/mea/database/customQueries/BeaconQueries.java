/*
 * Reads beacon regions and the context hints that a beacon enter or leave event should show.
 * getRegionContextHints joins hints with their user-group links. It keeps hints for the region and
 * event type that are valid now and are either unrestricted or assigned to one of the viewer's
 * groups from BaseQueries. It then drops hints whose cooldown has not yet run out.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.BeaconRegionDao;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.model.greenDao.ContextHintHaveUserGroupDao;
import net.caldetra.mea.model.refac.beacon.BeaconTracking;

public class BeaconQueries extends BaseQueries {
    private final static String TAG = BeaconQueries.class.getSimpleName();

    private static BeaconQueries instance;

    public static BeaconQueries getInstance() {
        if (instance == null) {
            instance = new BeaconQueries();
        }
        return instance;
    }

    private BeaconQueries() {
        super();
    }

    public List<BeaconRegion> getAllRegions() {
        return DatabaseController.getDaoSession().getBeaconRegionDao().loadAll();
    }

    public BeaconRegion getRegion(String mUuid, int mMinor, int mMajor) {
        // The UUID is matched with LIKE rather than equality, so SQLite compares its ASCII letters
        // case-insensitively. greenDAO's unique returns null when no region matches and throws
        // when more than one does.
        return DatabaseController.getDaoSession().getBeaconRegionDao().queryBuilder()
                .where(BeaconRegionDao.Properties.Uuid.like(mUuid)
                        , BeaconRegionDao.Properties.Minor.eq(mMinor)
                        , BeaconRegionDao.Properties.Major.eq(mMajor)).unique();
    }

    /**
     * @param regionId         id of the region
     * @param trackingEventType enter or leave event type
     * @return list of ContextHints
     */
    public List<ContextHint> getRegionContextHints(long regionId, BeaconTracking.Type trackingEventType) {
        List<ContextHint> contextHints = new ArrayList<>();

        long currentTimeStamp = System.currentTimeMillis();

        // The LEFT OUTER JOIN keeps hints that have no group row. Their UserGroup_id is NULL,
        // which the last condition accepts as visible to everyone; linked hints need a group in
        // the viewer's list.
        String contextHintQuery = "SELECT * FROM " + "CONTEXT_HINT" +
                " LEFT OUTER JOIN "+"ContextHint_have_UserGroup" +  " ON "+ "CONTEXT_HINT"+"."+ContextHintDao.Properties.Id.columnName +  " = "+"ContextHint_have_UserGroup" +"."+ContextHintHaveUserGroupDao.Properties.ContextHint_id.columnName+
                " WHERE "+"CONTEXT_HINT"+ "." + ContextHintDao.Properties.RegionID.columnName+" =?" +
                " AND "+"CONTEXT_HINT"+"."+ContextHintDao.Properties.Exit.columnName+" =?" +
                " AND "+"CONTEXT_HINT"+"."+ContextHintDao.Properties.Start.columnName+" <=?" +
                " AND "+"CONTEXT_HINT"+"."+ContextHintDao.Properties.End.columnName+" >=?" +
                " AND ("+"ContextHint_have_UserGroup" +"."+ContextHintHaveUserGroupDao.Properties.UserGroup_id.columnName+" IN ("+getUserGroupsForQueries()+") OR "+
                        "ContextHint_have_UserGroup" +"."+ContextHintHaveUserGroupDao.Properties.UserGroup_id.columnName+" IS NULL)";

        String regionIdStr = String.valueOf(regionId);
        // Exit is stored as 1 for leave hints and 0 for enter hints, so a LEAVE event selects exit
        // hints. One millisecond timestamp fills both bounds, keeping only hints with Start ≤ now
        // ≤ End.
        String enterTypeStr = String.valueOf(trackingEventType == BeaconTracking.Type.LEAVE ? "1" : "0" );
        String ts = String.valueOf(currentTimeStamp);
        Cursor c = DatabaseController.getDaoSession()
                .getDatabase()
                .rawQuery(contextHintQuery, new String[] {regionIdStr, enterTypeStr, ts, ts} );
        if (null != c && !c.isClosed() && c.moveToFirst()) {
            do {
                // Columns are read by the DAO property ordinals. This works because SELECT * lists
                // the CONTEXT_HINT columns first, in table order, ahead of the joined columns.
                ContextHint currentContextHint = new ContextHint();
                currentContextHint.__setDaoSession(DatabaseController.getDaoSession());
                currentContextHint.setConvention_id(c.getLong(ContextHintDao.Properties.Convention_id.ordinal));
                currentContextHint.setId(c.getLong(ContextHintDao.Properties.Id.ordinal));
                currentContextHint.setCooldown(c.getInt(ContextHintDao.Properties.Cooldown.ordinal));
                currentContextHint.setStart(c.getLong(ContextHintDao.Properties.Start.ordinal));
                currentContextHint.setEnd(c.getLong(ContextHintDao.Properties.End.ordinal));
                // Booleans are stored as integers, and only 1 counts as true.
                currentContextHint.setExit(c.getInt(ContextHintDao.Properties.Exit.ordinal) == 1);
                currentContextHint.setSticky(c.getInt(ContextHintDao.Properties.Sticky.ordinal) == 1);
                currentContextHint.setLast_access_ts(c.getLong(ContextHintDao.Properties.Last_access_ts.ordinal));
                currentContextHint.setRegionID(c.getLong(ContextHintDao.Properties.RegionID.ordinal));
                currentContextHint.setTarget(c.getString(ContextHintDao.Properties.Target.ordinal));
                currentContextHint.setTeaser(c.getString(ContextHintDao.Properties.Teaser.ordinal));

                if (validCoolDown(currentContextHint)) {
                    contextHints.add(currentContextHint);
                }
            } while (c.moveToNext());
        }

        if (null != c) {
            c.close();
        }

        return contextHints;
    }

    /**
     * @param contextHint
     * @return true: if there was no last access, no cooldown or the cooldown has expired,
     * false if cooldownIsActive
     */
    private boolean validCoolDown(ContextHint contextHint) {
        // Cooldown is in seconds and last access in milliseconds, so the cooldown is scaled by
        // 1000. Example: last access 10,000 with cooldown 30 becomes valid once the current time
        // passes 40,000. A missing last access or a zero cooldown is valid at once; a negative
        // cooldown never is.
        boolean validCoolDownpariod = false;
        long currentTimeStamp = System.currentTimeMillis();
        if (contextHint.getLast_access_ts() == null
                || contextHint.getCooldown().intValue() == 0) {
            validCoolDownpariod = true;
        } else if (contextHint.getLast_access_ts() != null &&
                contextHint.getCooldown().intValue() > 0 &&
                (contextHint.getLast_access_ts() + (contextHint.getCooldown().intValue() * 1000)) < currentTimeStamp) {
            validCoolDownpariod = true;
        }
        return validCoolDownpariod;
    }
}
