/*
 * Keeps a process-wide set of registered web views. For each dispatch it builds one script that
 * fires a CustomEvent on the document, with the given detail or JSON null, and posts it to the
 * main thread once per view. The copy-on-write set lets register and unregister run while a
 * dispatch iterates.
 */
package com.ixnerex.webkit.util

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Sends DOM events to every open web view.
 */
object WebKitEventNotifier {

    private const val LOGIN_TOKEN_CHANGED = "loginTokenChanged"
    private val webViews = CopyOnWriteArraySet<WebView>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(webView: WebView) {
        webViews.add(webView)
    }

    fun unregister(webView: WebView) {
        webViews.remove(webView)
    }

    fun notifyLoginTokenChanged() = dispatch(LOGIN_TOKEN_CHANGED)

    fun dispatch(event: String, detail: Any? = null) {
        val init = JSONObject().put("detail", detail ?: JSONObject.NULL)
        // quote turns the name into a JavaScript string literal; dispatch("a") yields new
        // CustomEvent("a", {"detail":null}).
        val script = "document.dispatchEvent(new CustomEvent(${JSONObject.quote(event)}, $init));"
        webViews.forEach { webView -> mainHandler.post { webView.evaluateJavascript(script, null) } }
    }
}
