/*
 * Builds both Retrofit services once, when the object is first used: api against
 * Endpoints.SERVER_URL and marketApi against the marketplace base URL. Both use the same scalar
 * and Gson converters. It also holds two MeaOkHttpClient instances and offers a connectivity
 * check.
 */
package net.caldetra.mea.network.core

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.GsonBuilder
import net.caldetra.mea.Main
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RestClient {

    val client = MeaOkHttpClient(false)
    val marketClient = MeaOkHttpClient(false)

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so one is appended.
     */
    private fun getBaseUrl(): String {
        val defaultHost = Endpoints.SERVER_URL
        return "$defaultHost/"
    }

    val api: MeaApi
    val marketApi: MarketplaceApi

    init {
        val baseUrl = getBaseUrl()

        // Only fields marked @Expose are converted, and serializeNulls writes null fields as JSON
        // null.
        val gsonBuilder = GsonBuilder()
        gsonBuilder.excludeFieldsWithoutExposeAnnotation()

        val scalarFac = ScalarsConverterFactory.create() as Converter.Factory
        val gsonFac = GsonConverterFactory.create(gsonBuilder.serializeNulls().create()) as Converter.Factory

        // Converters are tried in the order added: scalars take String and primitive bodies, and
        // Gson takes everything else.
        val retrofitBuilder = Retrofit.Builder()
                .addConverterFactory(scalarFac)
                .addConverterFactory(gsonFac)
                .client(MeaOkHttpClient().httpClient)
        retrofitBuilder.baseUrl(baseUrl)

        val retrofit = retrofitBuilder.build()
        api = retrofit.create(MeaApi::class.java)

        // START Marketplace API
        val marketBuilder = Retrofit.Builder()
                .addConverterFactory(scalarFac)
                .addConverterFactory(gsonFac)
                .client(marketClient.httpClient)
        marketBuilder.baseUrl("https://staging-marketplace.example/api/")

        val marketRetrofit = marketBuilder.build()
        marketApi = marketRetrofit.create(MarketplaceApi::class.java)
        // END Marketplace API
    }

    /**
     * activeNetworkInfo is null when there is no default network, which counts as no access.
     */
    fun hasInternetAccess(): Boolean {
        val cm = Main.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

}
