/*
 * Copies the logged-in user's Person row and current-convention ConventionProfile row, plus group
 * and tag ids, into the Profile held by UserPreferences, then reports the outcome through the
 * callback array. run reads the person id from that same stored Profile and loads the rows. Where
 * a row is missing it substitutes an in-memory default from InternalUserSync, then writes the
 * Profile back. Only the first callback in the array is used, and each path ends with success() or
 * failed() when that callback is non-null.
 */
package net.caldetra.mea.util.profile;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonHasGroups;
import net.caldetra.mea.model.greenDao.PersonHasGroupsDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;

final class ProfileSyncTask implements Runnable {
    /**
     * Only index 0 is ever called; a null array or a null first element means nobody is notified.
     */
    final InternalUserSync.InternalUserSyncCb[] cb;
    /**
     * When true, the person's search tags and own tags are also copied into the Profile.
     */
    final boolean conventionContext;

    ProfileSyncTask(InternalUserSync.InternalUserSyncCb[] cb, boolean conventionContext) {
        this.cb = cb;
        this.conventionContext = conventionContext;
    }

    @Override
    public void run() {
        try {
            long startMS = System.currentTimeMillis();
            String personId = UserPreferences.INSTANCE.getProfile().getPersonId();
            Person person = DatabaseController.getDaoSession().getPersonDao().load(personId);

            // Matches a single row by person id and current convention; the convention string from
            // GlobalPreferences is compared directly with Convention_id.
            ConventionProfile conventionProfile = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder().where(
                    ConventionProfileDao.Properties.Person_id.eq(personId),
                    ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString())
            ).unique();

            // Defaults exist in memory only; nothing in run inserts them into the database, so a
            // later run builds them again.
            if (person == null) {
                person = InternalUserSync.generateDefaultPersonEntity(personId);
            }
            if (conventionProfile == null) {
                conventionProfile = InternalUserSync.generateDefaultConventionProfileEntity(person, GlobalPreferences.getInstance().getCurrentConventionString());
            }

            // Still null only when the default could not be built, for example when the convention
            // string is not a number.
            if (conventionProfile == null) {
                if (cb != null && cb[0] != null) {
                    cb[0].failed();
                }
            } else {

                // This is the same stored Profile whose person id was read above; its fields are
                // overwritten and the object is stored again below.
                Profile profile = UserPreferences.INSTANCE.getProfile();
                profile.setPersonId(person.getID());
                profile.setPersonTitle(person.getTitle());
                profile.setFirstName(person.getFirstname());
                profile.setLastName(person.getLastname());
                profile.setPersonEmail(person.getEmail());
                profile.setPhoto(person.getFotoPath());
                profile.setThumbnail(person.getThumbnailPath());
                profile.setPersonUnixTSInnerSync(person.getPersonUnixTS());
                profile.setSetupCompleteUnixTSInnerSync(person.getSetupCompleteUnixTS());

                //ConventionProfile
                profile.setLastCheckinUnixTS(conventionProfile.getCheckinUnixTS());
                profile.setConventionSetupCompleteUnixTSInnerSync(conventionProfile.getSetupCompleteUnixTS());
                profile.setEmailFlag(conventionProfile.getEmail_allowed());
                profile.setChat(conventionProfile.getChat_allowed());
                profile.setPersonTicket(conventionProfile.getPerson_ticket());

                // Group ids become strings, so group 4 becomes "4". An empty result still sets an
                // empty list, replacing any earlier groups.
                List<PersonHasGroups> personHasGroups = DatabaseController.getDaoSession().getPersonHasGroupsDao().queryBuilder().where(PersonHasGroupsDao.Properties.Person_id.eq(personId)).list();
                List<String> groups = new ArrayList<String>();
                for (PersonHasGroups phg : personHasGroups) {
                    groups.add(String.valueOf(phg.getGroup_id()));
                }
                profile.setGroups(groups);
                if (conventionContext) {
                    List<Tag> personSearchTags = new PersonQueries().getTagsFromPerson(personId, "searchTag");
                    // Tag lists are set only when non-empty, so a person with no tags keeps
                    // whatever tag ids the Profile already held.
                    if (!personSearchTags.isEmpty()) {
                        List<String> searchTags = new ArrayList<>();
                        for (Tag t : personSearchTags) {
                            searchTags.add(String.valueOf(t.getId()));
                        }
                        profile.setSearchTags(searchTags);
                    }

                    List<Tag> hasTags = new PersonQueries().getTagsFromPerson(personId, "ownTag");
                    if (!hasTags.isEmpty()) {
                        List<String> hasTagIds = new ArrayList<>();
                        for (Tag t : hasTags) {
                            hasTagIds.add(String.valueOf(t.getId()));
                        }
                        profile.setHasTags(hasTagIds);
                    }
                }

                // The updated Profile is stored back before success() is called, so callbacks see
                // the new values.
                UserPreferences.INSTANCE.setProfile(profile);
                Log.logDebug(InternalUserSync.TAG, "--- sync profile with database DONE - ElapsedTime: " + String.valueOf(System.currentTimeMillis() - startMS) + " ---");
                if (cb != null && cb[0] != null) {
                    cb[0].success();
                }
            }
        } catch (Exception e){
            // Any exception thrown above, including one from the queries or a missing stored
            // profile, ends here with failed().
            if (cb != null && cb[0] != null) {
                cb[0].failed();
            }
        }
    }
}
