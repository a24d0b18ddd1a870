/*
 * Supplies the matchmaking screens with tag data. It reports whether the current profile has
 * search tags and fetches persons matching the given groups. It also counts, for every tag of the
 * current convention, how many persons in the given groups carry it. The resulting tag-to-count
 * map goes to a callback together with the largest count.
 */
package net.caldetra.mea.view.fragments.matchmaking

import java.util.HashMap

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.database.customQueries.MatchmakingQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.Tag
import net.caldetra.mea.model.greenDao.TagDao
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences

object MatchmakingController {

    private val personQueries = PersonQueries()


    /**
     * Returns true only when a profile exists and its searchTags is non-empty; a null profile
     * gives false.
     */
    public fun userHasTags(): Boolean {
        if (UserPreferences.profile != null) {
            if (!UserPreferences.profile!!.searchTags.isEmpty()) {
                return true
            }
        }
        return false
    }


    public fun getTeaserMatches(groupIds: List<Long>): List<Person> {
        return personQueries.getPersonsWithMatchingTags(groupIds)
    }

    /**
     * Runs every query synchronously and calls handler exactly once, just before returning.
     */
    fun loadTagList(groupIds: Array<String>, handler: (tagsSet: HashMap<Tag, Long>, maxTagCount: Long) -> Unit) {
        val tagMap = HashMap<Tag, Long>()
        // Starts at 0, so with no tags, or all counters 0, the handler gets 0; counts 3, 7 and 2
        // yield 7.
        var maxCount = 0L

        for (tag in DatabaseController.getDaoSession().tagDao.queryBuilder().where(TagDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString)).list()) {
            val counter = MatchmakingQueries.getTagCounterForPersonGroups(tag.id, groupIds.toList())
            tagMap[tag] = counter
            if(counter > maxCount){
                maxCount = counter
            }
        }
        handler(tagMap, maxCount)
    }
}
