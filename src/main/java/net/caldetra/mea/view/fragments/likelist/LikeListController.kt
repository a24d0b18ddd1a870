/*
 * Loads the likes of one post for the current convention and splits them into anonymous likes (no
 * person id) and named likes. The named likes are resolved to persons, sorted by last name, and
 * both results go to a callback.
 */
package net.caldetra.mea.view.fragments.likelist

import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.database.customQueries.WoiQueries
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.greenDao.WoiLike
import net.caldetra.mea.settings.GlobalPreferences

object LikeListController {

    /**
     * The handler runs synchronously before loadData returns. For example, likes with person ids
     * [7, null, 3, null] give an anonymous count of 2 and persons 3 and 7 ordered by lastname.
     */
    fun loadData(wallId: Long, postId: Long, handler: (List<Person>, Int) -> (Unit)) {
        val list = loadLikeList(wallId, postId)
        val countAmountOfAnonymousLikes = countAmountOfAnonymousLikes(list)
        val persons = loadPersons(filterLikes(list)).sortedBy { it.lastname }
        handler(persons, countAmountOfAnonymousLikes)
    }

    private fun loadLikeList(wallId: Long, postId: Long): MutableList<WoiLike> {
        val currentConventionId = GlobalPreferences.getInstance().currentConventionLong
        return WoiQueries.getInstance().getLikesForPost(wallId, postId, currentConventionId)
    }

    private fun loadPersons(likes: MutableList<WoiLike>): MutableList<Person> {
        val persons = mutableListOf<Person>()
        val currentConventionId = GlobalPreferences.getInstance().currentConventionString
        for (like in likes) {
            // Ids the query resolves to null are dropped, so the result can be shorter than the
            // named likes.
            PersonQueries().getPersonById(like.personId, currentConventionId, false, true)?.let {
                persons.add(it)
            }
        }
        return persons
    }

    private fun filterLikes(likes: MutableList<WoiLike>): MutableList<WoiLike> {
        // Returns all likes where the person id is set
        return likes.filter { it.personId != null }.toMutableList()
    }

    private fun countAmountOfAnonymousLikes(likes: MutableList<WoiLike>): Int {
        return likes.filter { it.personId == null }.size
    }
}
