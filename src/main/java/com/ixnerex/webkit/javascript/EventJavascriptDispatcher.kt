/*
 * Routes named events from a web page to command objects. A map keyed by event name starts with
 * handlers for "webview.trigger" and "location", and registerEvent can add more. dispatcherEvent
 * looks up the name and calls execute with the name and its JSON parameters.
 */
package com.ixnerex.webkit.javascript

import android.content.Context
import android.util.Log
import com.ixnerex.webkit.location.LocationPermissionLifecycleObserver
import org.json.JSONException
import org.json.JSONObject

class EventJavascriptDispatcher(
    context: Context,
    locationPermissionLifecycleObserver: LocationPermissionLifecycleObserver
) {

    private val WEBVIEW_TRIGGER = "webview.trigger"
    private val LOCATION = "location"

    // MutableMap to store event commands
    private val eventJavascriptCommand: MutableMap<String, JavascriptCommand> = mutableMapOf(
        WEBVIEW_TRIGGER to WebViewTriggerJavascriptCommand(),
        LOCATION to LocationJavascriptCommand(context, locationPermissionLifecycleObserver)
    )

    // Function to register an event command dynamically
    fun registerEvent(event: String, javascriptCommand: JavascriptCommand) {
        // An existing key is overwritten, so registering "location" or "webview.trigger" replaces
        // the built-in handler.
        eventJavascriptCommand[event] = javascriptCommand
    }

    // Function to dispatch an event based on the event name
    @Throws(JSONException::class)
    fun dispatcherEvent(event: String, parameters: JSONObject?) {
        Log.w("EventJavascript", "event: $event, parameters: $parameters")
        // A name with no entry is dropped after the log line; null parameters are passed on
        // unchanged.
        eventJavascriptCommand[event]
            ?.run { execute(event, parameters) }
    }
}
