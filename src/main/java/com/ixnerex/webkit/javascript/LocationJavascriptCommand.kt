/*
 * Turns any page event routed here into a location-permission request through the shared observer;
 * the event name and parameters are ignored.
 */
package com.ixnerex.webkit.javascript

import android.content.Context
import com.ixnerex.webkit.location.LocationPermissionLifecycleObserver
import org.json.JSONObject

class LocationJavascriptCommand(
    private val context: Context,
    private val locationPermissionLifecycleObserver: LocationPermissionLifecycleObserver
) : JavascriptCommand {
    override fun execute(event: String, parameters: JSONObject?) {
        locationPermissionLifecycleObserver.launchPermissionRequest(context)
    }
}
