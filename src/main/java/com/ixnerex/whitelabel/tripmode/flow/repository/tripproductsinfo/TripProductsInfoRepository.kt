package com.ixnerex.whitelabel.tripmode.flow.repository.tripproductsinfo

import com.ixnerex.whitelabel.tripmode.flow.repository.tripproductsinfo.model.TripProductsInfoModel

interface TripProductsInfoRepository {
    suspend fun getTripsProduct(tripId: String?): TripProductsInfoModel?
}
