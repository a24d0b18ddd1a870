/*
 * Looks up one CustomPage whose page id matches the given string; greenDAO's unique() throws if
 * several rows match.
 */
package net.caldetra.mea.database.customQueries

import net.caldetra.mea.model.greenDao.CustomPage
import net.caldetra.mea.model.greenDao.CustomPageDao

object CustomPageQuries: BaseQueries() {

    fun getCustomPageForId(customPageId: String): CustomPage =
            daoSession.customPageDao.queryBuilder()
                    .where(CustomPageDao.Properties.Page_id.eq(customPageId))
                    .build()
                    .unique()

}
