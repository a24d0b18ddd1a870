/*
 * Sends account deletion and account-data change requests through PCall and hands results back
 * through callbacks. Each method wraps the API call, registers success, error and execution-error
 * handlers, then enqueues it. After a confirmed deletion, local state is torn down: toast, back
 * stack, logout, global preferences and every DAO's rows. A successful data change may show an
 * email-change notice before the caller's success handler runs.
 */
package net.caldetra.mea.controll.refac.user

import android.widget.Toast

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.user.AccountChangeData
import net.caldetra.mea.model.refac.general.user.DeleteAccountRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

object AccountController {

    /**
     * Runs only from deleteAccount's success callback, so local data is wiped only after the
     * server accepts the deletion.
     */
    internal fun onSuccess() {
        Toast.makeText(Controller.getInstance().currentActivity, L.get(LKey.USER_LBL_DELETION_SUCCESSFUL), Toast.LENGTH_LONG).show()
        ViewController.getInstance().clearBackStack()
        UserManager.logout()
        GlobalPreferences.getInstance().deleteSharedPreferences()
        for (dao in DatabaseController.getDaoSession().allDaos) {
            dao.deleteAll()
        }
    }

    fun deleteAccount(password: String, errorHandler: (Int?, PError?, Boolean) -> Unit) {
        val deleteAccountRequest = DeleteAccountRequest(password)
        val pCall = PCall(NetworkController.api.deleteAccount(deleteAccountRequest))

        pCall.onSuccess { _, _ -> onSuccess() }
        // Server errors pass their status code and PError through, with the offline flag false.
        pCall.onError { statusCode, pError, _ -> errorHandler(statusCode, pError, false) }
        pCall.onExecutionError {
            // Only the no-internet case reaches errorHandler, as status 0 with a null PError and
            // the flag true; other execution errors call nothing.
            if (it == eExecutionError.NO_INTERNET) {
                errorHandler(0, null, true)
            }
        }
        pCall.enqueue()
    }

    internal fun onAccountChangeSuccess(email: String?) {
        // No notice when the request carried no email or the user does not stay logged in.
        if (email == null || !UserPreferences.getStayLogged())
            return

        val profile = UserPreferences.profile ?: return
        // The notice appears only when the submitted email differs from the stored profile email,
        // for example "a@x" against "b@x".
        if (email != profile.personEmail)
            Toast.makeText(Controller.getInstance().currentActivity, L.get(LKey.USER_LBL_MAIL_CHANGE_INFO), Toast.LENGTH_LONG).show()
    }

    fun changeAccountData(request: AccountChangeData, successHandler: () -> Unit, errorHandler: (Int?, PError?, Boolean) -> Unit) {
        val pCall = PCall(NetworkController.api.changeAccountData(request))

        pCall.onSuccess { _, _ ->
            onAccountChangeSuccess(request.email)
            successHandler()
        }
        pCall.onError { statusCode, pError, _ -> errorHandler(statusCode, pError, false) }
        pCall.onExecutionError {
            if (it == eExecutionError.NO_INTERNET) {
                errorHandler(0, null, true)
            }
        }
        pCall.enqueue()
    }

}
