package com.ixnerex.whitelabel.tripmode.tracker

import com.ixnerex.whitelabel.commons.domain.AbstractApplication

/**
 * Records the steps of the trip products request as tracker breadcrumbs.
 */
object TripModeFlightStatusTracker {

    private const val BREADCRUMB = "TRIP_MODE_FLIGHT_STATUS"

    fun callGetTripProductsInfo(tripId: String) = track("callGetTripProductsInfo", "tripId" to tripId)

    fun tripIdIsNull() = track("tripIdIsNull")

    fun callRequestFail(origin: String, message: String?) =
        track("callRequestFail", "origin" to origin, "message" to message)

    fun callRequestFail(origin: String, status: String, message: String?) =
        track("callRequestFail", "origin" to origin, "status" to status, "message" to message)

    private fun track(event: String, vararg attributes: Pair<String, String?>) {
        AbstractApplication.instance.applicationServices.exceptionTracker
            .trackBreadcrumb(BREADCRUMB, mapOf("event" to event, *attributes))
    }
}
