/*
 * Supplies matchmaking lookups for the current convention: the user-group ids attached to a
 * matching list, and how many people in given groups carry a tag as their own.
 */
package net.caldetra.mea.database.customQueries

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroupDao
import net.caldetra.mea.model.greenDao.PersonHasGroups
import net.caldetra.mea.model.greenDao.PersonHasGroupsDao
import net.caldetra.mea.model.greenDao.PersonHasTagsDao
import net.caldetra.mea.settings.GlobalPreferences

object MatchmakingQueries : BaseQueries() {

    fun getGroupIdsForMatchmakingList(id: String): Array<String> {
        val list = DatabaseController.getDaoSession()
                .matchingListHaveUserGroupDao
                .queryBuilder().where(MatchingListHaveUserGroupDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString),
                        MatchingListHaveUserGroupDao.Properties.MatchingList_id.eq(id))
                .build()
                .list()

        // Converts each userGroup_id to its string form in query order; an empty result gives an
        // empty array.
        return Array(list.size) {
            list.get(it).userGroup_id.toString()
        }
    }

    fun getTagCounterForPersonGroups(tagId: Long, groupIds: List<String>): Long {
        val qb = DatabaseController.getDaoSession().personHasTagsDao
                .queryBuilder()
        qb.where(PersonHasTagsDao.Properties.Tag_id.eq(tagId),
                PersonHasTagsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionLong),
                PersonHasTagsDao.Properties.Tag_type.eq("ownTag"))
        // The join keeps only tag rows whose person belongs to one of groupIds; count() counts
        // joined rows, so a person in two listed groups is counted twice.
        qb.join(PersonHasTagsDao.Properties.Person_id, PersonHasGroups::class.java, PersonHasGroupsDao.Properties.Person_id)
                .where(PersonHasGroupsDao.Properties.Group_id.`in`(groupIds))
        return qb.count()
    }
}
