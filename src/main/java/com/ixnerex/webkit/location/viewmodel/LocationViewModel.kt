/*
 * Holds the location flow's state as LiveData and builds the JavaScript that reports the outcome
 * to the page. Permission steps move the state through PermissionRequest, PermissionResult and
 * PermissionRedirectSetting. getLocation asks the fused client for its last known fix, and a
 * separate listener later writes LocationSuccess or LocationFailure through _locationStateView.
 * Each failure path carries a 'location.complete' script with an empty detail, so the page
 * receives the event either way.
 */
package com.ixnerex.webkit.location.viewmodel

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnerex.webkit.location.model.LocationDTO
import com.ixnerex.webkit.location.viewmodel.viewstate.LocationViewState
import com.google.android.gms.location.FusedLocationProviderClient
import kotlinx.coroutines.launch

/**
 * The lint check is suppressed because lastLocation is called without a permission check here; the
 * shown callers reach getLocation only once the permission is granted.
 */
@SuppressLint("MissingPermission")
class LocationViewModel(internal val client: FusedLocationProviderClient) : ViewModel() {

    /**
     * The current location state.
     */
    internal val _locationStateView = MutableLiveData<LocationViewState>(LocationViewState.Idle)
    val locationStateView: LiveData<LocationViewState> = _locationStateView

    fun permissionRequest() {
        viewModelScope.launch {
            Log.w("location", "LocationViewModel > permissionRequest")
            _locationStateView.value = LocationViewState.PermissionRequest
        }
    }

    fun permissionResult(permissionIsGranted: Boolean) {
        viewModelScope.launch {
            Log.w(
                "location",
                "LocationViewModel > permissionResult > : $permissionIsGranted"
            )
            _locationStateView.value = LocationViewState.PermissionResult(permissionIsGranted)

            if (permissionIsGranted) {
                getLocation()
            } else {
                // getScriptLocation() with no DTO yields detail {}, while latitude "12.5" and
                // longitude "-3.25" yield detail { latitude: '12.5', longitude: '-3.25' }, both as
                // quoted strings.
                _locationStateView.value = LocationViewState.LocationFailure(
                    Exception("Permission denied"),
                    getScriptLocation()
                )
            }
        }
    }

    fun permissionRedirectSettings() {
        // Unlike the other setters this writes LiveData synchronously through setValue, so it must
        // be called on the main thread.
        _locationStateView.value = LocationViewState.PermissionRedirectSetting(getScriptLocation())
    }

    /**
     * Returns the script that dispatches the location event.
     *
     * @param locationDTO The [LocationDTO] object containing the latitude and longitude.
     * @return The script.
     */
    internal fun getScriptLocation(locationDTO: LocationDTO? = null) = """
            var event = new CustomEvent('location.complete', {
                detail: {
                ${
                    if (locationDTO?.latitude != null && locationDTO.longitude != null)
                        """
                latitude: '${locationDTO.latitude}',
                longitude: '${locationDTO.longitude}'
            """ else ""
                }
                },
            });
            document.dispatchEvent(event);
        """

    fun getLocation() {
        viewModelScope.launch {
            client.lastLocation.addOnSuccessListener(LocationViewModelGetLocationListener(this@LocationViewModel))
        }
    }
}
