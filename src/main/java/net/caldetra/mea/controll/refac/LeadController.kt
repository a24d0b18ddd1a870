/*
 * Sends a lead to the backend, tagged with the currently selected convention, and maps the
 * asynchronous PCall outcome onto the caller's two handlers; the error handler's third argument
 * separates a connectivity failure from an error response.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.lead.LeadRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.settings.GlobalPreferences

object LeadController {
    
    fun createLead(
        request: LeadRequest,
        successHandler: () -> Unit,
        errorHandler: (code: Int, error: PError?, noInternet: Boolean) -> Unit) {
        
        val call = PCall(NetworkController.api.createLead(
            request,
            GlobalPreferences.getInstance().currentConventionString))
        call.onSuccess { _, _ ->
            successHandler()
        }
        call.onError { code, pError, _ ->
            errorHandler(code, pError, false)
        }
        call.onExecutionError { execError ->
            when (execError) {
                // Only a missing connection reaches the caller, as code 0 with no PError; other
                // execution errors call neither handler.
                eExecutionError.NO_INTERNET -> errorHandler(0, null, true)
                else -> {}
            }
        }
        call.enqueue()
    }
}
