/*
 * Robolectric tests of TripModeActivity. Each test builds the activity from an EXTRA_HOME JSON
 * with a header and a home view, and checks the bound views. Some tests also drive the activity's
 * command manager through CommandInvoker. Section updates come from apicall actions served by a
 * MockWebServer, and they are polled for because they finish off the main thread. Tracking,
 * clipboard, started-activity and WebView-event effects are read back through shadows and
 * tracked().
 */
package com.ixnerex.whitelabel.tripmode

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnerex.webkit.WebViewActivity
import com.ixnerex.webkit.util.WebKitEventNotifier
import com.ixnerex.whitelabel.app
import com.ixnerex.whitelabel.tracked
import com.ixnerex.whitelabel.tripmode.flow.TripModeActivity
import com.ixnerex.whitelabel.tripmode.flow.commandManager.TripModeCommandManager
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandInvoker
import com.ixnerex.whitelabel.uicommon.component.enums.DriverType
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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

@RunWith(RobolectricTestRunner::class)
class TripModeActivityTest {

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Wraps header and homeView in the EXTRA_HOME JSON, sets the activity up, and idles so work
     * posted during setup has run.
     */
    private fun launch(header: String, homeView: String = "null") = Robolectric.buildActivity(
        TripModeActivity::class.java,
        Intent(app, TripModeActivity::class.java).putExtra(TripModeActivity.EXTRA_HOME, """{"header":$header,"homeView":$homeView}""")
    ).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Flattens a RecyclerView's texts: a TextView child yields its own text, and a ViewGroup child
     * yields the texts of its TextView children in order.
     */
    private fun RecyclerView.texts() = (0 until childCount).flatMap { i ->
        val section = getChildAt(i) as? android.view.ViewGroup ?: return@flatMap listOf((getChildAt(i) as TextView).text.toString())
        (0 until section.childCount).map { (section.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * A header with every optional part filled in, so that every header view has something to
     * show.
     */
    private val fullHeader = """{"imgBackground":"https://img.travel-brand.example/rio.png","title":"Your trip","cityName":"Rio",
        "buttons":[{"text":"Close","actions":[]}],"mainActions":[{"text":"Voucher"},{"text":"Map"}],
        "message":{"text":"Check in opens soon"},"flightStatus":{"text":"On time"},"navTitle":"Rio trip",
        "statusVoucherTitle":"Voucher","statusVoucherUpdate":"Updated today",
        "statusVoucherDriverModel":{"text":"Confirmed","type":"success","img":null}}"""

    @Test
    fun headerShowsItsModel() {
        val activity = launch(fullHeader)
        val binding = activity.binding
        assertTrue(binding.header.backgroundImage.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString()
            .contains("[model=https://img.travel-brand.example/rio.png"))
        assertEquals("Your trip", binding.header.description.text.toString())
        assertEquals("Rio", binding.header.cityName.text.toString())
        assertEquals("Close", binding.header.closeButtom.text.toString())
        assertEquals(listOf("Voucher", "Map"), binding.mainActionContainer.texts())
        // The main-action list gets exactly one item decoration.
        assertEquals(1, binding.mainActionContainer.itemDecorationCount)
        assertEquals(listOf("Check in opens soon", "On time"), binding.sectionsHeaderContainer.texts())
        assertEquals("Rio trip", binding.toolbarTitle.text.toString())
        assertEquals("Updated today", binding.voucherDetail.statusVoucherUpdate.text.toString())
        binding.voucherDetail.statusVoucherDriver.apply {
            assertEquals(View.VISIBLE, visibility)
            assertEquals("Confirmed", text.toString())
            assertEquals(DriverType.SUCCESS.color, backgroundTintList!!.defaultColor)
        }
        assertEquals(View.VISIBLE, binding.voucherDetailContainer.visibility)

        binding.header.background.performClick()
        // Tapping the header image records one MobileInteraction entry with category tripMode,
        // action click and id header_image.
        assertTrue(tracked().single { "MobileInteraction" in it }.let { "category=tripMode" in it && "action=click" in it && "id=header_image" in it })
        binding.header.closeButtom.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyHeaderHidesItsOptionalParts() {
        // A header with no message, flight status or voucher data hides the section header and
        // voucher containers; the toolbar icon still closes the screen.
        val activity = launch("""{"title":"Trip","buttons":[]}""")
        assertEquals(View.GONE, activity.binding.sectionsHeaderContainer.visibility)
        assertEquals(View.GONE, activity.binding.voucherDetailContainer.visibility)
        activity.binding.toolBarIcon.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun collapsingShowsTheToolbar() {
        val activity = launch(fullHeader)
        val binding = activity.binding
        assertFalse(binding.toolBarLayout.visibility == View.VISIBLE)
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        assertTrue(binding.swipeToRefresh.isEnabled)
        // Collapsing the app bar shows the toolbar, switches the status bar from white to
        // primary_900 and turns off swipe-to-refresh.
        binding.appBarLayout.setExpanded(false, false)
        idle()
        assertEquals(View.VISIBLE, binding.toolBarLayout.visibility)
        assertEquals(activity.getColor(R.color.primary_900), activity.window.statusBarColor)
        assertFalse(binding.swipeToRefresh.isEnabled)
    }

    @Test
    fun bodyActionsUpdateItsSections() {
        // MockWebServer answers requests in arrival order, not by path. The REELS reply replaces
        // the reels section with its two containers, the offers reply with null data removes that
        // section, and the reply without a section name leaves tips as it was.
        server.enqueue(MockResponse().setBody("""{"type":"REELS","sectionName":"reels","data":{"containers":[{"text":"Reel 1"},{"text":"Reel 2"}]}}"""))
        server.enqueue(MockResponse().setBody("""{"type":"GENERIC_SECTION","sectionName":"offers","data":null}"""))
        server.enqueue(MockResponse().setBody("""{"type":"GENERIC_SECTION","data":null}"""))
        val calls = (1..3).joinToString(",") { """{"type":"apicall","link":"${server.url("/section/$it")}"}""" }
        val activity = launch("null", """{"sections":[{"name":"reels","containers":[{"text":"Loading"}]},
            {"name":"offers","containers":[{"text":"Offer"}]},{"name":"tips","containers":[{"text":"Tip"}]}],"actions":[$calls]}""")
        val updated = listOf("Reel 1", "Reel 2", "Tip")
        repeat(3) { server.takeRequest() }
        // Polls up to 100 × 20 ms, idling the looper each time, until the sections show Reel 1,
        // Reel 2 and Tip.
        repeat(100) { if (activity.binding.sectionsContainer.texts() != updated) { Thread.sleep(20); idle() } }
        assertEquals(updated, activity.binding.sectionsContainer.texts())
    }

    @Test
    fun actionsReachTheirCommands() {
        val activity = Robolectric.buildActivity(TripModeActivity::class.java,
            Intent().putExtra(TripModeActivity.EXTRA_HOME, "{}")).setup().get()
        val invoker = CommandInvoker(TripModeCommandManager(activity))
        // Each call takes the next started activity off the shadow's queue, so a null result means
        // nothing new was started.
        val started = { shadowOf(app).nextStartedActivity }

        // A voucher link opens its url parameter with ACTION_VIEW as a pdf; the searchbox, reels
        // and tripmode hosts open WebViewActivity with that url, and any other link is opened as
        // the intent's data.
        invoker.execute(Action("navigate", "https://voucher?url=https://files.travel-brand.example/v.pdf"))
        started().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://files.travel-brand.example/v.pdf", it.dataString)
            assertEquals("application/pdf", it.type)
        }
        for (host in listOf("searchbox", "reels", "tripmode")) {
            invoker.execute(Action("navigate", "https://$host?url=https://m.travel-brand.example/$host"))
            started().let {
                assertEquals(WebViewActivity::class.java.name, it.component!!.className)
                assertEquals("https://m.travel-brand.example/$host", it.getStringExtra(WebViewActivity.EXTRA_URL))
            }
        }
        invoker.execute(Action("navigate", "https://www.travel-brand.example/help"))
        assertEquals("https://www.travel-brand.example/help", started().dataString)

        // A track action turns the link's query parameters into one tracked entry.
        invoker.execute(Action("track", "https://track?category=trip&action=click&id=map"))
        assertTrue(tracked().single().contains("id=map"))

        invoker.execute(Action("clipboard", null, text = "ABC123"))
        assertEquals("ABC123", (activity.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)

        val webView = WebView(activity).also(WebKitEventNotifier::register)
        // A trigger action dispatches its event to every WebView registered with the notifier.
        invoker.execute(Action("trigger", null, event = "trip.refresh"))
        idle()
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"trip.refresh\""))
        WebKitEventNotifier.unregister(webView)

        // Neither action in this list starts an activity or adds a tracked entry, so the count
        // stays at the one entry from the map click.
        invoker.execute(listOf(Action("unknown", "https://track?category=trip&action=click"), Action("track", "https://track?category=trip&action=swipe")))
        assertNull(started())
        assertEquals(1, tracked().size)
    }
}
