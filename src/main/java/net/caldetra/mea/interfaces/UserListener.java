/*
 * Callbacks for a changed user id and name, updated profile groups and an updated profile.
 */
package net.caldetra.mea.interfaces;

import net.caldetra.mea.model.refac.profile.Profile;

public interface UserListener {
    void userHasChanged(String userId, String userName);
    void profileGroupsUpdated();
    void profileUpdated(Profile profile);
}
