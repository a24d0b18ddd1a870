/*
 * Fetches one convention's Twitter entries through the shared network API and passes the outcome
 * to the caller's two callbacks.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.twitter.TwitterResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType

object TwitterController {

    fun fetchTwitter(
        conventionId: String,
        successHandler: (List<TwitterResponse>) -> Unit,
        errorHandler: (Int) -> Unit
    ) {

        val call = PCall(NetworkController.api.fetchTwitter(conventionId))

        call.loadingType = eLoadingType.NOTIFICATION
        // The status code is dropped and only the list is forwarded.
        call.onSuccess { code: Int,
                         data: List<TwitterResponse> ->
            successHandler(data)
        }
        // Only the status code reaches errorHandler, and the PError and showError flag are
        // discarded.
        call.onError { code: Int,
                       pError: PError?,
                       showError: Boolean ->
            errorHandler(code)
        }

        // Enqueued after the loading type and both handlers are set.
        call.enqueue()
    }
}
