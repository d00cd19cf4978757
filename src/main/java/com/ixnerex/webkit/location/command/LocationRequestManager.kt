/*
 * Launches the given launcher for coarse location only; the result goes to the launcher's own
 * callback.
 */
package com.ixnerex.webkit.location.command

import android.Manifest
import androidx.activity.result.ActivityResultLauncher

class LocationRequestManager(private val launcher: ActivityResultLauncher<String>) {
    fun launchPermissionRequest() {
        launcher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
