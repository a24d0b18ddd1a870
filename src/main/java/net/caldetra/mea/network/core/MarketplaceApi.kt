/*
 * Retrofit interface to the marketplace service that fetches instances for a body of codes, reads
 * version status and redeems one event code for an instance. Its paths come from Endpoints and are
 * relative, so they resolve under the builder's base URL.
 */
package net.caldetra.mea.network.core

import java.util.ArrayList

import net.caldetra.mea.model.refac.market.Codes
import net.caldetra.mea.model.refac.market.EventCode
import net.caldetra.mea.model.refac.market.Instance
import net.caldetra.mea.model.refac.market.StatusInformation

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MarketplaceApi {
    @POST(Endpoints.MARKET_INSTANCES)
    fun fetchInstances(@Body codes: Codes?): Call<ArrayList<Instance>>

    @GET(Endpoints.MARKET_VERSION)
    fun fetchVersion(): Call<StatusInformation>

    @POST(Endpoints.MARKET_REDEEM)
    fun redeemEventCode(@Body code: EventCode?): Call<Instance>
}
