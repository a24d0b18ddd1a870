/*
 * Sends the forgot-username request for a mail address and routes every outcome to one of two
 * caller callbacks. Session recovery is switched off, and the handlers are registered before the
 * call is enqueued.
 */
package net.caldetra.mea.view.fragments.globalSetup.forgotUsername

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.general.user.MailRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError

object ForgotUsernameController {

    fun triggerForgotUsername(mail: String, successHandler: (statusResponse: StatusResponse) -> Unit, errorHandler: (errorCode: Int, errorObject: PError?, noInternet: Boolean) -> Unit) {
        val request = MailRequest(mail)
        PCall(NetworkController.api.triggerForgotUsername(request)).apply {
            canTriggerSessionRecovery = false
            // The id is dropped, so only the StatusResponse reaches the caller.
            onSuccess { id, statusResponse -> successHandler.invoke(statusResponse)
            }
            // isCallServerError is discarded, and server errors pass their code and error object
            // with noInternet false.
            onError { code, errorObject, isCallServerError ->  errorHandler.invoke(code, errorObject, false)
            }
            // Execution errors other than NO_INTERNET reach the error handler with noInternet
            // set to false.
            onExecutionError{ executionError ->
                when(executionError) {
                    // Execution failures carry no code or error object, so they report 0 and null.
                    eExecutionError.NO_INTERNET -> {
                        errorHandler.invoke(0, null, true)
                    }
                    else -> {
                        errorHandler.invoke(0, null, false)
                    }
                }
            }
        }.enqueue()
    }
}
