/*
 * Works out which user groups the current viewer belongs to, for subclasses that filter content by
 * group. For a logged-in user, the account's and the convention profile's group ids are merged
 * with every ancestor found by walking GroupIsInGroup relations upward, and then duplicates are
 * removed. Guests get the group ids stored as a JSON array in GlobalPreferences instead. Two
 * parallel methods build this result as strings or as Long values; each rebuilds an instance list
 * under that list's own lock and returns it. getUserGroupsForQueries turns the string form into a
 * comma list for SQL IN clauses, and getChildGroup walks the same relation table downward.
 */
package net.caldetra.mea.database.customQueries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.GroupIsInGroup;
import net.caldetra.mea.model.greenDao.GroupIsInGroupDao;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseQueries {
    private static final String TAG = BaseQueries.class.getSimpleName();
    /**
     * Result buffer for getUserGroupsString and also its lock; every call clears and refills it,
     * so a list returned earlier changes on the next call.
     */
    private List<String> sUserGroups = new ArrayList<>();
    /**
     * Long counterpart of sUserGroups, filled and locked by getUserGroupsLong in the same way.
     */
    private List<Long> sUserGroupsLong = new ArrayList<>();
    protected GlobalPreferences mGlobalPrefs = GlobalPreferences.getInstance();
    protected DaoSession daoSession = DatabaseController.getDaoSession();

    /**
     * Collects all descendants of the given groups by querying relations whose ParentID is in the
     * list and recursing on each child found. Example: relations 1→2 and 2→3 give
     * getChildGroup([1]) = [2, 3]. A relation whose child is already in this call's list is
     * skipped.
     */
    protected List<Long> getChildGroup(List<Long> origGroupIds) {
        List<Long> childGroupIds = new ArrayList<>();
        List<GroupIsInGroup> relations = DatabaseController.getDaoSession().getGroupIsInGroupDao().queryBuilder().where(GroupIsInGroupDao.Properties.ParentID.in(origGroupIds)).build().list();

        for (GroupIsInGroup groupToChildGroupRelation : relations) {
            if (!childGroupIds.contains(groupToChildGroupRelation.getGroupID())) {
                childGroupIds.add(groupToChildGroupRelation.getGroupID());
                childGroupIds.addAll(getChildGroup(Collections.singletonList(groupToChildGroupRelation.getGroupID())));
            }
        }
        return childGroupIds;
    }


    /**
     * returns the user's group ids as a comma separated list for use in queries
     */

    protected String getUserGroupsForQueries() {
        // Copied into a new list so that adding "0" below leaves the shared sUserGroups buffer
        // untouched.
        List<String> userGroupQuery = new ArrayList<>();
        userGroupQuery.addAll(getUserGroupsString());

        StringBuilder returnString = new StringBuilder();
        // An empty IN () list is invalid SQL, so with no groups the result is "0". With groups "5"
        // and "7" the loop yields "5,7".
        if (userGroupQuery.size() == 0) {
            userGroupQuery.add("0");
        }
        for (int i = 0; i < userGroupQuery.size(); i++) {
            returnString.append(userGroupQuery.get(i));
            if (i < userGroupQuery.size() - 1) {
                returnString.append(",");
            }
        }

        return returnString.toString();
    }


    public List<String> getUserGroupsString() {
        synchronized (sUserGroups) {
            // Cleared first so groups from an earlier call or an earlier login state do not carry
            // over; after this the isEmpty test holds, so the branch depends only on the login
            // state.
            sUserGroups.clear();
            if (sUserGroups.isEmpty() && UserManager.INSTANCE.isLoggedIn()) {
                Profile profile = net.caldetra.mea.user.UserPreferences.INSTANCE.getProfile();

                // Right after a login the convention's profile has not come yet (the menu is set up
                // while it is fetched): until then only the account's groups count.
                List<String> conventionGroups = profile.getUserProfile() != null ? profile.getUserProfile().getGroups() : new ArrayList<String>();
                sUserGroups.addAll(profile.getGroups());
                sUserGroups.addAll(conventionGroups);
                
                // These relations are matched by GroupID, so their ParentID values are the
                // ancestors of the user's groups.
                List<GroupIsInGroup> profileAncestorRelations = getGroupRelationsWithAncestors(profile.getGroups());
                List<GroupIsInGroup> userProfileAncestorRelations = getGroupRelationsWithAncestors(conventionGroups);

                for (GroupIsInGroup item : profileAncestorRelations) {
                    sUserGroups.add(String.valueOf(item.getParentID()));
                }

                for (GroupIsInGroup item : userProfileAncestorRelations) {
                    sUserGroups.add(String.valueOf(item.getParentID()));
                }

                // Passing through a HashSet drops ids that appear both directly and as ancestors,
                // but the final order follows the set rather than insertion.
                HashSet<String> hs = new HashSet<>();
                hs.addAll(sUserGroups);
                sUserGroups.clear();
                sUserGroups.addAll(hs);
            } else {
                // Guest path: on a JSONException the stack trace is printed and the ids read so
                // far are returned, possibly none, which getUserGroupsForQueries turns into "0".
                try {
                    JSONArray groups = new JSONArray(GlobalPreferences.getInstance().getGuestGroupIds());

                    int groupLength = groups.length();
                    if (groupLength > 0) {
                        for (int i = 0; i < groupLength; i++) {
                            sUserGroups.add(groups.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return sUserGroups;
        }
    }


    /**
     * @param parentGroupsOfGroups
     * @return
     */

    private List<GroupIsInGroup> getGroupRelationsWithAncestors(List<String> parentGroupsOfGroups) {
        // Gathers the relations whose GroupID is in the list, then appends the relations found
        // recursively for each ParentID. Example: group 10 in 20 and 20 in 30 gives (10→20) and
        // (20→30), whose ParentIDs 20 and 30 are the ancestors.
        List<GroupIsInGroup> parentGroupsOfGroupsTmpList = new ArrayList<>();
        List<GroupIsInGroup> parentGroupsOfGroupsList = DatabaseController
                .getDaoSession()
                .getGroupIsInGroupDao()
                .queryBuilder()
                .where(
                        GroupIsInGroupDao.Properties.GroupID.in(parentGroupsOfGroups))
                .build()
                .list();

        for (GroupIsInGroup groupIsInGroup : parentGroupsOfGroupsList) {
            // A relation with no parent stays in the result but ends the upward walk.
            if (groupIsInGroup.getParentID() != null) {
                parentGroupsOfGroupsTmpList.addAll(getGroupRelationsWithAncestors(Arrays.asList(String.valueOf(groupIsInGroup.getParentID()))));
            }
        }

        // Ancestor relations come after the direct ones, so the direct parents are read first.
        parentGroupsOfGroupsList.addAll(parentGroupsOfGroupsTmpList);
        return parentGroupsOfGroupsList;
    }


    /**
     * Builds the same set as getUserGroupsString but as Long ids. Each account and convention
     * group string must parse as a long, or Long.valueOf throws NumberFormatException out of the
     * method.
     */
    public List<Long> getUserGroupsLong() {
        synchronized (sUserGroupsLong) {
            sUserGroupsLong.clear();

            if (UserManager.INSTANCE.isLoggedIn()) {
                if (sUserGroupsLong.isEmpty()) {
                    Profile profile = net.caldetra.mea.user.UserPreferences.INSTANCE.getProfile();
                    for (String userGroup : profile.getGroups()) {
                        sUserGroupsLong.add(Long.valueOf(userGroup));
                    }

                    // Right after a login the convention's profile has not come yet (the menu is set up
                    // while it is fetched): until then only the account's groups count.
                    List<String> conventionGroups = profile.getUserProfile() != null ? profile.getUserProfile().getGroups() : new ArrayList<String>();
                    for (String userGroup : conventionGroups) {
                        sUserGroupsLong.add(Long.valueOf(userGroup));
                    }

                    List<GroupIsInGroup> profileAncestorRelations = getGroupRelationsWithAncestors(profile.getGroups());
                    List<GroupIsInGroup> userProfileAncestorRelations = getGroupRelationsWithAncestors(conventionGroups);

                    for (GroupIsInGroup item : profileAncestorRelations) {
                        sUserGroupsLong.add(item.getParentID());
                    }

                    for (GroupIsInGroup item : userProfileAncestorRelations) {
                        sUserGroupsLong.add(item.getParentID());
                    }

                    HashSet<Long> hs = new HashSet<>();
                    hs.addAll(sUserGroupsLong);
                    sUserGroupsLong.clear();
                    sUserGroupsLong.addAll(hs);
                }
            } else {
                try {
                    // Guests read the same JSON array, with getLong converting each entry. A
                    // non-numeric entry raises JSONException and leaves the ids read before it.
                    JSONArray groups = new JSONArray(GlobalPreferences.getInstance().getGuestGroupIds());

                    int groupLength = groups.length();
                    if (groupLength > 0) {
                        for (int i = 0; i < groupLength; i++) {
                            sUserGroupsLong.add(groups.getLong(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return sUserGroupsLong;
        }
    }
}
