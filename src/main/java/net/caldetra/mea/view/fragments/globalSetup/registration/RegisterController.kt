package net.caldetra.mea.view.fragments.globalSetup.registration

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.general.register.UserRegistration
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError

object RegisterController {
    fun register(user: UserRegistration, successHandler: (StatusResponse) -> Unit, errorHandler: (code: Int, error: PError?, noInternet: Boolean) -> Unit){
        // Only the email from the registration is sent.
        val call = PCall(NetworkController.api.register(user.email))

        // A failed registration call must not start session recovery.
        call.canTriggerSessionRecovery = false
        call.onSuccess { _, response ->
            successHandler(response)
        }

        // The HTTP error path always reports noInternet as false.
        call.onError { code, error, _ ->
            errorHandler(code, error, false)
        }

        call.onExecutionError { error ->
            when (error) {
                // With no internet the handler gets code 0, a null error and noInternet true.
                // Other execution errors give code 0, a null error and noInternet false.
                eExecutionError.NO_INTERNET -> errorHandler(0, null, true)
                else -> errorHandler(0, null, false)
            }
        }

        call.enqueue()
    }
}
