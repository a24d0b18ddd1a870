/*
 * Gathers locally stored location visits that are flagged for sync and sends them through the
 * network layer as LocationVisit items. A non-empty response clears their sync flags in one batch
 * update. If the user is logged in and ranking is enabled, a "profile" object in the response
 * becomes a RankingProfile for GamificationController before the caller's success handler runs.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.model.greenDao.LocationsDao
import net.caldetra.mea.model.refac.visit.LocationVisit
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Mapper
import net.caldetra.mea.util.Utils

import org.json.JSONObject

object VisitController {

    /**
     * Syncs the visited locations of the current convention that still need syncing to the backend.
     */
    fun sendLocationVisit(conventionId: String, successHandler: (result: String?) -> Unit, errorHandler: ((errorCode: Int) -> Unit)) {
        val daoSession = DatabaseController.getDaoSession()
        // Matches rows that have NeedSync set and a visit timestamp, limited to the convention
        // stored in GlobalPreferences; conventionId is used only for the API call.
        val needSyncLocations = daoSession.locationsDao.queryBuilder()
            .where(LocationsDao.Properties.NeedSync.eq(true)
            , LocationsDao.Properties.Visited_ts.isNotNull
            , LocationsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString))
            .list()

        // With no matching rows, no request is sent and neither handler is invoked.
        if (needSyncLocations.size > 0) {
            val visits = mutableListOf<LocationVisit>()
            for (locations in needSyncLocations) {
                val v = LocationVisit()
                v.locationId = locations.id
                v.timestamp = locations.visited_ts
                visits.add(v)
            }

            val pc = PCall(NetworkController.api.sendLocationVisit(conventionId, visits))
            pc.setLoadingType(eLoadingType.NOTIFICATION)
            pc.onSuccess { _, s ->
                if (Utils.hasContent(s)) {
                    //  Mark stored locations as synced
                    for (locations in needSyncLocations) {
                        // These are the same entity objects the query returned, so updateInTx
                        // writes back exactly the rows that were sent.
                        locations.needSync = false
                    }

                    //  GreenDao BATCH UPDATE
                    DatabaseController.getDaoSession().locationsDao.updateInTx(needSyncLocations)

                    if (UserManager.isLoggedIn()) {
                        if (GlobalPreferences.getInstance().isRankingEnabled) {
                            // Parsing happens after the database update, so a body that is not
                            // valid JSON throws with the flags already cleared and successHandler
                            // never reached.
                            val obj = JSONObject(s)
                            if (obj.has("profile")) {
                                val rankingProfile = Mapper.gson.fromJson(obj.optJSONObject("profile").toString(), RankingProfile::class.java)
                                GamificationController.handleRankingProfile(rankingProfile)
                            }
                        }
                    }
                    successHandler(s)
                }
            }
            // Only the error code reaches the caller, and the sync flags stay set.
            pc.onError { errorCode, _, _ ->
                errorHandler(errorCode)
            }
            pc.enqueue()
        }
    }
}
