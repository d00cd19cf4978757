/*
 * Forwards permission requests to its manager without adding logic.
 */
package com.ixnerex.webkit.location.command

class LocationRequestInvoker(private val manager: LocationRequestManager) {
    fun launchPermissionRequest() = manager.launchPermissionRequest()
}
