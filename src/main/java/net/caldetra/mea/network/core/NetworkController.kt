/*
 * Runs API calls on IO coroutines under a limit on concurrent requests, holding the rest in
 * callQueue. Calls enter through enqueue or forceEnqueue and run in startRequest. Each finished
 * call that did not hand itself to session recovery starts one queued call. Around each run it
 * counts requests per loading type and tells networkListener to show loading on the first and hide
 * it on the last, keeping it visible for at least minLoadingAnimationTime ms. An invalid-session
 * HTTP error starts one recovery through sessionRecoveryListener, and eligible calls wait in the
 * queue until sessionRecoveryCallback reports the result.
 */
package net.caldetra.mea.network.core

import android.util.SparseArray
import com.joshdholtz.sentry.Sentry
import java.util.Timer
import kotlin.concurrent.schedule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Queue

object NetworkController {

    const val TAG = "NetworkController"

    /**
     * Both services are read once from RestClient, whose init builds them.
     */
    private val Api = RestClient.api
    private val MarketApi = RestClient.marketApi

    val api get() = Api
    val marketApi get() = MarketApi

    /**
     * onLoading is called from IO coroutine threads or from a Timer thread, never switched to the
     * main thread by this code.
     */
    var networkListener: NetworkListener? = null
    var sessionRecoveryListener: SessionRecoveryListener? = null
    var httpErrorListener: HttpErrorListener? = null

    /**
     * Running-request count keyed by eLoadingType ordinal; a count above zero means that type is
     * busy.
     */
    private var runningRequestsCounter = CountSparseArray()

    /**
     * Minimum ms a loading indicator stays on once shown, enforced by canStopAnimation and
     * scheduleAnimationTimer.
     */
    private var minLoadingAnimationTime: Int = 1000
    /**
     * Start time in ms of the indicator per loading type ordinal; 0 or a missing key means no
     * indicator is shown.
     */
    private val runningAnimationTimes = SparseArray<Long>()

    /**
     * enqueue starts a call directly only while currentConcurrentRequests is below this;
     * forceEnqueue ignores it.
     */
    private var maximumConcurrentRequests = 10
    private var currentConcurrentRequests = 0

    // Queues
    private var callQueue: Queue<PCall<*>> = Queue()

    /**
     * Set by trySessionRecovery and cleared by sessionRecoveryCallback or cancelAllRequests; while
     * true, calls that may trigger recovery are queued instead of started.
     */
    private var isTryingToRecoverSession = false

    /**
     * On success the returned call is reset and rerun, then the queue is drained. On failure or a
     * null call nothing starts here, so queued calls wait until a later finished request picks
     * them.
     */
    val sessionRecoveryCallback: SessionRecoveryCallback = object : SessionRecoveryCallback {
        override fun onRecoveryFinished(success: Boolean, callToRedo: PCall<*>?) {
            isTryingToRecoverSession = false
            if (success && callToRedo != null) {
                callToRedo.initForReUse()
                convenienceStartRequest(callToRedo)
                batchStartRemainingRequests()
            }
        }
    }

    /**
     * Calls allowed to trigger recovery are held while recovery runs; others start at once below
     * the limit and otherwise wait in the queue.
     */
    fun enqueue(call: PCall<*>) {
        call.addTime = System.currentTimeMillis()
        if (call.canTriggerSessionRecovery && isTryingToRecoverSession) {
            addCallToQueue(call)
        } else if (canStartRequest()) {
            convenienceStartRequest(call)
        } else {
            addCallToQueue(call)
        }
    }

    /**
     * Starts at once, ignoring both the limit and any running recovery; while it runs it still
     * counts in currentConcurrentRequests.
     */
    fun forceEnqueue(call: PCall<*>) {
        call.addTime = System.currentTimeMillis()
        convenienceStartRequest(call)
    }

    /**
     * Dropping the queue means pending calls never start; running-request counters are still
     * lowered as running calls return from execute.
     */
    fun cancelAllRequests() {
        RestClient.client.cancelAll()
        isTryingToRecoverSession = false
        callQueue = Queue()
    }

    /**
     * Returns true when the code is NOT in eStandardNetworkCodes; handleHttpError depends on this.
     */
    fun isNonStandardHttpError(httpStatusCode: Int): Boolean {
        val standardNetworkCodes = eStandardNetworkCodes.values()
        for (standardCode in standardNetworkCodes) {
            if (standardCode.httpCode == httpStatusCode) {
                return false
            }
        }
        return true
    }

    /**
     * eDynamicNetworkCodes lists PASSWORD_EXPIRED as 423, so 423 returns true.
     */
    fun hasDynamicHttpError(httpStatusCode: Int): Boolean {
        val dynamicNetworkCodes = eDynamicNetworkCodes.values()
        for (dynamicNetworkCode in dynamicNetworkCodes) {
            if (dynamicNetworkCode.httpCode == httpStatusCode) {
                return true
            }
        }
        return false
    }

    /**
     * The returned Deferred is not kept, so nothing awaits startRequest or its result.
     */
    private fun convenienceStartRequest(call: PCall<*>) {
        GlobalScope.async(Dispatchers.IO) {
            startRequest(call)
        }
    }

    /**
     * Runs the blocking call.execute between the counting hooks, then handles the result, logs
     * timings and normally hands its slot to one queued call.
     */
    internal fun startRequest(call: PCall<*>) {
        call.startTime = System.currentTimeMillis()
        onPreRequestExecution(call)
        val executionResult = call.execute()
        onPostRequestExecution(call)
        call.endTime = System.currentTimeMillis()

        // Stays true unless handleHttpError gave the call to session recovery or requeued it.
        var pickNewRequest = true

        when (executionResult) {
            eExecutionResult.HTTP_ERROR -> pickNewRequest = handleHttpError(call)
            eExecutionResult.SERVER_ERROR -> handleServerError()
            eExecutionResult.NO_INTERNET -> handleInternetError()
            else -> {}
        }

        printAfterInfo(call, executionResult)

        if (pickNewRequest) {
            pickNewRequestAndExecute()
        }
    }

    /**
     * Shares this object's lock with onPostRequestExecution and pickNewRequestAndExecute, so
     * counters and animation times change together.
     */
    @Synchronized
    private fun onPreRequestExecution(call: PCall<*>) {
        val loadingType = call.loadingType
        currentConcurrentRequests++
        runningRequestsCounter.countUp(loadingType.ordinal)
        // Only the first request of a loading type records a start time and shows loading; later
        // ones only count up.
        if (!hasAnimationRunning(loadingType)) {
            runningAnimationTimes.put(loadingType.ordinal, System.currentTimeMillis())
            networkListener?.onLoading(call.loadingOptions, true)
        }
    }

    @Synchronized
    private fun onPostRequestExecution(call: PCall<*>) {
        runningRequestsCounter.countDown(call.loadingType.ordinal)
        currentConcurrentRequests--
        if (canStopAnimation(call)) {
            resetAnimationTime(call.loadingType)
            networkListener?.onLoading(call.loadingOptions, false)
        }
    }

    private fun hasRequestsRunning(type: eLoadingType): Boolean {
        return runningRequestsCounter.getCount(type.ordinal) > 0
    }

    private fun hasAnimationRunning(type: eLoadingType): Boolean {
        return getAnimationTime(type) > 0
    }

    /**
     * Example: shown 300 ms ago gives runningTime 300 < 1000, so a hide is scheduled in 700 ms and
     * false is returned. With no start time, 0 is subtracted and the check passes.
     */
    private fun canStopAnimation(call: PCall<*>): Boolean {
        val loadingType = call.loadingType
        val startTime = getAnimationTime(loadingType)
        val runningTime = System.currentTimeMillis() - startTime
        if (runningTime < minLoadingAnimationTime) {
            scheduleAnimationTimer(call, minLoadingAnimationTime - runningTime)
            return false
        }
        // Once the minimum time has passed, loading hides only when no other request of this type
        // is counted.
        return !hasRequestsRunning(loadingType)
    }

    /**
     * Each call creates its own Timer. The task reads the counter when it fires, so requests of
     * the same type started meanwhile keep loading on.
     */
    private fun scheduleAnimationTimer(call: PCall<*>, timeToWait: Long) {
        Timer().schedule(timeToWait) {
            if (runningRequestsCounter.getCount(call.loadingType.ordinal) == 0) {
                resetAnimationTime(call.loadingType)
                networkListener?.onLoading(call.loadingOptions, false)
            }
        }
    }

    internal fun resetAnimationTime(type: eLoadingType) {
        runningAnimationTimes.put(type.ordinal, 0L)
    }

    private fun getAnimationTime(type: eLoadingType): Long {
        return runningAnimationTimes.get(type.ordinal) ?: 0L
    }

    /**
     * currentConcurrentRequests rises only when startRequest runs on IO, so calls dispatched but
     * not yet running are not counted here.
     */
    private fun canStartRequest(): Boolean {
        return currentConcurrentRequests < maximumConcurrentRequests
    }

    private fun hasRequestsInQueue(): Boolean {
        return callQueue.hasNext()
    }

    private fun addCallToQueue(call: PCall<*>) {
        callQueue.enqueue(call)
    }

    /**
     * initForReUse resets the call so it can run again after recovery.
     */
    private fun redoCallAndAddToQueue(call: PCall<*>) {
        call.initForReUse()
        addCallToQueue(call)
    }

    /**
     * Starts at most one queued call; dequeue()!! follows a hasNext check under the same lock.
     */
    @Synchronized
    private fun pickNewRequestAndExecute(): Boolean {
        if (hasRequestsInQueue()) {
            val call = callQueue.dequeue()!!
            convenienceStartRequest(call)
            return true
        }
        return false
    }

    /**
     * The limit is checked once; after that, calls are dequeued and launched until
     * pickNewRequestAndExecute reports an empty queue.
     */
    private fun batchStartRemainingRequests() {
        if (hasRequestsInQueue()) {
            var canStart = canStartRequest()
            while (canStart) {
                canStart = pickNewRequestAndExecute()
            }
        }
    }

    /**
     * The flag is set before the listener runs, so calls enqueued during recovery are held.
     */
    private fun trySessionRecovery(call: PCall<*>) {
        isTryingToRecoverSession = true
        sessionRecoveryListener?.trySessionRecovery(call)
    }

    private fun handleInternetError() {
    }

    private fun handleServerError() {
    }

    /**
     * The return value tells startRequest whether to pick a queued call; it is false only when an
     * invalid-session call goes to recovery or back to the queue.
     */
    private fun handleHttpError(call: PCall<*>): Boolean {
        val httpErrorCode = call.errorResult?.httpCode!!
        val error = call.errorResult?.error

        if (!isNonStandardHttpError(httpErrorCode)) {
            // Eligible means not itself a recovery call, allowed to trigger recovery, and the user
            // is logged in; otherwise only errorCallback is told, with false.
            if (httpErrorCode == eStandardNetworkCodes.INVALID_SESSION.httpCode) {
                if (!call.isSessionRecoveryCall && call.canTriggerSessionRecovery && UserManager.isLoggedIn()) {
                    if (!isTryingToRecoverSession) {
                        trySessionRecovery(call)
                    } else {
                        // Recovery already running: the call is reset and queued
                        // to be redone afterwards.
                        redoCallAndAddToQueue(call)
                    }
                    // No queued call is picked for this slot.
                    return false
                } else {
                    call.errorCallback?.onError(httpErrorCode, error, false)
                    return true
                }
            }

            // Other standard codes go to httpErrorListener only; errorCallback is not called on
            // this path.
            httpErrorListener?.onHttpError(call)
        } else if (hasDynamicHttpError(httpErrorCode)) {
            // For non-standard dynamic codes such as 423, errorCallback receives the result of
            // validateDynamicError as its third argument.
            val hasListener = httpErrorListener?.validateDynamicError(call)!!
            call.errorCallback?.onError(httpErrorCode, error, hasListener)
            return true
        }

        // Non-standard codes not in eDynamicNetworkCodes get no handling but still let the next
        // request start.
        return true
    }

    /**
     * Example: addTime 1000, startTime 1250, endTime 1600 logs 250 ms in queue, 350 ms execution
     * and 600 ms full time.
     */
    private fun printAfterInfo(call: PCall<*>, result: eExecutionResult) {
        val timeInQueue = call.startTime - call.addTime
        val executionTime = call.endTime - call.startTime
        val url = call.apiCall.request().url.toString()
        val method = call.apiCall.request().method

        // The breadcrumb attaches URL, method and result to later Sentry events.
        Sentry.addBreadcrumb("Network", "Request on URL $url with method $method executed with $result")

        Log.i(TAG, "-----------------------------------------------------------------------------------------")
        Log.i(TAG, "Request on URL $url with method $method")
        Log.i(TAG, "Request | Time in queue: $timeInQueue | Execution time: $executionTime | Full time: ${timeInQueue + executionTime}")
        Log.i(TAG, "Request Finished with $result")
        Log.i(TAG, "-----------------------------------------------------------------------------------------")
    }

}
