/*
 * Reads a convention's navigation menu from SQLite, filtered by parent item and by what the
 * current user may see, and can delete a convention's whole menu. getBaseQueryCursor does the
 * shared work. It joins menu_items with MenuItems_have_UserGroup, builds one of two SQL variants
 * depending on whether UserManager reports a login, and returns a cursor sorted by the Sort
 * column. getMenu and the three label lookups walk that cursor, build MenuItems from fixed column
 * positions and close it. The count and delete methods use greenDAO query builders instead, and
 * all methods share the DaoSession and DAOs read once in the constructor.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.Const;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.MenuItems;
import net.caldetra.mea.model.greenDao.MenuItemsDao;
import net.caldetra.mea.model.greenDao.MenuItemsHaveUserGroupDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;

/**
 * Class designed to handle navigation menu queries ({@link MenuItems})
 */
public class MenuQueries extends BaseQueries {

    private static final String TAG = "MenuQueries";

    /**
     * Created lazily on the first getInstance call without synchronization; the constructor is
     * public, so further instances with their own DAO references can also exist.
     */
    private static MenuQueries sInstance;

    /**
     * Passing this as parentId restricts the query to top-level items (ParentId IS NULL) and binds
     * no parent argument.
     */
    private long NO_PARNET = -1;
    /**
     * Passing this as parentId adds no parent condition at all; any other value is bound as an
     * exact ParentId match.
     */
    private long ANY_PARENT = 0;

    private DaoSession mDaoSession;
    private MenuItemsDao mMenuItemsDao;
    private MenuItemsHaveUserGroupDao mMenuItemsHaveUserGroupDao;


    public static MenuQueries getInstance() {
        if (sInstance == null) {
            sInstance = new MenuQueries();
        }
        return sInstance;
    }

    /**
     * DatabaseController's session is read right away, so the database must be set up before the
     * first instance is built.
     */
    public MenuQueries() {
        mDaoSession = DatabaseController.getDaoSession();
        mMenuItemsDao = mDaoSession.getMenuItemsDao();
        mMenuItemsHaveUserGroupDao = mDaoSession.getMenuItemsHaveUserGroupDao();
    }

    /**
     * Since the UserGroup relation of the menu got a directly relation to the User-Groups of the convention:
     * Dont even load Menuitems, where user don't got rights to see
     */
    private Cursor getBaseQueryCursor(long conventionId, long parentId) {

        String finalQuery;
        String[] bindArgs;
        Cursor menuItemCursor;
        List<Long> userGroups = new ArrayList<>();

        // The size of this list fixes both the length of the bind array and the number of IN
        // placeholders below, so the two always grow together.
        userGroups.addAll(getUserGroupsLong());


        // Both strings start identical and get the same parent filter, but only one is run, chosen
        // by login state. The LEFT OUTER JOIN gives one row per group relation, and an item with
        // no relation appears once with NULL group columns.
        String baseMenuQueryLoggedIn = " SELECT * FROM menu_items LEFT OUTER JOIN MenuItems_have_UserGroup" +
                " ON menu_items." + MenuItemsDao.Properties.MenuItemId.columnName + " = " +
                "MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.MenuItems_id.columnName +
                " WHERE menu_items." + MenuItemsDao.Properties.Convention_id.columnName + " =? ";

        String baseMenuQuery = " SELECT * FROM menu_items LEFT OUTER JOIN MenuItems_have_UserGroup" +
                " ON menu_items." + MenuItemsDao.Properties.MenuItemId.columnName + " = " +
                "MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.MenuItems_id.columnName +
                " WHERE menu_items." + MenuItemsDao.Properties.Convention_id.columnName + " =? ";

        // Filter by parent id
        if (parentId != NO_PARNET && parentId != ANY_PARENT) {
            // This placeholder follows the convention placeholder, which is why parentId is always
            // bound second in the arrays below.
            baseMenuQuery += " AND menu_items." + MenuItemsDao.Properties.ParentId.columnName + " =? ";
            baseMenuQueryLoggedIn += " AND menu_items." + MenuItemsDao.Properties.ParentId.columnName + " =? ";
        } else if (parentId == NO_PARNET) {
            baseMenuQuery += " AND menu_items." + MenuItemsDao.Properties.ParentId.columnName + " IS NULL";
            baseMenuQueryLoggedIn += " AND menu_items." + MenuItemsDao.Properties.ParentId.columnName + " IS NULL";
        }

        // Set not logged in params
        if (!UserManager.INSTANCE.isLoggedIn()) {
            // Logged-out variant: no visibility filter, only the group filter. Example: parentId
            // -1 and groups [3] give bindArgs ["<convention>", "3"] for "... ParentId IS NULL AND
            // (UserGroup_id IN (?) OR UserGroup_id IS NULL)".
            int index = 0;
            if (parentId != NO_PARNET && parentId != ANY_PARENT) {
                bindArgs = new String[userGroups.size() + 2];
                bindArgs[index++] = String.valueOf(conventionId);
                bindArgs[index++] = String.valueOf(parentId);
            } else {
                bindArgs = new String[userGroups.size() + 1];
                bindArgs[index++] = String.valueOf(conventionId);
            }

            int usergroup_index = 0;
            // Fills the slots after the fixed arguments with the group ids in list order.
            for (int i = index; i < bindArgs.length; i++) {
                if (usergroup_index < userGroups.size() && userGroups.get(usergroup_index) != null) {
                    bindArgs[i] = String.valueOf(userGroups.get(usergroup_index));
                    usergroup_index++;
                }
            }

            // The outer parenthesis keeps the OR with IS NULL inside one condition, so it cannot
            // bypass the convention and parent conditions joined by AND.
            baseMenuQuery += " AND (MenuItems_have_UserGroup." +
                    MenuItemsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (";

            // One placeholder per user group
            for (Long userGroup : userGroups) {
                baseMenuQuery += "?,";
            }

            // Drops the comma after the last placeholder so the list reads "(?,?)" rather than
            // "(?,?,)".
            if (baseMenuQuery.endsWith(",")) {
                baseMenuQuery = baseMenuQuery.substring(0, baseMenuQuery.length() - 1);
            }

            // GROUP BY merges the join rows back to one per item. An item linked to groups 3 and
            // 9, seen by a user in group 3, passes on its group-3 row and is returned once.
            baseMenuQuery += ")" +
                    " OR MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL)" +
                    " GROUP BY menu_items." + MenuItemsDao.Properties.MenuItemId.columnName;

            finalQuery = baseMenuQuery + " ORDER BY " + MenuItemsDao.Properties.Sort.columnName;

            Log.errorDisabled("MENUUUU", finalQuery);

            for (String s : bindArgs) {
                Log.errorDisabled("MENUUUU", s);
            }

            // The caller owns the returned cursor and must close it, as every method below does.
            menuItemCursor = mDaoSession.getDatabase().rawQuery(finalQuery, bindArgs);


        } else { // Set logged in params

            // Visibility values shown to logged in users
            baseMenuQueryLoggedIn += " AND (menu_items." + MenuItemsDao.Properties.Visibility.columnName + " =? " +
                    " OR menu_items." + MenuItemsDao.Properties.Visibility.columnName + " =?" +
                    " OR menu_items." + MenuItemsDao.Properties.Visibility.columnName + "=?) ";

            baseMenuQueryLoggedIn += " AND (MenuItems_have_UserGroup." +
                    MenuItemsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN (";

            // Logged-in layout: convention, optional parent, three visibility values and -1 come
            // first, then the groups, hence the "+ 5 + 1" and "+ 4 + 1" sizes.
            int index = 0;
            if (parentId != NO_PARNET && parentId != ANY_PARENT) {
                bindArgs = new String[userGroups.size() + 5 + 1];
                bindArgs[index++] = String.valueOf(conventionId);
                bindArgs[index++] = String.valueOf(parentId);
                bindArgs[index++] = String.valueOf(Const.MENU_VISIBILITY_FOR_ALL);
                bindArgs[index++] = String.valueOf(Const.MENU_VISIBILITY_FOR_LOGGED_IN);
                bindArgs[index++] = String.valueOf(Const.MENU_VISIBILITY_FOR_GROUPS);
                // The -1 value sits before the group ids in the array, while its placeholder is
                // the last one in the IN list. Because IN ignores order, the list still holds the
                // same values: groups [3,9] give trailing args "-1","3","9" for IN (?,?,?).
                bindArgs[index++] = String.valueOf(-1);
            } else {
                bindArgs = new String[userGroups.size() + 4 + 1];
                bindArgs[index++] = String.valueOf(conventionId);
                bindArgs[index++] = String.valueOf(Const.MENU_VISIBILITY_FOR_ALL);
                bindArgs[index++] = String.valueOf(Const.MENU_VISIBILITY_FOR_LOGGED_IN);
                bindArgs[index++] = String.valueOf(Const.MENU_VISIBILITY_FOR_GROUPS);
                bindArgs[index++] = String.valueOf(-1);
            }


            // A placeholder is appended only when a group is bound, so the SQL and the array keep
            // the same number of group slots.
            int usergroup_index = 0;
            for (int i = index; i < bindArgs.length; i++) {
                if (usergroup_index < userGroups.size() && userGroups.get(usergroup_index) != null) {
                    baseMenuQueryLoggedIn += "?,";

                    bindArgs[i] = String.valueOf(userGroups.get(usergroup_index));
                    usergroup_index++;
                }
            }

            // Placeholder for the -1 group id
            baseMenuQueryLoggedIn += "?";

            if (baseMenuQueryLoggedIn.endsWith(",")) {
                baseMenuQueryLoggedIn = baseMenuQueryLoggedIn.substring(0, baseMenuQueryLoggedIn.length() - 1);
            }

            baseMenuQueryLoggedIn += ")" +
                    " OR MenuItems_have_UserGroup." + MenuItemsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL)" +
                    " GROUP BY menu_items." + MenuItemsDao.Properties.MenuItemId.columnName;


            finalQuery = baseMenuQueryLoggedIn + " ORDER BY " + MenuItemsDao.Properties.Sort.columnName;

            menuItemCursor = mDaoSession.getDatabase().rawQuery(finalQuery, bindArgs);

        }

        return menuItemCursor;

    }


    /**
     * Returns an empty list when nothing matches. Columns are read by position, and positions 0 to
     * 15 refer to menu_items because SELECT * lists that table first; any change to its column
     * order shifts every index here.
     */
    public List<MenuItems> getMenu(long conventionId, long parentId) {
        Cursor c = getBaseQueryCursor(conventionId, parentId);
        List<MenuItems> result = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                MenuItems menuItem = new MenuItems();
                menuItem.setMenuItemId(c.getLong(0));
                menuItem.setSort(c.getInt(1));
                menuItem.setKey(c.getString(2));
                menuItem.setType(c.getString(3));
                menuItem.setLabel(c.getString(4));
                menuItem.setVisibility(c.getInt(5));
                menuItem.setSrc(c.getString(6));
                menuItem.setExtern(c.getString(7));
                menuItem.setSession(c.getString(8));
                menuItem.setUrl(c.getString(9));
                menuItem.setIcon(c.getString(10));
                menuItem.setRelatedId(c.getLong(11));
                menuItem.setMultipleRelatedIds(c.getString(12));
                menuItem.setDisplay(c.getString(13));
                menuItem.setParentId(c.getLong(14));
                menuItem.setJson(c.getString(15));

                result.add(menuItem);

            } while (c.moveToNext());

        }
        c.close();

        return result;
    }

    /**
     * Returns the label of the first top-level item of the current convention, in Sort order,
     * whose key equals the given key and which the user may see; returns "" when none matches.
     */
    public String getMenuItemNameByKey(String key) {
        // Searches top-level items only. Items without a key are skipped, as in the deeplink
        // lookup.
        Cursor cursor = getBaseQueryCursor(GlobalPreferences.getInstance().getCurrentConventionLong(), NO_PARNET);
        List<MenuItems> menu = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                if (cursor.getString(2) != null && cursor.getString(2).equals(key)) {
                    MenuItems menuItem = new MenuItems();
                    menuItem.setMenuItemId(cursor.getLong(0));
                    menuItem.setSort(cursor.getInt(1));
                    menuItem.setKey(cursor.getString(2));
                    menuItem.setType(cursor.getString(3));
                    menuItem.setLabel(cursor.getString(4));
                    menuItem.setVisibility(cursor.getInt(5));
                    menuItem.setSrc(cursor.getString(6));
                    menuItem.setExtern(cursor.getString(7));
                    menuItem.setSession(cursor.getString(8));
                    menuItem.setUrl(cursor.getString(9));
                    menuItem.setIcon(cursor.getString(10));
                    menuItem.setRelatedId(cursor.getLong(11));
                    menuItem.setParentId(cursor.getLong(13));
                    menuItem.setMultipleRelatedIds(cursor.getString(12));
                    menuItem.setJson(cursor.getString(14));

                    menu.add(menuItem);
                }
            } while (cursor.moveToNext());

        }

        cursor.close();

        // Only the label of the first match is used, so the other fields set above serve only to
        // fill the list entries.
        if (menu.size() > 0) {
            return menu.get(0).getLabel();
        } else {
            return "";
        }
    }

    /**
     * Searches items under any parent and matches when the deep link contains the item key as a
     * substring; for example, key "news" matches deep link "news/5". The first such item in Sort
     * order wins.
     */
    public String getMenuItemNameByDeeplink(String deepLink) {
        Cursor cursor = getBaseQueryCursor(GlobalPreferences.getInstance().getCurrentConventionLong(), ANY_PARENT);
        List<MenuItems> menu = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(2) != null) {
                    if (deepLink.contains(cursor.getString(2))) {
                        MenuItems menuItem = new MenuItems();
                        menuItem.setMenuItemId(cursor.getLong(0));
                        menuItem.setSort(cursor.getInt(1));
                        menuItem.setKey(cursor.getString(2));
                        menuItem.setType(cursor.getString(3));
                        menuItem.setLabel(cursor.getString(4));
                        menuItem.setVisibility(cursor.getInt(5));
                        menuItem.setSrc(cursor.getString(6));
                        menuItem.setExtern(cursor.getString(7));
                        menuItem.setSession(cursor.getString(8));
                        menuItem.setUrl(cursor.getString(9));
                        menuItem.setIcon(cursor.getString(10));
                        menuItem.setRelatedId(cursor.getLong(11));
                        menuItem.setParentId(cursor.getLong(13));
                        menuItem.setMultipleRelatedIds(cursor.getString(12));
                        menuItem.setJson(cursor.getString(14));

                        menu.add(menuItem);

                    }
                }
            } while (cursor.moveToNext());

        }

        cursor.close();

        if (menu.size() > 0) {
            return menu.get(0).getLabel();
        } else {
            return "";
        }
    }

    /**
     * Searches items under any parent; a row matches only if its key equals the given key and its
     * RelatedId (column 11) equals id.
     */
    public String getMenuItemNameByKeyAndId(String key, long id) {
        Cursor cursor = getBaseQueryCursor(GlobalPreferences.getInstance().getCurrentConventionLong(), ANY_PARENT);
        List<MenuItems> menu = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                if (cursor.getString(2) != null && cursor.getString(2).equals(key) && cursor.getLong(11) == id) {
                    MenuItems menuItem = new MenuItems();
                    menuItem.setMenuItemId(cursor.getLong(0));
                    menuItem.setSort(cursor.getInt(1));
                    menuItem.setKey(cursor.getString(2));
                    menuItem.setType(cursor.getString(3));
                    menuItem.setLabel(cursor.getString(4));
                    menuItem.setVisibility(cursor.getInt(5));
                    menuItem.setSrc(cursor.getString(6));
                    menuItem.setExtern(cursor.getString(7));
                    menuItem.setSession(cursor.getString(8));
                    menuItem.setUrl(cursor.getString(9));
                    menuItem.setIcon(cursor.getString(10));
                    menuItem.setRelatedId(cursor.getLong(11));
                    menuItem.setParentId(cursor.getLong(13));
                    menuItem.setMultipleRelatedIds(cursor.getString(12));
                    menuItem.setJson(cursor.getString(14));

                    menu.add(menuItem);
                }
            } while (cursor.moveToNext());

        }

        cursor.close();

        if (menu.size() > 0) {
            return menu.get(0).getLabel();
        } else {
            return "";
        }
    }

    /**
     * Loads every matching entity and counts the list rather than running a COUNT query.
     */
    public int getMenuItemCount(long conventionId) {
        return mMenuItemsDao.queryBuilder()
                .where(MenuItemsDao.Properties.Convention_id.eq(conventionId))
                .build().list().size();
    }

    private boolean isMenuDataAvailable(long conventionId) {
        return getMenuItemCount(conventionId) != 0;
    }

    /**
     * Deletes all menu items of the given convention and their user group relations
     */
    public void deleteMenuItemsForConvention(long conventionId) {
        // Skips both deletes when the convention has no menu items, so existing relation rows are
        // then left untouched.
        if (isMenuDataAvailable(conventionId)) {

            Log.logDebug(TAG, "delete existing menu");

            // Relation rows are removed first, then the items, both selected by convention id.
            // executeDeleteWithoutDetachingEntities runs the SQL delete without evicting entities
            // already cached in the session.
            mMenuItemsHaveUserGroupDao.queryBuilder()
                    .where(MenuItemsHaveUserGroupDao.Properties.Convention_id.eq(conventionId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            mMenuItemsDao.queryBuilder()
                    .where(MenuItemsDao.Properties.Convention_id.eq(conventionId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

        }
    }
}
