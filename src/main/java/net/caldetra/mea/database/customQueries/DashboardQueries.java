/*
 * Builds the dashboard card list for the current convention from dashboard_items rows read with
 * raw SQL cursors, turns cards the user may not see into "empty" placeholders, then drops pairs of
 * adjacent placeholders. Logged-in users see visibility codes 0, 2 and 3 subject to per-item
 * user-group restrictions; signed-out users see codes 0 and 1. Deprecated sponsor and photo
 * queries also filter by the current convention. The session, the two DAOs and the preferences are
 * captured once in the constructor, which is public, so direct construction and getInstance behave
 * alike.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.DashboardItemsDao;
import net.caldetra.mea.model.greenDao.DashboardItemsHaveUserGroup;
import net.caldetra.mea.model.greenDao.DashboardItemsHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.SponsorDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;

import org.greenrobot.greendao.query.QueryBuilder;

public class DashboardQueries extends BaseQueries {
    private static final String TAG = "DashboardQueries";

    private DaoSession mDaoSession;
    private DashboardItemsDao mDashboardItemsDao;
    private DashboardItemsHaveUserGroupDao mDashboardItemsHaveUserGroupDao;
    private GlobalPreferences mGlobalPreferences;

    private static DashboardQueries sInstance;

    public static DashboardQueries getInstance() {
        if (sInstance == null) {
            sInstance = new DashboardQueries();
        }
        return sInstance;
    }

    public DashboardQueries() {
        mDaoSession = DatabaseController.getDaoSession();
        mDashboardItemsDao = mDaoSession.getDashboardItemsDao();
        mDashboardItemsHaveUserGroupDao = mDaoSession.getDashboardItemsHaveUserGroupDao();
        mGlobalPreferences = GlobalPreferences.getInstance();
    }

    /**
     * Method for getting all DashboardItems, from DB
     * Container is filled and returned.
     * Requirements are the filtering the Dashboard based on user group.
     * In addition, two following empty entries with consecutive sort values are both dropped,
     * so that no double spaces apply after each other.
     *
     * @return List of DashboardItems.
     */
    public List<DashboardItems> getDashboard() {
        List<DashboardItems> rawDashboard = new ArrayList<>();
        List<DashboardItems> dashboard = new ArrayList<>();

        if (UserManager.INSTANCE.isLoggedIn()) {
            List<Long> uGroups = new ArrayList<>();
            uGroups.addAll(getUserGroupsLong());

            // The LEFT OUTER JOIN keeps items without groups, and GROUP BY item id keeps one row
            // per item even with several linked groups. The cursor is read by position 0 to 5,
            // which relies on the dashboard_items columns coming first in SELECT *.
            String query = "SELECT * FROM dashboard_items" +
                    " LEFT OUTER JOIN DashboardItems_have_UserGroup" +
                    " ON dashboard_items." + DashboardItemsDao.Properties.DashboardItemId.columnName +
                    " = DashboardItems_have_UserGroup." +
                    DashboardItemsHaveUserGroupDao.Properties.DashboardItems_id.columnName;
            query = query + " WHERE dashboard_items." + DashboardItemsDao.Properties.Convention_id.columnName + " =? ";
            query = query + " GROUP BY dashboard_items." + DashboardItemsDao.Properties.DashboardItemId.columnName;
            query = query + " ORDER BY " + DashboardItemsDao.Properties.Sort.columnName;
            // Bound as a query argument for the single placeholder in the WHERE clause.
            String[] arguments = new String[]{mGlobalPreferences.getCurrentConventionString()};

            Cursor cursor = mDaoSession.getDatabase().rawQuery(query, arguments);

            if (cursor.moveToFirst()) {
                do {
                    DashboardItems dashItem = new DashboardItems();
                    dashItem.setDashboardItemId(cursor.getLong(0));

                    // position
                    dashItem.setSort(cursor.getInt(1));

                    // The session is attached before getHaveUserGroup so the item can load its
                    // group links through the DAO. An item with no links shows its real type; an
                    // item with links shows it only when the user belongs to one linked group; any
                    // other visibility code becomes "empty".
                    if (cursor.getInt(3) == 0 || cursor.getInt(3) == 2 || cursor.getInt(3) == 3) {
                        dashItem.__setDaoSession(mDaoSession);

                        if (dashItem.getHaveUserGroup() != null && !dashItem.getHaveUserGroup().isEmpty()) {
                            if (checkGroupsRestriction(dashItem.getHaveUserGroup(), uGroups)) {
                                dashItem.setType(cursor.getString(2));
                            } else {
                                dashItem.setType("empty");
                            }
                        } else {
                            dashItem.setType(cursor.getString(2));
                        }
                    } else {
                        dashItem.setType("empty");
                    }

                    // visibility
                    dashItem.setVisibility(cursor.getInt(3));

                    // Data and convention id are copied for every row, including "empty"
                    // placeholders, which keep their sort position.
                    dashItem.setData(cursor.getString(4));

                    // convention Id
                    dashItem.setConvention_id(cursor.getLong(5));

                    rawDashboard.add(dashItem);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } else {
            String[] arguments = new String[]{mGlobalPreferences.getCurrentConventionString()};
            String query = "SELECT * FROM dashboard_items" +
                    " WHERE " + DashboardItemsDao.Properties.Convention_id.columnName + " =? " +
                    "ORDER BY " + DashboardItemsDao.Properties.Sort.columnName;

            Cursor cursor = mDaoSession.getDatabase().rawQuery(query, arguments);
            if (cursor.moveToFirst()) {
                do {
                    DashboardItems dashItem = new DashboardItems();
                    dashItem.setDashboardItemId(cursor.getLong(0));

                    // position
                    dashItem.setSort(cursor.getInt(1));

                    // visibility
                    dashItem.setVisibility(cursor.getInt(3));

                    // helps to hide cards
                    if (dashItem.getVisibility() == 0 || dashItem.getVisibility() == 1) {
                        // Signed-out users see only visibility 0 and 1; other codes become "empty"
                        // placeholders that the pass below may remove.
                        dashItem.setType(cursor.getString(2));
                    } else {
                        dashItem.setType("empty");
                    }

                    // data
                    dashItem.setData(cursor.getString(4));

                    // convention Id
                    dashItem.setConvention_id(cursor.getLong(5));

                    rawDashboard.add(dashItem);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Remove unwanted empty rows from dashboard.
        if (!rawDashboard.isEmpty()) {
            // The first item is always kept, even when it is an empty placeholder.
            dashboard.add(rawDashboard.get(0));

            for (int i = 1; i < rawDashboard.size(); i++) {
                // A pair is dropped only when both entries are "empty" and their sort values
                // differ by exactly one; the last entry never starts a pair. Example: sorts 1
                // (text), 2, 3 and 4 all empty keeps 1, drops 2 and 3 (the extra i++ skips 3), and
                // keeps 4.
                if (i + 1 != rawDashboard.size() && rawDashboard.get(i).getType().equals("empty") && rawDashboard.get(i + 1).getType().equals("empty") && rawDashboard.get(i).getSort() + 1 == rawDashboard.get(i + 1).getSort()) {
                    // skip this entry and the following one
                    i++;
                } else {
                    dashboard.add(rawDashboard.get(i));
                }
            }
        }

        return dashboard;
    }

    /**
     * Method, which filters all Dashboard items, based on user groups.
     * Can be used to return or ignore the overall user restrictions for one dashboard item.
     */
    private boolean checkGroupsRestriction(List<DashboardItemsHaveUserGroup> hUser, List<Long> uGroups) {
        // True as soon as one linked group id is among the user's group ids; an empty link list
        // gives false.
        for (DashboardItemsHaveUserGroup uGroup : hUser) {
            if (uGroups.contains(uGroup.getUserGroup_id())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sponsors of the current convention whose picture is not the text "null"; a category of
     * "null" means all categories. Order "position" sorts by Sort, "random" uses SQLite RANDOM(),
     * and any other value leaves the order to the database.
     */
    @Deprecated
    public List<Sponsor> getSponsorList(String category, String order) {
        List<Sponsor> sponsorList = new ArrayList<>();
        SponsorDao sponsorDao = mDaoSession.getSponsorDao();
        QueryBuilder<Sponsor> qb = sponsorDao.queryBuilder();

        if (!category.equals("null")) {
            qb.where(SponsorDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()), SponsorDao.Properties.SponsorCategory_id.eq(category), SponsorDao.Properties.Pic.notEq("null"));
        } else {
            qb.where(SponsorDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()), SponsorDao.Properties.Pic.notEq("null"));
        }

        if (order.equals("position")) {
            qb.orderAsc(SponsorDao.Properties.Sort);
        } else if (order.equals("random")) {
            qb.orderRaw("RANDOM()");
        }

        sponsorList.addAll(qb.list());
        return sponsorList;

    }

    /**
     * Photos of the current convention; "position" sorts by photo id, "random" uses SQLite
     * RANDOM(), and any other value leaves the order to the database.
     */
    @Deprecated
    public List<Photo> getGalleryList(String order) {
        List<Photo> galleryList = new ArrayList<>();
        PhotoDao photoDao = mDaoSession.getPhotoDao();
        QueryBuilder<Photo> qb = photoDao.queryBuilder();
        qb.where(PhotoDao.Properties.Convention_id.eq(mGlobalPreferences.getCurrentConventionString()));

        if (order.equals("position")) {
            qb.orderAsc(PhotoDao.Properties.Id);
        } else if (order.equals("random")) {
            qb.orderRaw("RANDOM()");
        }
        galleryList.addAll(qb.list());
        return galleryList;

    }
}
