package com.ixnerex.whitelabel.tripmode.flow.service

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface TripModeService {
    @GET("trip-mode/{version}/trips/{tripId}/products-info")
    suspend fun getTripProductsInfo(@Path("version") version: String, @Path("tripId") tripId: String): Response<ResponseBody>
}
