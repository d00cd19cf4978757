package com.ixnerex.webkit.javascript

import com.ixnerex.webkit.util.WebKitEventNotifier
import org.json.JSONObject

/**
 * "webview.trigger": sends the event named in the parameters, with their detail, to every open
 * web view.
 */
class WebViewTriggerJavascriptCommand : JavascriptCommand {
    override fun execute(event: String, parameters: JSONObject?) {
        parameters?.optString("event")?.takeIf { it.isNotEmpty() }?.let {
            WebKitEventNotifier.dispatch(it, parameters.opt("detail"))
        }
    }
}
