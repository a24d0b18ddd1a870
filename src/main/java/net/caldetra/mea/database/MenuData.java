/*
 * Replaces a convention's stored menu with the one in a server JSON payload. importMenu first
 * compares the payload timestamp with the saved one and stops early when they match. Otherwise it
 * stores the menu colors, deletes the convention's menu items and walks the "entries" tree
 * recursively, writing each level as a batch of items plus user-group links. Each helper that
 * fails clears the shared static timestamp, so an empty timestamp is saved and the same payload is
 * not taken as already imported next time. If the main menu screen exists, it is rebuilt on the UI
 * thread afterwards.
 */
package net.caldetra.mea.database;

import android.graphics.Color;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.MenuQueries;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.MenuItems;
import net.caldetra.mea.model.greenDao.MenuItemsDao;
import net.caldetra.mea.model.greenDao.MenuItemsHaveUserGroup;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.greenrobot.greendao.query.Query;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenuData {
    private static MenuData sInstance;

    private static final String TAG = "Menu Import";
    private static DaoSession sDaoSession;
    private static Random sRandom;
    private static GlobalPreferences sMenuPreferences;
    /**
     * Convention of the running import; it is copied into every color row, menu item and group
     * link that the import writes.
     */
    private static long sConventionId;
    /**
     * Timestamp saved at the end of importMenu. It is taken from the payload and reset to empty by
     * any step that fails.
     */
    private static String sTimestamp;
    /**
     * Start time of the current import, used only for the elapsed-time log lines.
     */
    private static long sImportStart;

    /**
     * Creates the single instance on the first call; creating it also fills the static DAO
     * session, random generator and preferences that the import methods rely on.
     */
    public static MenuData getInstance() {
        if (sInstance == null) {
            sInstance = new MenuData();
        }

        return sInstance;
    }

    /**
     * Assigns static fields, so every new MenuData replaces the session, generator and preferences
     * seen by all instances.
     */
    public MenuData() {
        sDaoSession = DatabaseController.getDaoSession();
        sRandom = new Random();
        sMenuPreferences = GlobalPreferences.getInstance();
    }

    /**
     * Returns false only when the payload timestamp equals the saved one and nothing was touched.
     * In every other case, including a caught failure, it saves the timestamp and returns true.
     */
    public boolean importMenu(JSONObject itemJson, Long conventionId) {
        Sentry.addBreadcrumb("Imports", "import menu " + conventionId);

        sImportStart = System.currentTimeMillis();

        Log.logDebug(TAG, "-------------start menu import----------------");

        sConventionId = conventionId;

        try {
            // Cleared first, so a payload without a usable timestamp ends up saving an empty one.
            sTimestamp = "";
            if (itemJson.has("timestamp") && itemJson.optString("timestamp", null) != null
                    && !itemJson.getString("timestamp").isEmpty()) {
                // For example, saved "A" and payload "A" skips the import; saved "A" and payload
                // "B" imports and later saves "B".
                if (sMenuPreferences.getMenuTimestamp().equals(itemJson.getString("timestamp"))) {
                    Log.logDebug(TAG, " no update since last import : elapsed time " + String.valueOf(System.currentTimeMillis() - sImportStart));
                    return false;
                }
                sTimestamp = itemJson.getString("timestamp");
            }

            // Colors are written before the items. A missing "appearance" or "entries" object
            // throws into the outer catch before any stored item is deleted.
            importMenuAppearance(itemJson.getJSONObject("appearance"));

            JSONArray menuData = itemJson.getJSONArray("entries");

            // The convention's old items are removed before the new tree is written, so the import
            // replaces the menu rather than merging into it.
            MenuQueries.getInstance().deleteMenuItemsForConvention(sConventionId);

            // -1 marks the top level, whose items get no parent id.
            insertMenuGreenDao(menuData, -1);

            // The menu is rebuilt only when a convention is selected and the main menu fragment
            // has been created; the work is posted to the UI thread because it touches views.
            if (GlobalPreferences.getInstance().getCurrentConventionLong() != null) {
                if(MainMenuFragment.isMainMenuFragmentInitialized()){
                    Utils.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The old menu is torn down and the fragment reset before setupMenu
                            // reads the newly stored items.
                            MainMenuFragment.getInstance().resetMenu();
                            MainMenuFragment.reset();
                            MainMenuFragment.getInstance().setupMenu();
                        }
                    });
                }
            }

        } catch (Exception e) {
            // An empty timestamp is saved on failure, so the same payload is imported again on the
            // next call.
            sTimestamp = "";
            Log.e(TAG, "error during menu import");

        }

        sMenuPreferences.setMenuTimestamp(sTimestamp, String.valueOf(sConventionId));
        Log.logDebug(TAG, " end of menu import : elapsed time " + (String.valueOf((System.currentTimeMillis() - sImportStart))));

        return true;
    }

    /**
     * Builds seven named color rows for the convention and writes them in one insertOrReplace
     * transaction, then has MeaColor reload the main-menu colors. Absent keys use the fixed hex
     * fallbacks, except the active text color, which falls back to the corporate background color.
     * If any value fails to parse, the whole set is abandoned, nothing is written and the
     * timestamp is cleared.
     */
    private void importMenuAppearance(JSONObject appearance) {
        Colors tempColor;

        try {
            List<Colors> colorsList = new ArrayList<>();
            ColorsDao colorsDao = DatabaseController.getDaoSession().getColorsDao();

            String activeTextColorString = appearance.optString("active_text_color", "");
            int activeTextColor;

            if (!activeTextColorString.isEmpty()) {
                activeTextColor = Color.parseColor(activeTextColorString);
            } else {
                activeTextColor = MeaColor.getInstance().getCorporateBackgroundColor();
            }

            tempColor = new Colors(null, "menu_background_color", Color.parseColor(appearance.optString("background_color", "#ffffff")), sConventionId);
            colorsList.add(tempColor);

            tempColor = new Colors(null, "menu_text_color", Color.parseColor(appearance.optString("text_color", "#000000")), sConventionId);
            colorsList.add(tempColor);

            tempColor = new Colors(null, "menu_dropdown_bg_color", Color.parseColor(appearance.optString("dropdown_background_color", "#ceced0")), sConventionId);
            colorsList.add(tempColor);

            tempColor = new Colors(null, "menu_active_background_color", Color.parseColor(appearance.optString("active_background_color", "#ceced0")), sConventionId);
            colorsList.add(tempColor);

            tempColor = new Colors(null, "menu_active_text_color", activeTextColor, sConventionId);
            colorsList.add(tempColor);

            tempColor = new Colors(null, "menu_indicator_color", Color.parseColor(appearance.optString("indicator_color", "")), sConventionId);
            colorsList.add(tempColor);

            tempColor = new Colors(null, "menu_divider_color", Color.parseColor(appearance.optString("divider_color", "#ceced0")), sConventionId);
            colorsList.add(tempColor);

            colorsDao.insertOrReplaceInTx(colorsList);

            MeaColor.getInstance().updateMainMenuColors();

        } catch (Exception e) {
            sTimestamp = "";
            Log.e(TAG, "error during menu appearance import");
        }
    }

    /**
     * Writes one level of the menu tree. Each entry gets a fresh random id and its array index as
     * its sort order, and its child "entries" are written by a recursive call with that id as
     * parent. An entry that throws is skipped on its own; a failure of the batch writes clears the
     * timestamp.
     */
    private void insertMenuGreenDao(JSONArray itemsArray, long parentId) {
        MenuItems menuItem = null;

        try {
            List<MenuItems> itemsToInsert = new ArrayList<>();
            List<MenuItemsHaveUserGroup> userGroupsToLink = new ArrayList<>();

            long menuItemId = 0;

            for (int j = 0; j < itemsArray.length(); j++) {
                try {
                    menuItem = new MenuItems();

                    // The id is drawn before parsing so that children and group links can refer to
                    // it.
                    menuItemId = generateLongId(itemsToInsert);
                    JSONObject menuItemJson = itemsArray.getJSONObject(j);

                    menuItem.setMenuItemId(menuItemId);
                    menuItem.setSort(j);

                    // Top-level items keep an unset parent id.
                    if (parentId != -1) {
                        menuItem.setParentId(parentId);
                    }

                    menuItem.setType(menuItemJson.getString("type"));
                    menuItem.setVisibility(menuItemJson.getInt("visibility"));
                    // A related id of -1 means the entry carried no "id".
                    menuItem.setRelatedId(menuItemJson.optLong("id", -1L));
                    menuItem.setConvention_id(sConventionId);
                    menuItem.setMultipleRelatedIds(menuItemJson.optString("ids", ""));

                    if (menuItemJson.has("key"))
                        menuItem.setKey(menuItemJson.getString("key"));

                    if (menuItemJson.has("label"))
                        menuItem.setLabel(menuItemJson.getString("label"));

                    if (menuItemJson.has("icon") && !menuItemJson.isNull("icon"))
                        menuItem.setIcon(menuItemJson.optString("icon", null));

                    // Link and image entries both get extern and session flags defaulting to "no",
                    // plus an optional url.
                    if (menuItem.getType().equals("link") || menuItem.getType().equals("image")) {
                        menuItem.setExtern(menuItemJson.optString("extern", "no"));
                        menuItem.setSession(menuItemJson.optString("session", "no"));
                        menuItem.setUrl(menuItemJson.optString("url", null));
                    }

                    if (menuItemJson.has("display") && !menuItemJson.isNull("display"))
                        menuItem.setDisplay(menuItemJson.optString("display", null));

                    // Agenda settings are stored as a JSON string with defaults. Absent "days" or
                    // "categories" are stored as the text "null" rather than an array.
                    if (menuItem.getType().equals("agenda")) {
                        JSONObject json = new JSONObject();
                        json.put("type", menuItemJson.optString("type", "agenda"));
                        json.put("appointment", menuItemJson.optString("appointment", "yes"));
                        json.put("export", menuItemJson.optString("export", "yes"));
                        json.put("planner", menuItemJson.optString("planner", "no"));
                        json.put("filter", menuItemJson.optString("filter", "yes"));
                        json.put("days", menuItemJson.optJSONArray("days") == null ? "null" : menuItemJson.optJSONArray("days"));
                        json.put("categories", menuItemJson.optJSONArray("categories") == null ? "null" : menuItemJson.optJSONArray("categories"));
                        json.put("booking", menuItemJson.optString("booking", "no"));
                        json.put("subsessions", menuItemJson.optString("subsessions", "yes"));
                        menuItem.setJson(json.toString());
                    }

                    // Category ids are joined with "-", so ["3","7"] becomes "3-7". A filter of
                    // "yes" or a missing filter is stored as "1"; any other value is stored as
                    // "0".
                    if (menuItem.getType().equals("exhibitors")) {
                        JSONObject json = new JSONObject();
                        JSONArray categories = menuItemJson.optJSONArray("ids");
                        String formattedCategories = "";
                        if (categories != null) {
                            for (int i = 0; i < categories.length(); i++) {
                                formattedCategories += categories.getString(i);
                                if (i < categories.length() - 1) {
                                    formattedCategories += "-";
                                }
                            }
                        }
                        json.put("categories", formattedCategories);

                        if (menuItemJson.optString("filter", "yes").equals("yes")) {
                            json.put("filter", "1");
                        } else {
                            json.put("filter", "0");
                        }

                        menuItem.setJson(json.toString());
                    }

                    // Person lists keep their related id and the filter and matchmaking flags,
                    // defaulting to "yes" and "no".
                    if (menuItem.getType().equals("person_list")) {
                        JSONObject json = new JSONObject();
                        json.put("id", menuItemJson.optLong("id", -1));
                        json.put("filter", menuItemJson.optString("filter", "yes"));
                        json.put("matchmaking", menuItemJson.optString("matchmaking", "no"));
                        menuItem.setJson(json.toString());
                    }

                    if (menuItem.getType().equals("image")) {
                        menuItem.setSrc(menuItemJson.optString("src", null));
                    }


                    // One link row is added per group. Each value goes through toString and then
                    // parseLong, so both 12 and "12" give 12L.
                    if (menuItemJson.has("groups") && !menuItemJson.isNull("groups")) {
                        JSONArray groupsJson = menuItemJson.getJSONArray("groups");
                        for (int i = 0; i < groupsJson.length(); i++) {
                            MenuItemsHaveUserGroup userGroup = new MenuItemsHaveUserGroup();
                            userGroup.setMenuItems_id(menuItemId);
                            userGroup.setUserGroup_id(Long.parseLong(groupsJson.get(i).toString()));
                            userGroup.setConvention_id(sConventionId);
                            userGroupsToLink.add(userGroup);
                        }
                    }

                    // Children are written in the recursive call before this item joins its own
                    // level's list, so the child batch reaches the database first.
                    if (menuItemJson.has("entries")) {
                        JSONArray entries = menuItemJson.getJSONArray("entries");
                        insertMenuGreenDao(entries, menuItem.getMenuItemId());
                    }

                    // Only reached when the whole entry parsed without an exception.
                    itemsToInsert.add(menuItem);
                } catch (Exception e) {
                    // a broken entry is skipped, the remaining entries are still imported
                }
            }

            // Items of this level are written in one transaction, then the group links gathered at
            // this level are written in a second.
            sDaoSession.getMenuItemsDao().insertInTx(itemsToInsert);

            sDaoSession.getMenuItemsHaveUserGroupDao().insertInTx(userGroupsToLink);

        } catch (Exception e) {
            sTimestamp = "";
            Log.e(TAG, "error during menu data import");
        }
    }

    /**
     * Draws a random int and makes it non-negative by flipping its sign, so -5 becomes 5; because
     * the value is a long, negating Integer.MIN_VALUE gives 2147483648. It draws again while
     * checkDb and checkList both return false for the id.
     */
    private long generateLongId(List<MenuItems> itemsToInsert) {
        long id = sRandom.nextInt();
        if (id < 0) id *= -1;

        while (!checkDb(id) && !checkList(id, itemsToInsert)) {
            id = sRandom.nextInt();
            if (id < 0) id *= -1;
        }

        return id;
    }

    /**
     * @return true if new id is unique
     */
    private boolean checkDb(long newId) {
        // Looks up the id across the whole menu table, with no convention filter.
        Query<MenuItems> query = sDaoSession.getMenuItemsDao().queryBuilder()
                .where(MenuItemsDao.Properties.MenuItemId.eq(newId)).build();

        List<MenuItems> list = query.list();
        if (list.size() != 0) {
            return false;
        }
        return true;
    }

    /**
     * @return true if the new id is unique
     */
    private boolean checkList(long newId, List<MenuItems> itemsToInsert) {
        // Linear scan of the items pending at the current tree level only.
        for (MenuItems items : itemsToInsert) {
            if (items.getMenuItemId() == newId) {
                return false;
            }
        }
        return true;
    }
}
