/*
 * Wraps the three two-factor API calls in PCall requests and turns each outcome into one of two
 * callbacks: the parsed body on success, or an error callback. An HTTP error passes its code and
 * body with noInternet false. A missing connection passes code 0, no body and noInternet true.
 * Execution errors of any other kind reach neither callback. Each call is enqueued at once, so the
 * callbacks arrive later from PCall, not before the method returns.
 */
package net.caldetra.mea.view.fragments.twoFactor

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import net.caldetra.mea.Main
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.twofactor.Challenge
import net.caldetra.mea.model.refac.twofactor.ChallengeResponse
import net.caldetra.mea.model.refac.twofactor.PhoneNumber
import net.caldetra.mea.model.refac.twofactor.RedeemableChallenge
import net.caldetra.mea.model.refac.twofactor.RedeemedChallenge
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError

/**
 * Two-factor authentication: the phone number helper, requesting a challenge (a code sent to the
 * number), redeeming it with the code and resending the code. Error handlers get the HTTP code,
 * the error body and whether the failure was a missing connection (code 0).
 */
object TwoFactorController {

    /**
     * Created lazily on first access, then shared by every caller of this object.
     */
    val phoneUtil: PhoneNumberUtil by lazy { PhoneNumberUtil.createInstance(Main.getContext()) }

    fun requestChallenge(number: String, successCallback: (response: ChallengeResponse) -> Unit, errorCallback: (code: Int, error: PError?, noInternet: Boolean) -> Unit) {
        // Unlike the other two calls, this one leaves canTriggerSessionRecovery at PCall's
        // default.
        PCall(NetworkController.api.requestChallenge(PhoneNumber(number))).apply {
            onSuccess { _, data -> successCallback(data) }
            onError { code, error, _ -> errorCallback(code, error, false) }
            onExecutionError { executionError ->
                when (executionError) {
                    // Code 0 marks the offline case, so callers that read only the code can still
                    // tell it apart from an HTTP status.
                    eExecutionError.NO_INTERNET -> errorCallback(0, null, true)
                    else -> {}
                }
            }
        }.enqueue()
    }

    fun redeemChallenge(challengeId: String, secret: String, successCallback: (response: RedeemedChallenge) -> Unit, errorCallback: (code: Int, error: PError?, noInternet: Boolean) -> Unit) {
        // The challenge id and the secret the user typed travel together as a RedeemableChallenge.
        PCall(NetworkController.api.redeemChallenge(RedeemableChallenge(challengeId, secret))).apply {
            // A wrong code must not start session recovery; it is reported to the caller.
            canTriggerSessionRecovery = false
            onSuccess { _, data -> successCallback(data) }
            onError { code, error, _ -> errorCallback(code, error, false) }
            onExecutionError { executionError ->
                when (executionError) {
                    eExecutionError.NO_INTERNET -> errorCallback(0, null, true)
                    else -> {}
                }
            }
        }.enqueue()
    }

    fun resendChallenge(challengeId: String, successCallback: (response: StatusResponse) -> Unit, errorCallback: (code: Int, error: PError?, noInternet: Boolean) -> Unit) {
        PCall(NetworkController.api.resendChallenge(Challenge(challengeId))).apply {
            // Resending names the challenge only by its id, and like redeeming it keeps a failure
            // away from session recovery.
            canTriggerSessionRecovery = false
            onSuccess { _, data -> successCallback(data) }
            onError { code, error, _ -> errorCallback(code, error, false) }
            onExecutionError { executionError ->
                when (executionError) {
                    eExecutionError.NO_INTERNET -> errorCallback(0, null, true)
                    else -> {}
                }
            }
        }.enqueue()
    }
}
