/*
 * Success callback for the fused client's last-location task that turns the result into view state
 * on the owning LocationViewModel. A fix becomes a LocationDTO of string coordinates, and its
 * script goes into LocationSuccess. A null fix becomes LocationFailure. The callback writes
 * _locationStateView with setValue, relying on Task listeners added without an executor running on
 * the main thread.
 */
package com.ixnerex.webkit.location.viewmodel

import android.location.Location
import android.util.Log
import com.ixnerex.webkit.location.model.LocationDTO
import com.ixnerex.webkit.location.viewmodel.viewstate.LocationViewState
import com.google.android.gms.tasks.OnSuccessListener

internal class LocationViewModelGetLocationListener(private val viewModel: LocationViewModel) : OnSuccessListener<Location?> {
        override fun onSuccess(location: Location?) {
            Log.w("location", "LocationViewModel > getLocation > addOnSuccessListener > location: $location")

                // With no cached fix the page still gets a 'location.complete' event, with an empty
                // detail.
                if (location == null) {
                    viewModel._locationStateView.value =
                        LocationViewState.LocationFailure(Exception("No last known location"), viewModel.getScriptLocation())
                    return
                }

                // Double.toString supplies the text placed in the script; for example, 51.5
                // becomes "51.5".
                val resultLocationDTO =
                    LocationDTO(location.latitude.toString(), location.longitude.toString())

                val resultScriptLocation = viewModel.getScriptLocation(resultLocationDTO)

                viewModel._locationStateView.value =
                    LocationViewState.LocationSuccess(resultLocationDTO, resultScriptLocation)
        }
    }
