/*
 * Loads a Survey by primary key through the shared daoSession.
 */
package net.caldetra.mea.database.customQueries

import net.caldetra.mea.model.greenDao.Survey

object VotingQuries : BaseQueries() {

    fun getVotingForId(votingId: Long) : Survey {
        return daoSession.surveyDao.load(votingId)
    }
}
