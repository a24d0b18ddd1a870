/*
 * Renews a session by sending the stored refresh token to the recovery endpoint and saving the
 * returned session identifier. One path starts from a failed call and runs only when the user
 * stays logged in and is logged in; it reports through sessionRecoveryCallback together with that
 * call. trySamlSessionRecovery takes success and error handlers instead and skips the callback. A
 * shared breadcrumb builder collects the steps, is sent to Sentry on either outcome, and is then
 * cleared. A second recovery started before the first finishes replaces that builder. Any recovery
 * error logs the user out.
 */
package net.caldetra.mea.network

import androidx.annotation.VisibleForTesting

import com.joshdholtz.sentry.Sentry

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.recovery.SessionRecoveryRequest
import net.caldetra.mea.model.refac.recovery.SessionRecoveryResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.SessionRecoveryCallback
import net.caldetra.mea.network.core.SessionRecoveryListener
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.SentryHelper

object SessionRecoveryImpl : SessionRecoveryListener {

    /**
     * When this is null, call-based recoveries finish without notifying anyone.
     */
    var sessionRecoveryCallback: SessionRecoveryCallback? = null

    const val TAG = "SessionRecoveryImpl"

    private var breadCrumbBuilder: SentryHelper.BreadCrumbBuilder? = null

    override fun trySessionRecovery(call: PCall<*>) {
        if (UserPreferences.getStayLogged() && UserManager.isLoggedIn()) {
            startRecovery(call)
        }
    }

    fun trySamlSessionRecovery(successHandler: () -> Unit, errorHandler: () -> Unit) {
        startRecovery(successHandler = successHandler, errorHandler = errorHandler)
    }

    private fun startRecovery(call: PCall<*>? = null, successHandler: (() -> Unit)? = null, errorHandler: (() -> Unit)? = null) {
        // No original call means the handler path, so the callback is skipped on both outcomes.
        val isSam = call == null
        val recoveryRequest = SessionRecoveryRequest(UserPreferences.getRefreshToken())
        val sessionRecoveryCall = PCall(NetworkController.api.recoverSession(recoveryRequest.refreshToken))
        sessionRecoveryCall.isSessionRecoveryCall = true

        breadCrumbBuilder = SentryHelper.BreadCrumbBuilder()
        breadCrumbBuilder?.add("Session recovery started. SAML = $isSam")

        sessionRecoveryCall.onSuccess { httpStatusCode, data ->
            onRecoverySuccess(data, call, isSam, successHandler)
        }

        sessionRecoveryCall.onError { httpStatusCode, error, regularCallsOnError ->
            onRecoveryError(httpStatusCode, error, isSam, errorHandler)
        }

        sessionRecoveryCall.enqueue(true)
    }

    @VisibleForTesting
    internal fun onRecoverySuccess(
            response: SessionRecoveryResponse,
            originalCall: PCall<*>?,
            isSamRecovery: Boolean,
            successHandler: (() -> Unit)? = null
    ) {
        val newSessionId = response.sessionIdentifier
        // The new identifier is stored before the callback or handler runs, so code they trigger
        // reads it.
        UserPreferences.setSessionIdentifier(newSessionId)
        breadCrumbBuilder?.add("Session recovery success")
        Sentry.addBreadcrumb("Network", breadCrumbBuilder?.build())
        Log.d(TAG, "*** Session recovery | re-login success ***")
        breadCrumbBuilder = null

        if (!isSamRecovery)
            // Passes the original call back with success true, for example so it can be retried.
            sessionRecoveryCallback?.onRecoveryFinished(true, originalCall)

        successHandler?.invoke()
    }

    @VisibleForTesting
    internal fun onRecoveryError(
            httpStatusCode: Int,
            error: PError?,
            isSamRecovery: Boolean,
            errorHandler: (() -> Unit)? = null
    ) {
        // Logout happens on every error, whatever the status code.
        UserManager.logout()
        breadCrumbBuilder?.add("Session recovery failed")
        Sentry.addBreadcrumb("Network", breadCrumbBuilder?.build())
        breadCrumbBuilder = null

        if (!isSamRecovery)
            // On failure the original call is not returned, only false.
            sessionRecoveryCallback?.onRecoveryFinished(false, null)

        errorHandler?.invoke()
    }
}
