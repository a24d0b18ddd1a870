/*
 * Reacts to HTTP errors reported for PCall requests. onHttpError picks a handler by the call's
 * HTTP code: a forbidden response removes the current convention's local data, shows an error
 * toast and leaves to the global area a second later; an incomplete EM setup opens
 * EmSetupIncompleteFragment; an invalid two-factor response logs the user out.
 * validateDynamicError separately checks for an expired password and, when it finds one,
 * deep-links to the password screen and reports the error as handled. Handlers act on the activity
 * held by Controller and the convention stored in GlobalPreferences.
 */
package net.caldetra.mea.network

import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.Fragment

import java.util.Timer

import kotlin.concurrent.schedule

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.ConventionController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.database.customQueries.ConventionQueries
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.network.core.HttpErrorListener
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eStandardNetworkCodes
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Log
import net.caldetra.mea.view.activities.MainActivity
import net.caldetra.mea.view.fragments.EmSetupIncompleteFragment

object HttpErrorHandlerImpl : HttpErrorListener {
    /**
     * An expired password is recognised only when this code and the exact message below both
     * match.
     */
    const val EXPIRED_PASSWORD = 423
    const val EXPIRED_PASSWORD_MESSAGE = "password expired"

    override fun onHttpError(call: PCall<*>) {
        if(call.errorResult == null){ return }

        // Codes other than these three fall through with no action; the first two handlers expect
        // the error body to be present.
        when(call.errorResult!!.httpCode){
            eStandardNetworkCodes.FORBIDDEN.httpCode -> {
                handleForbidden(call.errorResult!!.error!!)
            }
            eStandardNetworkCodes.EM_SETUP_INCOMPLETE.httpCode -> {
                handleEmSetupIncomplete(call.errorResult!!.error!!)
            }
            eStandardNetworkCodes.INVALID_2FA_AUTH.httpCode -> {
                handleInvalid2FAAuth()
            }
        }
    }

    override fun validateDynamicError(call: PCall<*>?): Boolean {
        // A null call or a call without an error result counts as not handled.
        val errorResult = call?.errorResult ?: return false
        if(isPwExpiredError(errorResult.httpCode, errorResult.error!!)) {
            handlePasswordExpired()
            return true
        }
        return false
    }

    private fun isPwExpiredError(httpCode: Int, error: PError): Boolean {
        return httpCode == EXPIRED_PASSWORD && error.message == EXPIRED_PASSWORD_MESSAGE
    }

    private fun handleForbidden(error: PError){
        // Runs on the calling thread before any UI work, so the data is already deleted before the
        // toast is scheduled.
        ConventionQueries.getInstance().deleteConventionAndAllRelations(GlobalPreferences.getInstance().getCurrentConventionLong())
        GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(Controller.getInstance().getCurrentActivity(), Controller.getInstance().getCurrentActivity().resources.getString(R.string.errorConvention), Toast.LENGTH_LONG).show()
            // java.util.Timer fires the task after 1000 ms on its own background thread, not on
            // the main thread.
            Timer().schedule(1000) {
                Log.e("TAG", "leaveToGlobal")
                ConventionController.leaveToGlobal()
            }
        }

    }

    private fun handlePasswordExpired() {
        val mainActvity = Controller.getInstance().getCurrentActivity() as MainActivity
        if (mainActvity.isDestroyed() || mainActvity.isActivityStateIsSaved()) {return}
        mainActvity.runOnUiThread {
            val target =
                if (GlobalPreferences.getInstance().getCurrentConventionLong() == null)
                    "example.eventapp://" + "profile/pw-expired"
                else
                    "example.eventapp://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile/pw-expired"
            ViewController.getInstance().deepLinkNavigation(target)
        }
    }

    private fun handleEmSetupIncomplete(error: PError) {
        val url = error.url ?: ""
        val mainActvity = Controller.getInstance().getCurrentActivity() as MainActivity
        if (mainActvity.isDestroyed() || mainActvity.isActivityStateIsSaved()) {return}

        mainActvity.runOnUiThread(Runnable {
            val bundle = Bundle()
            bundle.putString("url", url)
            val frag: Fragment = EmSetupIncompleteFragment()
            frag.setArguments(bundle)
            ViewController.getInstance().addFragment(frag, false, false, false)
        })
    }

    private fun handleInvalid2FAAuth() {
        if (UserManager.isLoggedIn()) {
            UserManager.logout()
        }
    }
}
