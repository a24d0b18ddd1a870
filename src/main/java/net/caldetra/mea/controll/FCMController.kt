/*
 * Keeps this device's Firebase push token registered with the backend and follows app events to
 * register, update or unregister it. The singleton subscribes itself to instance and convention
 * changes when it is first used. Each path first fetches the token asynchronously from
 * FirebaseInstanceId and then passes it to the three-argument sendFCMRequest, which enqueues
 * either an unregister call or a registration call. The only mutable state is unregisterRetried,
 * which limits the unregister retry.
 */
package net.caldetra.mea.controll

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.joshdholtz.sentry.Sentry
import net.caldetra.mea.interfaces.ConventionListener
import net.caldetra.mea.model.refac.push.PushRegistration
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.activities.MainActivity

object FCMController: InstanceController.InstanceListener, ConventionListener.ConventionState {

    internal val TAG = FCMController::class.java.simpleName

    /**
     * This flag is reset by each unregister() call and set by the unregister error handler, so a
     * single unregister is retried at most once.
     */
    private var unregisterRetried = false

    init {
        // A Kotlin object runs init on first access, so these listeners are added only once
        // something first references FCMController.
        InstanceController.get().addInstanceLister(this)
        ConventionController.addConventionStateListener(this)
    }

    /**
     * Check if playservices are available before register
     */
    fun registerWithPlayServicesCheck(){
        Log.d(TAG, "register FCM")

        // If there is no current activity, the else branch runs and no registration is attempted.
        val currentActivity = Controller.getInstance().currentActivity as MainActivity?

        if(currentActivity != null && currentActivity.checkPlayServices()){
            register(false)
        } else {
            Sentry.addBreadcrumb("AppStart", "registerWithPlayServicesCheck failed");
            Log.w(TAG, "Google play services check failed" )
        }
    }

    fun register(isUpdate: Boolean){

        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // When the token fetch fails, this flag is recorded and no request is
                        // sent.
                        GlobalPreferences.getInstance().userTriedToRegisterPush = true
                        return@OnCompleteListener
                    }

                    // Get new Instance ID token
                    val token = task.result?.token!!

                    Log.i(TAG, "get registration id $token")
                    Log.w(TAG, "needs to register " + !Utils.hasContent(token));
                    sendFCMRequest(false, isUpdate, token)

                })
    }

    fun unregister() {
        Log.i(TAG, "### unregister FCM")
        unregisterRetried = false
        sendFCMRequest(true, false)
    }

    fun updateCMSRegistration(){
        Log.i(TAG, "### update cms push registration")
        sendFCMRequest(false, true)
    }

    /**
     * This overload fetches the token before sending and is shared by unregister,
     * updateCMSRegistration and the unregister retry. A failed token fetch is only logged.
     */
    internal fun sendFCMRequest(unregister: Boolean, isUpdate: Boolean) {
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    // Get new Instance ID token

                    if (!task.isSuccessful) {
                        // Handle the error
                        Log.e(TAG, "Registration Token error!")
                        return@OnCompleteListener
                    } else {
                        val token = task.result?.token!!
                        sendFCMRequest(unregister, isUpdate, token )
                    }
                })

    }

    /**
     * The flag chooses the request: true sends unregisterPush, and false builds a PushRegistration
     * for registerPushWithSession.
     */
    internal fun sendFCMRequest(unregister: Boolean, isUpdate: Boolean, token: String) {
        if(unregister){
            //we do not want 401 during unregister
            PCall(NetworkController.api.unregisterPush(token)).apply {
                canTriggerSessionRecovery = false
                setLoadingType(eLoadingType.NOTIFICATION)
                onError { code, _, _ ->
                    if (code != 400 && code != 401 && !unregisterRetried){

                        // Any unregister failure other than 400 or 401 fetches the token again and
                        // retries once per unregister.
                        unregisterRetried = true
                        // This fetches the token again and resends the unregister. For example, a
                        // first failure with code 500 triggers one retry, and a second 500 stops
                        // here because the flag is already true.
                        sendFCMRequest(unregister, isUpdate)
                    }
                    return@onError
                }
                enqueue()
            }
        } else {
            val pushRegistration = PushRegistration(token)

            val conventionId = GlobalPreferences.getInstance().currentConventionString

            // A blank convention string leaves conventionId unset on the registration.
            if(conventionId.isNotBlank()) {
                pushRegistration.conventionId = (conventionId)
            }
            PCall(NetworkController.api.registerPushWithSession(pushRegistration)).apply {
                setLoadingType(eLoadingType.NOTIFICATION)
                // Session recovery is disabled only when a session identifier exists.
                if (!UserPreferences.getSessionIdentifier().isBlank()) {
                    canTriggerSessionRecovery = (false)
                }
                enqueue()
            }
        }
    }

    override fun onEnterInstance(instanceId:Long) {
        //someone sees unsere App, also anmelden
        registerWithPlayServicesCheck()
    }

    override fun onLeaveInstance(instanceId: Long) {
        unregister();
    }

    override fun onConventionStateChanged(oldConventionId: Long?, newConventionId: Long?) {
        //wenn convention entüdert, dann neu anmelden
        Log.e(TAG, "convention has changed to " + newConventionId);
        // The new id is only logged here; the registration reads the convention from
        // GlobalPreferences.
        updateCMSRegistration()
    }
}
