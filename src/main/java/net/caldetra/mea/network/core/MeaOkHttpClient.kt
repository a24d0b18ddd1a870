/*
 * Builds an OkHttpClient limited to TLS 1.1 and 1.2 and to a filtered list of OkHttp's TLS cipher
 * suites, with 30-second connect, read and write timeouts. Every request passes through
 * HeaderInterceptor, and also through HostSelectionInterceptor when enableHostChanges is true.
 * OkHttp keeps no cookies of its own here: they are written to and read from Android's WebView
 * CookieManager, so cookies set by API responses and by WebViews end up in one store.
 */
package net.caldetra.mea.network.core

import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import java.util.concurrent.TimeUnit

import net.caldetra.mea.Main
import net.caldetra.mea.network.core.interceptors.HeaderInterceptor
import net.caldetra.mea.network.core.interceptors.HostSelectionInterceptor

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

/**
 * enableHostChanges defaults to true; passing false leaves HostSelectionInterceptor out of the
 * chain.
 */
class MeaOkHttpClient(val enableHostChanges: Boolean = true) {

    lateinit var httpClient: OkHttpClient
    private lateinit var connectionSpec: ConnectionSpec
    val CERTIFICATE = "CERTHASH"

    companion object {
        const val TIMEOUT = 30
    }

    /**
     * The order matters, because initClient reads the lateinit connectionSpec that initSpecs sets;
     * reversing the two calls would throw UninitializedPropertyAccessException.
     */
    init {
        initSpecs()
        initClient()
    }

    /**
     * This cancels every queued and running call on the client's dispatcher, not just a single
     * request.
     */
    fun cancelAll() {
        this.httpClient.dispatcher.cancelAll()
    }

    private fun initSpecs() {
        // Reads CipherSuite's public fields by reflection. The suite constants are static, so the
        // receiver passed to get is ignored, and any field that holds something other than a
        // CipherSuite fails the is-check and is skipped, as are fields that throw
        // IllegalAccessException.
        val fields = CipherSuite::class.java.fields
        val cipherSuites = mutableListOf<CipherSuite>()
        for (i in fields.indices) {
            try {
                if (fields.get(i) != null && fields.get(i).get(CipherSuite::class.java) != null && fields.get(i).get(CipherSuite::class.java) is CipherSuite) {
                    val suite = fields.get(i).get(CipherSuite::class.java) as CipherSuite
                    // A suite is kept only if its name starts with TLS_ and contains none of NULL,
                    // EXPORT, anon, MD5 or RC4; for example, TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256
                    // is kept and TLS_RSA_WITH_RC4_128_SHA is dropped.
                    if (suite.toString().startsWith("TLS_")) {
                        if (!suite.toString().contains("NULL") && !suite.toString().contains("EXPORT") && !suite.toString().contains("anon") && !suite.toString().contains("MD5") && !suite.toString().contains("RC4")) {
                            cipherSuites.add(suite)
                        }
                    }
                }
            } catch (e: IllegalAccessException) {
            }
        }
        val cipherSuiteTypedArray = cipherSuites.toTypedArray()

        // The later tlsVersions and cipherSuites calls replace what the allEnabled calls set.
        // Since this is the only spec given to the client, it does not allow plain http URLs.
        connectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .allEnabledTlsVersions()
        .allEnabledCipherSuites()
        .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2) // using only TLS 1.1 and 1.2
        .cipherSuites(*cipherSuiteTypedArray) // and those cipher suites
        .supportsTlsExtensions(true)
        .build()

    }

    private fun initClient() {
        val okHttpClient = OkHttpClient.Builder()

        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
        okHttpClient.connectionSpecs(listOf(connectionSpec))
                .connectTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)

        okHttpClient.addInterceptor(HeaderInterceptor())

        if (enableHostChanges) {
            okHttpClient.addInterceptor(HostSelectionInterceptor())
        }

        val cookieSync = CookieSyncManager.createInstance(Main.getContext())

        // Keeps OkHttp cookies in sync with the WebView cookie store
        okHttpClient.cookieJar(object : CookieJar {
            // Each cookie is stored under the full response URL in its Set-Cookie text form,
            // between startSync and stopSync.
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                cookieSync.startSync()
                val manager = CookieManager.getInstance()
                cookies.forEach {
                    manager.setCookie(url.toString(), it.toString())
                }
                cookieSync.stopSync()
            }

            // Returns an empty list when the store holds nothing for the URL.
            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                cookieSync.startSync()
                val manager = CookieManager.getInstance()
                val cookies = mutableListOf<Cookie>()
                if (manager.getCookie(url.toString()) != null) {
                    val cookieHeader = manager.getCookie(url.toString())
                    // The store returns one header string such as "sid=abc; lang=en". Splitting it
                    // on commas and semicolons and trimming characters up to space gives "sid=abc"
                    // and "lang=en", which are each parsed against the request URL, and pieces
                    // that Cookie.parse rejects are skipped. dropLastWhile removes the empty
                    // pieces left by a trailing separator.
                    val cookieStrings = cookieHeader.split("[,;]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    cookieStrings.forEach { trimmedCookie ->
                        val cookie = Cookie.parse(url, trimmedCookie.trim { it <= ' ' })
                        if (cookie != null) {
                            cookies.add(cookie)
                        }
                    }
                }
                cookieSync.stopSync()
                return cookies
            }
        })

        httpClient = okHttpClient.build()
    }
}
