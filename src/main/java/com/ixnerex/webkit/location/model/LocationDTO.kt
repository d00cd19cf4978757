/*
 * Coordinates held as nullable strings, so either may be absent.
 */
package com.ixnerex.webkit.location.model

data class LocationDTO(val latitude: String?, val longitude: String?)
