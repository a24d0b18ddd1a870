/*
 * Stores dashboard layouts per convention and reads the display properties of a single dashboard
 * entry. Importing flattens each block's "entries" into rows, each with a random unused id, a sort
 * index built from block and entry positions, and the entry's raw JSON, plus one link row per
 * listed user group. It then replaces the convention's stored rows. Reading is separate: setData
 * loads one entry's JSON, and the getters pull typed values from it with defaults, converting
 * colours, icons, seconds and flags. Getters on the shared instance read whichever entry was set
 * last.
 */
package net.caldetra.mea.database;

import android.graphics.Color;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.model.greenDao.DashboardItemsDao;
import net.caldetra.mea.model.greenDao.DashboardItemsHaveUserGroup;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardData {
    /**
     * Created lazily on the first getInstance call.
     */
    private static DashboardData sInstance;
    private static DaoSession sDaoSession;
    private static Random sRandom;
    private static final String TAG = "DashboardData";
    private JSONObject mData;

    public static DashboardData getInstance(){
        if(sInstance == null){
            sInstance = new DashboardData();
        }
        return sInstance;
    }

    /**
     * Each construction reassigns the static session and Random, so creating a new instance
     * changes what the shared instance uses too.
     */
    public DashboardData() {
        sDaoSession = DatabaseController.getDaoSession();
        sRandom = new Random();
    }

    /**
     * Parsing completes before the delete, so a JSONException during parsing leaves the
     * convention's stored rows untouched.
     */
    public void importDashboard(JSONArray dashboardData, Long convention_id) {
        Sentry.addBreadcrumb("Imports", "import dashboard " + convention_id);

        try {
            List<DashboardItems> dashboardItems = new ArrayList<>();
            List<DashboardItemsHaveUserGroup> dashboardItemHasGroups = new ArrayList<>();

            for (int i = 0; i < dashboardData.length(); i++) {
                // A block that is not an object or has no "entries" array is skipped.
                JSONObject dashboardBlock = dashboardData.optJSONObject(i);
                JSONArray blockEntries = dashboardBlock != null ? dashboardBlock.optJSONArray("entries") : null;
                if (blockEntries == null) {
                    continue;
                }

                for(int j = 0; j < blockEntries.length(); j++) {
                    JSONObject dashboardItem = blockEntries.getJSONObject(j);

                    // The sort index is the block position followed by the entry position, read as
                    // a decimal number: block 2 entry 3 gives "23", which is 23, and block 0 entry
                    // 5 gives "05", which is 5.
                    String index = String.valueOf(i) + String.valueOf(j);
                    int sortIndex = Integer.valueOf(index);

                    // Type and visibility fall back to "" and 0 when missing, and the full entry
                    // JSON is stored so it can be read again later.
                    DashboardItems newDashboardItem = new DashboardItems(generateLongId(dashboardItems), sortIndex, dashboardItem.optString("type"), dashboardItem.optInt("visibility"), dashboardItem.toString(), convention_id);
                    dashboardItems.add(newDashboardItem);


                    // Each group value is parsed from its string form as a Long and linked to the
                    // new item's id and the convention.
                    if (dashboardItem.has("groups") && !dashboardItem.isNull("groups")) {
                        JSONArray itemGroups = dashboardItem.getJSONArray("groups");
                        for (int k = 0; k < itemGroups.length(); k++) {
                            DashboardItemsHaveUserGroup tempDashboardItemGroup = new DashboardItemsHaveUserGroup();
                            tempDashboardItemGroup.setDashboardItems_id(newDashboardItem.getDashboardItemId());
                            tempDashboardItemGroup.setUserGroup_id(Long.parseLong(itemGroups.get(k).toString()));
                            tempDashboardItemGroup.setConvention_id(convention_id);
                            dashboardItemHasGroups.add(tempDashboardItemGroup);
                        }
                    }
                }
            }

            // Removes all dashboard items of this convention before the new set is inserted, so
            // entries no longer in the payload disappear.
            sDaoSession.getDashboardItemsDao().queryBuilder().where(DashboardItemsDao.Properties.Convention_id.eq(convention_id))
                    .buildDelete().executeDeleteWithoutDetachingEntities();

            sDaoSession.getDashboardItemsDao().insertOrReplaceInTx(dashboardItems);
            sDaoSession.getDashboardItemsHaveUserGroupDao().insertInTx(dashboardItemHasGroups);

            Log.debugDisabled(TAG, "size of dashboardItems " + dashboardItems.size());
            Log.debugDisabled(TAG, "size of dashboardItemHasGroups " + dashboardItemHasGroups.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before any getter, since every getter reads this object.
     */
    public void setData(JSONObject data) {
        mData = data;
    }

    /**
     * The default "#00000000" is transparent; any value shorter than seven characters, such as
     * "#fff", becomes opaque black "#000000" before parsing.
     */
    public int getBackgroundColor() {
        String color =  mData.optString("bg_color", "#00000000");
        if (color.length() < 7) {
            color = "#000000";
        }
        return Color.parseColor(color);
    }

    public int getTextColor() {
        String color =  mData.optString("text_color", "#00000000");
        if (color.length() < 7) {
            color = "#000000";
        }
        return Color.parseColor(color);
    }

    /**
     * "bg_img" is either an object keyed by screen density, from which the current density's entry
     * is taken, or a plain string.
     */
    public String getBackgroundImage() {
        JSONObject object = mData.optJSONObject("bg_img");
        if(object != null){
            return object.optString(AppSettings.densityName);
        }
        return mData.optString("bg_img");
    }

    public String getUrl() {
        return mData.optString("url");
    }

    public String getExtern() {
        return mData.optString("extern");
    }

    public String getSession() {
        return mData.optString("session");
    }

    public String getCountdownVisibility() {
        return mData.optString("countdown_visible");
    }

    public String getCountdownTitle() {
        return mData.optString("countdown_title");
    }

    public String getCountdownTarget() {
        return mData.optString("countdown_target");
    }

    /**
     * Converts seconds since the epoch to milliseconds; a missing value yields 0.
     */
    public Long getCountdownTargetUnix() {
        return mData.optLong("countdown_target_unix_ts") * 1000;
    }

    public String getOrientation(){
        return  mData.optString("orientation", "left");
    }

    /**
     * Logged-in users get "user_title" with %%FIRSTNAME%% and %%LASTNAME%% replaced from the
     * profile; guests get "guest_title" unchanged.
     */
    public String getHeaderTitle() {
        if (UserManager.INSTANCE.isLoggedIn()) {
            String title = mData.optString("user_title");

            if (Utils.hasContent(title)) {

                if (title.contains("%%FIRSTNAME%%")) {
                    title = title.replace("%%FIRSTNAME%%", UserPreferences.INSTANCE.getProfile().getFirstName());
                }

                if (title.contains("%%LASTNAME%%")) {
                    title = title.replace("%%LASTNAME%%", UserPreferences.INSTANCE.getProfile().getLastName());
                }
            }

            return title;
        } else {
            return mData.optString("guest_title");
        }
    }

    public String getTitle() {
        return mData.optString("title");
    }

    public int getTitleColor() {
        String color =  mData.optString("title_color", "#00000000");
        if (color.length() < 7) {
            color = "#000000";
        }
        return Color.parseColor(color);
    }

    public int getTitleBackgroundColor() {
        String color =  mData.optString("title_bg_color", "#00000000");
        if (color.length() < 7) {
            color = "#000000";
        }
        return Color.parseColor(color);
    }

    /**
     * The value is a hexadecimal code point turned into one char, so "f101" gives U+F101; an empty
     * value is returned as is.
     */
    public String getIcon() {
        String unicode = mData.optString("icon");
        if(!unicode.isEmpty()) {
            char uniChar = (char) Integer.valueOf(Integer.parseInt(unicode,16)).intValue();
            return String.valueOf(uniChar);
        }
        return unicode;
    }

    public String getText() {
        return mData.optString("text");
    }

    public String getCategoryId() {
        return mData.optString("category_id");
    }

    public String getSort() {
        return mData.optString("sort");
    }

    /**
     * Converts seconds to milliseconds, so 5 becomes 5000.
     */
    public int getDuration() {
        return mData.optInt("duration") * 1000;
    }

    public String getUseLink() {
        return mData.optString("use_link");
    }

    public int getLimit() {
        return mData.optInt("limit", 0);
    }

    /**
     * A missing or empty value means false; any value other than "no" means true.
     */
    public boolean getFavOnly() {
        String favOnly = mData.optString("fav_only");
        if(favOnly == null || favOnly.isEmpty()) {
            return false;
        } else {
            return !favOnly.equals("no");
        }
    }

    /**
     * True only when "no_img" is exactly "no"; "yes" or a missing value gives false.
     */
    public boolean getImgRequired() {
        String noImg = mData.optString("no_img");
        if(noImg == null || noImg.isEmpty()) {
            return false;
        } else {
            return noImg.equals("no");
        }
    }

    /**
     * A missing value and the literal text "null" both map to -1.
     */
    public Long getGroupId() {
        String groupId = mData.optString("group_id", "-1");
        if ("null".equals(groupId)) {
            groupId = "-1";
        }
        return Long.valueOf(groupId);
    }

    public String getDisplay() {
        return mData.optString("display", "name");
    }

    /**
     * Draws from nextInt and negates negative values; because newId is a long, Integer.MIN_VALUE
     * negates to 2147483648 instead of overflowing. The database check covers all stored dashboard
     * rows, including this convention's rows, which the import deletes only after every id is
     * drawn.
     */
    private long generateLongId(List<DashboardItems> dashboardItems) {
        long newId = sRandom.nextInt();
        if (newId < 0) {
            newId = newId * -1;
        }
        // accepted as soon as the id is unused in the database or in the given list
        boolean isItemValid = checkDb(newId) || checkList(newId, dashboardItems);

        while(!isItemValid) {
            newId = sRandom.nextInt();
            if (newId < 0) {
                newId = newId * -1;
            }
            isItemValid = checkDb(newId) || checkList(newId, dashboardItems);
        }

        return newId;
    }

    /**
     * True when no stored dashboard item has this id.
     */
    private boolean checkDb(long id) {
        DashboardItemsDao dao = sDaoSession.getDashboardItemsDao();
        List<DashboardItems> items = dao.queryBuilder().where(DashboardItemsDao.Properties.DashboardItemId.eq(id)).build().list();
        return !(items.size() > 0);
    }

    /**
     * True when no item collected so far in this import has this id.
     */
    private boolean checkList(long id, List<DashboardItems> dashboardItems) {
        for (DashboardItems item : dashboardItems) {
            if (item.getDashboardItemId().longValue() == id) {
                return false;
            }
        }
        return true;
    }

    public String getButtonTitle() {
        return  mData.optString("button_text");
    }

    public String getMode(){
        return  mData.optString("mode");

    }

    public JSONArray getVotings(){
        return mData.optJSONArray("votings");
    }

    public String getViewUrl(){
        return mData.optString("view_url");
    }

    public String getViewSesssion(){
        return mData.optString("view_session");
    }

    public String getAlternativeText(){
        return mData.optString("alt");
    }

    /**
     * Copies "ids" into a String array; a missing or empty array yields a zero-length array.
     */
    public String[] getIds() {
        JSONArray ids = mData.optJSONArray("ids");
        if(ids != null && ids.length() > 0){
            String[] realArray = new String[ids.length()];
            for(int i = 0; i < realArray.length; i++){
                realArray[i] = ids.optString(i);
            }
            return realArray;
        }
        return new String[0];
    }

}
