/*
 * Sends forgot-password and new-password requests through PCall and reports each result to
 * caller-supplied success and error callbacks. Both methods report a missing connection the same
 * way, as status 0, no PError and networkLost true, while sendNewPassword also turns known
 * rejection messages into its own status codes.
 */
package net.caldetra.mea.view.fragments.globalSetup.password

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.general.user.PasswordRequest
import net.caldetra.mea.model.refac.general.user.UsernameRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError

object PasswordController {

    fun triggerForgotPassword(username: String, successHandler: (statusResponse: StatusResponse) -> Unit, errorHandler: (httpStatusCode: Int, error: PError?, networkLost: Boolean) -> Unit){
        val usernameObj = UsernameRequest(username)
        val call = PCall(NetworkController.api.triggerForgotPassword(usernameObj))
        call.canTriggerSessionRecovery = false
        call.onSuccess { httpStatusCode, response ->
            successHandler(response)
        }
        // Errors in this callback always report networkLost as false; only the NO_INTERNET
        // execution error sets it to true.
        call.onError { httpStatusCode, pError, networkError ->
            errorHandler(httpStatusCode, pError, false)
        }
        call.onExecutionError { execError ->
            when(execError) {
                // Status 0 with a null PError marks this case, so callers can tell it apart from
                // an HTTP reply.
                eExecutionError.NO_INTERNET -> errorHandler(0,null,true)
                else -> {}
            }
        }
        // All handlers are attached before enqueue starts the request.
        call.enqueue()
    }

    fun sendNewPassword(password: PasswordRequest, successHandler: (statusResponse: StatusResponse) -> Unit, errorHandler: (httpStatusCode: Int, error: PError?, networkLost: Boolean) -> Unit){
        val call = PCall(NetworkController.api.sendNewPassword(password))
        call.canTriggerSessionRecovery = false
        call.onSuccess { httpStatusCode, response ->
            successHandler(response)
        }
        call.onError { httpStatusCode, pError, networkError ->
            errorHandler(onNewPasswordError(httpStatusCode, pError),pError, false)
        }
        call.onExecutionError { execError ->
            when(execError){
                eExecutionError.NO_INTERNET -> errorHandler(0,null,true)
                else -> {}
            }
        }
        call.enqueue()
    }

    // Maps known password rejection messages to app-specific status codes
    private fun onNewPasswordError(httpStatusCode: Int, error: PError?): Int {
        // If the PError message is "password already used", the result is 4241 whatever the HTTP
        // status. Any unlisted message gives 424. With no PError, the HTTP status passes through,
        // so 500 stays 500.
        return if (error != null) {
            when (error.message) {
                "password already used" -> 4241
                "not dictionary attack safe" -> 4242
                else -> 424
            }
        } else {
            httpStatusCode
        }
    }

}
