/*
 * Connects the activity's permission-result machinery to LocationViewModel for coarse location
 * access. onCreate registers a permission launcher whose Boolean result goes to
 * viewModel.permissionResult, so launchPermissionRequest depends on onCreate having run first to
 * set that launcher. launchPermissionRequest then takes one of three paths. If the permission is
 * already held, it asks the view model for a location. If a rationale should be shown, it opens
 * the app's settings screen. Otherwise it marks the request in the view model and launches the
 * system dialog.
 */
package com.ixnerex.webkit.location

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixnerex.webkit.location.command.LocationRequestInvoker
import com.ixnerex.webkit.location.command.LocationRequestManager
import com.ixnerex.webkit.location.viewmodel.LocationViewModel
import java.util.UUID

class LocationPermissionLifecycleObserver(
    private val activity: FragmentActivity,
    private val viewModel: LocationViewModel
) : DefaultLifecycleObserver{

    /**
     * Set only in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var locationPermissionRequest: ActivityResultLauncher<String>

    override fun onCreate(owner: LifecycleOwner) {

        // Registering with the owner ties the launcher to that lifecycle, and the registry
        // requires this before the owner reaches STARTED, which onCreate satisfies; the random key
        // keeps each registration distinct.
        locationPermissionRequest = activity.activityResultRegistry.register(
            UUID.randomUUID().toString(),
            owner,
            ActivityResultContracts.RequestPermission()) {
                permission ->

            Log.w("location", "LocationPermissionLifecycleObserver > locationPermissionRequest > ActivityResultContracts > $permission")

            viewModel.permissionResult(permission)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Removing itself here means no lifecycle callbacks reach this observer after the first
        // pause.
        owner.lifecycle.removeObserver(this)
    }

    fun launchPermissionRequest(context: Context) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(
                "location",
                "LocationPermissionLifecycleObserver > launchPermissionRequest > PackageManager.PERMISSION_DENIED"
            )

            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )

            // The rationale flag is true when the user has already denied once, and in that case
            // the app's settings page is opened instead of the dialog.
            if (shouldShowRationale) {
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = Uri.parse("package:" + context.packageName)
                    context.startActivity(this)
                }

                // The state carries a 'location.complete' script with an empty detail, so the page
                // still gets an event.
                viewModel.permissionRedirectSettings()
            } else {
                viewModel.permissionRequest()

                LocationRequestManager(locationPermissionRequest).also {
                    LocationRequestInvoker(it).launchPermissionRequest()
                }
            }

        } else {
            Log.w(
                "location",
                "LocationPermissionLifecycleObserver > launchPermissionRequest > PackageManager.PERMISSION_GRANTED"
            )

            viewModel.getLocation()
        }
    }
}
