/*
 * OkHttp interceptor that changes nothing itself; any IOException from the rest of the chain
 * propagates to the caller.
 */
package net.caldetra.mea.network.core.interceptors

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Passes every request on unchanged.
 */
class HostSelectionInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
