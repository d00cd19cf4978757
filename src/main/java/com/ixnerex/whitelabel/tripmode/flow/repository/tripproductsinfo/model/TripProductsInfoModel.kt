package com.ixnerex.whitelabel.tripmode.flow.repository.tripproductsinfo.model

/**
 * The products (flights, hotels, ...) of a trip.
 */
data class TripProductsInfoModel(val tripId: String?, val products: List<Product>?) {
    data class Product(val id: String?, val type: String?, val status: String?)
}
