/*
 * Robolectric tests of WebViewActivity's page bridge, location requests and downloads. Each test
 * builds a LocatedWebViewActivity, whose location client always answers with the same fix. It then
 * drives the activity in one of two ways: through the bridge's dispatchEvent method, reached by
 * reflection as the page's script would reach it, or through the WebView shadow's download
 * listener. After running the main looper, it checks the last evaluated script, the requested
 * permission, the started activity, the toast or the DownloadManager shadow. Location tests need
 * the coarse-location rationale flag off unless they set it, which tearDown ensures.
 */
package com.ixnerex.webkit

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Tasks
import com.ixnerex.webkit.javascript.EventJavascriptDispatcher
import com.ixnerex.webkit.javascript.JavascriptCommand
import com.ixnerex.webkit.location.LocationPermissionLifecycleObserver
import com.ixnerex.webkit.location.viewmodel.LocationViewModel
import com.ixnerex.webkit.location.viewmodel.viewstate.LocationViewState
import com.ixnerex.webkit.util.WebKitEventNotifier
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast

/** A location client that answers from a completed task, as Play services would. */
private fun lastLocationClient(location: Location?) = Proxy.newProxyInstance(WebViewActivity::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
    if (method.name == "getLastLocation") Tasks.forResult(location) else null
} as FusedLocationProviderClient

/**
 * Overrides locationClient with a client whose last location is latitude -34.6, longitude -58.4,
 * so the location tests can look for those exact strings in the page script; the override is
 * public so registeredEventReplacesTheBuiltIn can call it.
 */
class LocatedWebViewActivity : WebViewActivity() {
    public override fun locationClient() = lastLocationClient(Location("test").apply { latitude = -34.6; longitude = -58.4 })
}

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * JUnit builds a new test instance, and with it a new activity, for every test; setup() takes
     * the activity through create, start and resume, so the WebView has already loaded EXTRA_URL
     * when a test starts.
     */
    private val activity = Robolectric.buildActivity(
        LocatedWebViewActivity::class.java,
        Intent().putExtra(WebViewActivity.EXTRA_URL, "https://www.travel-brand.example/")
    ).setup().get()
    private val webView = shadowOf(activity.webView)
    private val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))

    @After
    fun tearDown() {
        // Undoes the rationale flag that rationaleOpensTheAppSettings turns on, so a later
        // location test reaches the permission prompt instead of the settings screen.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, false)
    }

    /**
     * Runs every task queued on the main looper, so posted callbacks finish before the assertions
     * that follow.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Calls the page's bridge as the page's JavaScript would. */
    private fun dispatch(event: String, parameters: String?) {
        // The bridge object is the one the activity registered under WebViewActivity.BRIDGE; its
        // dispatchEvent is found by reflection and made accessible, so the test can call it with
        // the same two strings the page passes, whatever the method's visibility.
        val bridge = webView.getJavascriptInterface(WebViewActivity.BRIDGE)
        bridge.javaClass.getDeclaredMethod("dispatchEvent", String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, event, parameters)
        idle()
    }

    @Test
    fun pageEventsReachTheirCommands() {
        assertEquals("https://www.travel-brand.example/", webView.lastLoadedUrl)
        // For the trigger event, "event" names the DOM event and "detail" is carried through as
        // is: cart.updated with {"items":2} becomes a CustomEvent whose detail is {"items":2}.
        dispatch("webview.trigger", """{"event":"cart.updated","detail":{"items":2}}""")
        assertEquals("document.dispatchEvent(new CustomEvent(\"cart.updated\", {\"detail\":{\"items\":2}}));", webView.lastEvaluatedJavascript)
        // The notifier's login-token event reaches the activity's WebView with a null detail, even
        // though this test never registers that WebView.
        WebKitEventNotifier.notifyLoginTokenChanged()
        idle()
        assertTrue(webView.lastEvaluatedJavascript.contains("\"loginTokenChanged\", {\"detail\":null}"))
    }

    @Test
    fun unknownOrEmptyEventsDoNothing() {
        // Neither an unknown event name nor a trigger with null parameters evaluates any script.
        dispatch("unknown", "")
        dispatch("webview.trigger", null)
        assertNull(webView.lastEvaluatedJavascript)
    }

    @Test
    fun registeredEventReplacesTheBuiltIn() {
        val calls = mutableListOf<String>()
        val observer = LocationPermissionLifecycleObserver(activity, LocationViewModel(activity.locationClient()))
        // A command registered under "location" runs in place of the built-in one: it receives the
        // event name and null parameters, and no permission request is made.
        EventJavascriptDispatcher(activity, observer).apply {
            registerEvent("location", object : JavascriptCommand {
                override fun execute(event: String, parameters: JSONObject?) { calls += "$event $parameters" }
            })
            dispatcherEvent("location", null)
        }
        assertEquals(listOf("location null"), calls)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun grantedLocationReachesThePage() {
        // With the permission already held, the location command skips the prompt and reads the
        // client's last location straight away.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        dispatch("location", "{}")
        assertTrue(webView.lastEvaluatedJavascript.contains("'location.complete'"))
        assertTrue(webView.lastEvaluatedJavascript.contains("latitude: '-34.6'"))
        assertTrue(webView.lastEvaluatedJavascript.contains("longitude: '-58.4'"))
    }

    @Test
    fun noCachedFixSendsAnEmptyLocation() {
        // A client whose task completes with a null location still ends in LocationFailure, and
        // that state's script completes the page's request without coordinates.
        val viewModel = LocationViewModel(lastLocationClient(null))
        viewModel.getLocation()
        idle()
        val state = viewModel.locationStateView.value as LocationViewState.LocationFailure
        assertTrue(state.script!!.contains("'location.complete'"))
        assertFalse(state.script!!.contains("latitude"))
    }

    /** Asks for the location with no permission yet, then answers the system prompt. */
    private fun answerPrompt(result: Int) {
        // Without the permission, the location event only asks for coarse location and sends
        // nothing to the page until the prompt is answered.
        dispatch("location", null)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        assertNull(webView.lastEvaluatedJavascript)
        // For a grant, the shadow permission is granted as well as reported, so a later permission
        // check agrees with the result passed in.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
    }

    @Test
    fun deniedPromptSendsAnEmptyLocation() {
        answerPrompt(PackageManager.PERMISSION_DENIED)
        assertTrue(webView.lastEvaluatedJavascript.contains("'location.complete'"))
        assertFalse(webView.lastEvaluatedJavascript.contains("latitude"))
    }

    @Test
    fun grantedPromptSendsTheLocation() {
        answerPrompt(PackageManager.PERMISSION_GRANTED)
        assertTrue(webView.lastEvaluatedJavascript.contains("latitude: '-34.6'"))
    }

    @Test
    fun rationaleOpensTheAppSettings() {
        // When a rationale should be shown, the activity opens this app's details settings instead
        // of prompting, and the page still gets an empty location.complete.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
        dispatch("location", null)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${activity.packageName}", settings.dataString)
        assertTrue(webView.lastEvaluatedJavascript.contains("'location.complete'"))
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    /**
     * Simulates the page starting a download with user agent "agent" and content length 10, then
     * returns the confirmation dialog that the listener shows.
     */
    private fun startDownload(contentDisposition: String?, mimeType: String = "application/pdf"): AlertDialog {
        webView.downloadListener.onDownloadStart("https://files.travel-brand.example/get", "agent", contentDisposition, mimeType, 10)
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun confirm(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The id of the last download enqueued: the shadow's counter, which no test resets. */
    private fun lastDownloadId() = ShadowDownloadManager::class.java.getDeclaredField("queueCounter").apply { isAccessible = true }.getLong(null)

    /**
     * Marks the shadow request with the given status, then sends the completion broadcast that
     * DownloadManager would send for that id.
     */
    private fun complete(id: Long, status: Int) {
        shadowOf(downloads.getRequest(id)).status = status
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
    }

    @Test
    fun confirmedDownloadIsEnqueuedAndOpenedWhenDone() {
        // The file name is taken from Content-Disposition with its directories dropped, so
        // ../docs/report.pdf is saved as report.pdf under Download.
        confirm(startDownload("attachment; filename=\"../docs/report.pdf\""))
        assertEquals(1, downloads.requestCount)
        val id = lastDownloadId()
        val request = shadowOf(downloads.getRequest(id))
        assertEquals("https://files.travel-brand.example/get", request.uri.toString())
        assertTrue(request.destination.toString().endsWith("/Download/report.pdf"))
        assertEquals("application/pdf", request.mimeType)
        assertEquals("agent", request.requestHeaders.single { it.first == "User-Agent" }.second)
        assertEquals("Download starting…", ShadowToast.getTextOfLatestToast())

        // A completion broadcast for an id the activity did not enqueue opens nothing.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1))
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        complete(id, DownloadManager.STATUS_SUCCESSFUL)
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast())
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun failedDownloadIsReported() {
        // A null Content-Disposition still enqueues the request; a failed status shows a toast and
        // opens nothing.
        confirm(startDownload(null))
        complete(lastDownloadId(), DownloadManager.STATUS_FAILED)
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fileNameFallsBackToAGeneratedOne() {
        // A bare ".." name is rejected, and a generated File-<digits>.pdf name is used instead,
        // with an extension that matches the pdf MIME type.
        confirm(startDownload("attachment; filename=\"..\""))
        assertTrue(shadowOf(downloads.getRequest(lastDownloadId())).destination.lastPathSegment!!.matches(Regex("File-\\d+\\.pdf")))
    }

    @Test
    fun cancelledDownloadEnqueuesNothing() {
        val dialog = startDownload(null)
        // The dialog's message is the download URL; the negative button closes it without
        // enqueuing anything.
        assertEquals("https://files.travel-brand.example/get", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(0, downloads.requestCount)
    }
}
