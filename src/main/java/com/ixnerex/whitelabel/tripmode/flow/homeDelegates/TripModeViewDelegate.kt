package com.ixnerex.whitelabel.tripmode.flow.homeDelegates

/**
 * Binds one part of the trip-mode screen to its model.
 */
interface TripModeViewDelegate<T> {
    fun inflate(model: T)
}
