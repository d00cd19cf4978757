package com.ixnerex.webkit.location.viewmodel.viewstate

import com.ixnerex.webkit.location.model.LocationDTO

/**
 * The states of the page's location request; script, where set, is to run in the page.
 */
sealed class LocationViewState(val script: String? = null) {
    object Idle : LocationViewState()
    object PermissionRequest : LocationViewState()
    data class PermissionResult(val granted: Boolean) : LocationViewState()
    class PermissionRedirectSetting(script: String) : LocationViewState(script)
    class LocationSuccess(val locationDTO: LocationDTO, script: String) : LocationViewState(script)
    class LocationFailure(val exception: Exception, script: String) : LocationViewState(script)
}
