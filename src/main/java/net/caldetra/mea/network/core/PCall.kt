/*
 * Runs a Retrofit call synchronously with caller-supplied callbacks and turns the outcome into an
 * eExecutionResult. Callers register handlers through the chainable onPreSuccess, onSuccess,
 * onError and onExecutionError builders, then pass the object to NetworkController with enqueue.
 * execute sends exceptions to the execution-error callback, passes successful bodies through the
 * pre-success hook to the success callback, and sends non-2xx responses to handleHttpError.
 * handleHttpError records errorResult and may fire the error callback. Callbacks are launched as
 * GlobalScope coroutines rather than called inline, and initForReUse must run before a second
 * execute.
 */
package net.caldetra.mea.network.core

import com.google.gson.Gson
import java.net.SocketTimeoutException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.model.refac.PError
import retrofit2.Call
import retrofit2.Response

class PCall<T>(var apiCall: Call<T>) {

    var preSuccessCallback: PreSuccessCallback<T>? = null
    var successCallback: SuccessCallback<T>? = null
    var executionErrorCallback: ExecutionErrorCallback? = null
    var errorCallback: ErrorCallback? = null
    var errorResult: ErrorResult? = null
    /**
     * The getter always reads loadingOptions.type, so replacing loadingOptions also changes this
     * value; the setter writes both so they stay in step.
     */
    var loadingType: eLoadingType = eLoadingType.VIEW
        get() = loadingOptions.type
        set(newType) {
            field = newType
            loadingOptions.type = newType
        }
    var loadingOptions: LoadingOptions = LoadingOptions.default()
    fun setLoadingType(type: eLoadingType): PCall<T> = apply { loadingType = type }
    var addTime: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var isSessionRecoveryCall: Boolean = false
    var canTriggerSessionRecovery: Boolean = true
    /**
     * Set by execute before the request starts, so it stays true even when the request throws;
     * only initForReUse clears it.
     */
    var alreadyExecuted = false
        private set

    companion object {
        val gson = Gson()
    }

    /**
     * With force true the call goes to NetworkController.forceEnqueue instead of enqueue; either
     * way this instance, with its callbacks, is what is queued.
     */
    fun enqueue(force: Boolean = false) {
        if (force) {
            NetworkController.forceEnqueue(this)
        } else {
            NetworkController.enqueue(this)
        }
    }

    /**
     * Blocks on the request and classifies the result; handlers are launched as coroutines, not
     * run inside this method.
     */
    fun execute(): eExecutionResult {
        val response: Response<T>?

        try {
            alreadyExecuted = true
            response = apiCall.execute()
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // The order of checks matters: a timeout is reported as TIMEOUT even if the call was
            // also canceled. Only the remaining failures are split by RestClient.hasInternetAccess
            // into SERVER_ERROR or NO_INTERNET.
            if (ex is SocketTimeoutException) {
                if (executionErrorCallback != null) {
                    executionErrorCallback!!.onError(eExecutionError.TIMEOUT)
                }
                return eExecutionResult.TIMEOUT
            }
            if (apiCall.isCanceled) {
                if (executionErrorCallback != null) {
                    executionErrorCallback!!.onError(eExecutionError.CANCELED)
                }
                return eExecutionResult.CANCELED
            } else {
                if (RestClient.hasInternetAccess()) {
                    if (executionErrorCallback != null) {
                        executionErrorCallback!!.onError(eExecutionError.SERVER_ERROR)
                    }
                    return eExecutionResult.SERVER_ERROR
                } else {
                    if (executionErrorCallback != null) {
                        executionErrorCallback!!.onError(eExecutionError.NO_INTERNET)
                    }
                    return eExecutionResult.NO_INTERNET
                }
            }
        }

        if (response != null) {
            // isSuccessful covers codes 200 to 299; a successful response with no body, such as a
            // 204, still returns OK but launches no success callback.
            if (response.isSuccessful) {
                val data: T? = response.body()
                if (data != null) {
                    // Fall back to the original body when there is no pre-success hook or it yields null
                    val dataToUse: T = this.preSuccessCallback?.onPreSuccess(response.code(), data) ?: data
                    // Handlers built by onSuccess launch a second coroutine in their own context,
                    // so the success handler does not necessarily run on the main dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (successCallback != null) {
                            successCallback!!.onSuccess(response.code(), dataToUse)
                        }
                    }
                }
                return eExecutionResult.OK
            } else {
                handleHttpError(response)
                return eExecutionResult.HTTP_ERROR
            }
        } else {
            return eExecutionResult.UNKNOWN
        }
    }

    fun initForReUse() {
        // A Retrofit Call can be executed only once; clone gives a fresh call for the same request
        // so execute can run again.
        apiCall = apiCall.clone()
        alreadyExecuted = false
    }

    interface PreSuccessCallback<T> {
        fun onPreSuccess(httpStatusCode: Int, data: T): T?
    }

    interface SuccessCallback<T> {
        fun onSuccess(httpStatusCode: Int, data: T)
    }

    interface ErrorCallback {
        fun onError(httpStatusCode: Int, error: PError?, alreadyHandled: Boolean)
    }

    interface ExecutionErrorCallback {
        fun onError(error: eExecutionError)
    }

    /**
     * The handler may return a replacement body, or null to keep the body it received.
     */
    fun onPreSuccess(handler: (httpStatusCode: Int, data: T) -> T?): PCall<T> {
        preSuccessCallback = object : PreSuccessCallback<T> {
            override fun onPreSuccess(httpStatusCode: Int, data: T): T? {
                return handler(httpStatusCode, data)
            }
        }
        return this
    }

    /**
     * Each builder overwrites its callback field, so only the most recently registered handler
     * runs; the same holds for onError and onExecutionError.
     */
    fun onSuccess(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(httpStatusCode: Int, data: T) -> Unit): PCall<T> {
        successCallback = object : SuccessCallback<T> {
            override fun onSuccess(httpStatusCode: Int, data: T) {
                GlobalScope.launch(context) {
                    handler(this, httpStatusCode, data)
                }
            }
        }
        return this
    }

    fun onError(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(httpStatusCode: Int, error: PError?, alreadyHandled: Boolean) -> Unit): PCall<T> {
        errorCallback = object : ErrorCallback {
            override fun onError(httpStatusCode: Int, error: PError?, alreadyHandled: Boolean) {
                GlobalScope.launch(context) {
                    handler(this, httpStatusCode, error, alreadyHandled)
                }
            }
        }
        return this
    }

    fun onExecutionError(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(executionError: eExecutionError) -> Unit): PCall<T> {
        executionErrorCallback = object : ExecutionErrorCallback{
            override fun onError(error: eExecutionError) {
                GlobalScope.launch(context) {
                    handler(this, error)
                }
            }
        }
        return this
    }

    private fun setErrorResult(httpCode: Int, error: PError?) {
        errorResult = ErrorResult(httpCode, error)
    }

    private fun handleHttpError(response: Response<T>) {
        val httpCode = response.code()
        val errorJSON = response.errorBody()!!.string()
        var pError: PError? = null
        val isNonStandardHttpError = NetworkController.isNonStandardHttpError(httpCode)
        val isDynamicHttpError = NetworkController.hasDynamicHttpError(httpCode)
        // A malformed or non-JSON error body leaves pError null, and the HTTP code is still
        // recorded.
        try {
            pError = gson.fromJson(errorJSON, PError::class.java)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // errorResult is set before any callback is launched, so a caller that gets HTTP_ERROR
        // from execute can read it at once.
        setErrorResult(httpCode, pError)

        // The callback fires only for codes NetworkController does not list as standard and that
        // have no dynamic handling. For every other code, the caller sees HTTP_ERROR and
        // errorResult only.
        if (isNonStandardHttpError && !isDynamicHttpError) {

            // alreadyHandled is always false on this path.
            GlobalScope.launch(Dispatchers.Main) {
                if (errorCallback != null) {
                    errorCallback!!.onError(httpCode, pError, false)
                }
            }
        }
    }
}
