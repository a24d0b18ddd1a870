/*
 * Adds language and app version headers to every outgoing OkHttp request, and a session header
 * only when the URL contains "header-auth". The session value is the stored session identifier
 * when that is non-blank, and otherwise the global uuid. addHeader appends rather than replaces,
 * so an existing header of the same name stays alongside the new one.
 */
package net.caldetra.mea.network.core.interceptors

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor internal constructor() : Interceptor {
    private val X_LANGUAGE = "X-LANGUAGE"
    private val X_VERSION = "X-VERSION"
    private val X_SESSION = "X-SESSION"

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val requestBuilder = original.newBuilder()
                .addHeader(X_LANGUAGE, GlobalPreferences.getInstance().currentLanguage)
                .addHeader(X_VERSION, Controller.getInstance().majorAppVersion)
        if(!UserPreferences.getSessionIdentifier().isNullOrBlank()){
            if(original.url.toString().contains("header-auth"))
            requestBuilder.addHeader(X_SESSION, UserPreferences.getSessionIdentifier())
        }
        else
         if(original.url.toString().contains("header-auth"))
         requestBuilder.addHeader(X_SESSION, GlobalPreferences.getInstance().uuid)

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
