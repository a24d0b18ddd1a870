/*
 * Wraps two token endpoints, token validation and mail change, in asynchronous PCall requests that
 * report through caller-supplied callbacks. Each method builds a call from NetworkController.api,
 * turns off session recovery, registers success, error and execution-error handlers, then enqueues
 * it. Both methods share one error contract: server errors pass the code and PError with the flag
 * false, while a missing connection passes code 0, no error and true. Any other execution error
 * reaches neither handler.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.register.MailResponse
import net.caldetra.mea.model.refac.general.register.TokenRequest
import net.caldetra.mea.model.refac.general.register.TokenValidationRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError

object TokenController {

    fun validateToken(
        token: TokenValidationRequest,
        successHandler: (MailResponse) -> Unit,
        errorHandler: (Int, PError?, Boolean) -> Unit
    ) {
        val call = PCall(NetworkController.api.validateToken(token))
        // Avoid triggering the session recovery for this call
        call.canTriggerSessionRecovery = false

        // Fills generatedDeepLink on the response before handing it over, joining the request
        // type, the request token and the response mail with slashes: type t, token k and mail m
        // give t/k/m.
        call.onSuccess { code, response ->
            response.generatedDeepLink = "${token.type}/${token.token}/${response.mail}"
            successHandler.invoke(response)
        }
        call.onError { code, error, _ ->
            errorHandler.invoke(code, error, false)
        }
        call.onExecutionError {
            when (it) {
                eExecutionError.NO_INTERNET -> {
                    errorHandler.invoke(0, null, true)
                }
                else -> {}
            }
        }
        call.enqueue()
    }

    fun changeMail(
        token: String,
        successHandler: (MailResponse) -> Unit,
        errorHandler: (Int, PError?, Boolean) -> Unit
    ) {
        val request = TokenRequest(
            token = token
        )

        val call = PCall(NetworkController.api.changeMail(request))
        // Avoid triggering the session recovery for this call
        call.canTriggerSessionRecovery = false

        // Unlike validateToken, the response goes through unchanged, with no deep link set.
        call.onSuccess { _, response ->
            successHandler.invoke(response)
        }
        call.onError { code, error, _ ->
            errorHandler.invoke(code, error, false)
        }
        call.onExecutionError {
            when (it) {
                eExecutionError.NO_INTERNET -> {
                    errorHandler.invoke(0, null, true)
                }
                else -> {}
            }
        }
        call.enqueue()
    }
}
