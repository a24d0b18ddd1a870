/*
 * Reports a scanned person id for the current convention through an enqueued PCall; on success,
 * the reply's profile goes to GamificationController's ranking handling, and failures are ignored.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.model.refac.scanner.ScannedPerson
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.settings.GlobalPreferences

object ScannerController {

    fun scanPerson(personId: String) {
        PCall (
                NetworkController.api.scanPerson(
                        ScannedPerson(personId),GlobalPreferences.getInstance().currentConventionString)
        ).apply{
            onSuccess{ index, scanPersonResponse ->
                scanPersonResponse.profile?.let {
                    GamificationController.handleRankingProfile(it)
                }
            }
            enqueue()
        }
    }
}
