/*
 * Fetches a trip's products info from the remote service and keeps the last successful result in
 * memory. getTripsProduct takes the shared mutex, reports the call to the tracker and returns the
 * cached model when its tripId matches; otherwise getTripProductsInfo requests version "v1", maps
 * the HTTP status to a Result and parses the body with Gson. A successful fetch becomes the new
 * cache entry, while failures and exceptions are reported to the tracker and yield null.
 */
package com.ixnerex.whitelabel.tripmode.flow.repository.tripproductsinfo

import com.ixnerex.whitelabel.commons.core.responseHandler.ResponseWrapper
import com.ixnerex.whitelabel.commons.core.responseHandler.Result
import com.ixnerex.whitelabel.commons.serialization.GsonParser
import com.ixnerex.whitelabel.tripmode.flow.repository.tripproductsinfo.model.TripProductsInfoModel
import com.ixnerex.whitelabel.tripmode.flow.service.TripModeService
import com.ixnerex.whitelabel.tripmode.log.Log
import com.ixnerex.whitelabel.tripmode.tracker.TripModeFlightStatusTracker
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The tracker and the coroutine context have defaults, so a caller may pass only the service.
 */
class TripProductsInfoRepositoryImpl(private val service: TripModeService, private val tripModeFlightStatusTracker: TripModeFlightStatusTracker = TripModeFlightStatusTracker, private val coroutineContext: CoroutineContext = Dispatchers.IO) : TripProductsInfoRepository {
    companion object {
        private const val VERSION = "v1"
        /**
         * Shared by every instance: the last successful result with its tripId. Later calls for
         * that tripId return it without a network request.
         */
        private var tripProductsInfo: Pair<String, TripProductsInfoModel>? = null

        /**
         * The mutex is not reentrant; getTripProductsInfo runs inside it but never locks it again.
         */
        private val mutex = Mutex()
    }

    /**
     * Calls are serialized across instances, as they share the cache. A null tripId returns null
     * without a request.
     */
    override suspend fun getTripsProduct(tripId: String?): TripProductsInfoModel? = withContext(coroutineContext) {
        mutex.withLock {
            if (tripId != null) {
                tripModeFlightStatusTracker.callGetTripProductsInfo(tripId)
                // With the cache holding ("A", m), a call for "A" returns m with no request, while
                // a call for "B" fetches and, on success, replaces the entry with "B" and its
                // model.
                tripProductsInfo?.takeIf { it.first == tripId }?.second ?: getTripProductsInfo(tripId)
            } else {
                tripModeFlightStatusTracker.tripIdIsNull()
                null
            }
        }
    }

    private suspend fun getTripProductsInfo(tripId: String): TripProductsInfoModel? = withContext(coroutineContext) {
        try {
            val response = service.getTripProductsInfo(VERSION, tripId)
            Log.d("ResponseWrapper", "ResponseCode: " + response.code())
            Log.d("ResponseWrapper", "ResponseBody: " + response.body())
            // Maps the HTTP status code to a result; 401 is checked before the generic client error range
            val result: Result<TripProductsInfoModel> = when (response.code()) {
                in 200..205 -> Result.success(GsonParser.gson.fromJson(response.body()?.charStream(), TripProductsInfoModel::class.java))
                401 -> Result.authenticationError(message = ResponseWrapper.catchErrorMessage(response))
                in 400..414 -> Result.clientError(message = ResponseWrapper.catchErrorMessage(response))
                in 500..504 -> Result.serverError()
                else -> Result.unexpectedError()
            }
            if (result.status == "SUCCESS") {
                Log.d("TRIP_MODE_PRODUCTS_INFO", "ResultData: " + result.data)
                // A success whose data is null sets the cache to null, so the next call for any
                // tripId fetches again.
                tripProductsInfo = result.data?.let { tripId to it }
                result.data
            } else {
                // A failed status leaves the cache as it was.
                tripModeFlightStatusTracker.callRequestFail("TripProductsInfoRepositoryImpl", result.status, result.message)
                null
            }
        } catch (e: Exception) {
            tripModeFlightStatusTracker.callRequestFail("TripProductsInfoRepositoryImpl", e.message)
            null
        }
    }

}
