/*
 * Hosts one WebView with JavaScript on, loads the URL from the "url" extra, and exposes a bridge
 * object to the page as window.WebKit. Page calls to dispatchEvent move to the main thread and go
 * to EventJavascriptDispatcher, which shares the LocationPermissionLifecycleObserver used for
 * location permission. Scripts carried by LocationViewModel states are evaluated back in the page.
 * Downloads the page starts are queued through DownloadManagerHelper and opened in a viewer when
 * they finish. The view stays registered with WebKitEventNotifier from onCreate to onDestroy, so
 * app-wide events reach the page.
 */
package com.ixnerex.webkit

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.ixnerex.webkit.javascript.EventJavascriptDispatcher
import com.ixnerex.webkit.location.LocationPermissionLifecycleObserver
import com.ixnerex.webkit.location.viewmodel.LocationViewModel
import com.ixnerex.webkit.util.WebKitEventNotifier
import com.ixnerex.whitelabel.commons.webkit.DownloadManagerHelper
import com.ixnerex.whitelabel.commons.webkit.DownloadManagerHelperRequest
import org.json.JSONObject

/**
 * The web screen: shows the URL of its intent and bridges the page's events, location and
 * downloads to the app.
 */
open class WebViewActivity : AppCompatActivity() {

    /**
     * Set only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
        private set
    private lateinit var eventJavascriptDispatcher: EventJavascriptDispatcher

    /**
     * The factory runs only when no instance exists for this activity, so locationClient() is not
     * called again after a configuration change.
     */
    private val locationViewModel: LocationViewModel by viewModels {
        viewModelFactory { initializer { LocationViewModel(locationClient()) } }
    }

    /**
     * Subclasses can override this to supply another client; it is read only when the view model
     * is first built.
     */
    protected open fun locationClient(): FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(this)

    /**
     * Suppressed because JavaScript is enabled on purpose below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This one observer instance is both registered with the lifecycle and handed to the
        // dispatcher, so permission requests from the page go through the observer the lifecycle
        // drives.
        val locationObserver = LocationPermissionLifecycleObserver(this, locationViewModel)
        lifecycle.addObserver(locationObserver)
        eventJavascriptDispatcher = EventJavascriptDispatcher(this, locationObserver)
        // Observing here is safe even though webView is assigned below: LiveData delivers only
        // once the activity is at least started, which is after onCreate returns.
        locationViewModel.locationStateView.observe(this) { state ->
            state.script?.let { webView.evaluateJavascript(it, null) }
        }

        val downloadManagerHelper = DownloadManagerHelper(this)
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(JavascriptBridge(), BRIDGE)
            // The fifth argument, the content length, is ignored; the page's user agent is
            // forwarded as a header.
            setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
                downloadManagerHelper.enqueueDownloadRequest(
                    DownloadManagerHelperRequest(
                        downloadUri = url,
                        contentDisposition = contentDisposition,
                        mimeType = mimeType,
                        customHeaders = mapOf("User-Agent" to userAgent),
                        downloadListener = OpenDownloadedFileListener(),
                    )
                )
            }
        }
        setContentView(webView)
        // Registered before the load, so events dispatched while the first page loads are also
        // posted to this view.
        WebKitEventNotifier.register(webView)
        // With no extra, nothing is loaded and the view stays blank.
        intent.getStringExtra(EXTRA_URL)?.let(webView::loadUrl)
    }

    override fun onDestroy() {
        // Unregistering first stops later dispatches from posting scripts to a destroyed view.
        WebKitEventNotifier.unregister(webView)
        super.onDestroy()
    }

    private inner class JavascriptBridge {
        @JavascriptInterface
        fun dispatchEvent(event: String, parameters: String?) {
            // JavascriptInterface methods run on a WebView background thread, so the work is
            // posted to the UI thread.
            runOnUiThread {
                // A null or empty string becomes null; any other string must be a JSON object, or
                // the JSONObject constructor throws JSONException.
                eventJavascriptDispatcher.dispatcherEvent(
                    event,
                    parameters?.takeIf { it.isNotEmpty() }?.let(::JSONObject)
                )
            }
        }
    }

    /**
     * Opens a finished download in the app that views its type.
     */
    private inner class OpenDownloadedFileListener : DownloadManagerHelper.DownloadListener {
        override fun onSuccess(uri: Uri, downloadId: Long) {
            // The read-permission flag lets the chosen viewer open the content URI of the
            // download.
            startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }

        /**
         * A failed download gets no response here.
         */
        override fun onError(downloadId: Long, errorStatus: Int) = Unit
    }

    companion object {
        const val EXTRA_URL = "url"
        const val BRIDGE = "WebKit"
    }
}
