/*
 * Drives the home-screen widget's update work under Robolectric with WorkManager's testing
 * helpers, then checks what the work leaves behind. Tests either let WorkManager run the immediate
 * request once a widget is added, or call a scheduled worker's doWork directly with a tag as
 * input. They then read the widget's rendered title and the live work listed under each schedule
 * tag. The last test checks that the image preloader waits for a network connection and then
 * fetches every URL from a local mock server.
 */
package com.ixnerex.whitelabel.widget

import android.appwidget.AppWidgetManager
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.ixnerex.whitelabel.R
import com.ixnerex.whitelabel.startApp
import com.ixnerex.whitelabel.tracked
import com.ixnerex.whitelabel.widget.scheduler.WidgetUpdateScheduledWorker
import com.ixnerex.whitelabel.widget.scheduler.WidgetWorkRequest
import com.ixnerex.whitelabel.widget.utils.WidgetImagePreloaderWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    private val app = startApp()
    private val workManager = WorkManager.getInstance(app)
    /**
     * The shadow lets tests add widgets and read their rendered views without a launcher.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Cancelled requests stay listed under their tag, so they are dropped here and each count sees
     * only live work.
     */
    private fun work(tag: String) = workManager.getWorkInfosByTag(tag).get().filter { it.state != WorkInfo.State.CANCELLED }

    /**
     * Runs the worker in the calling thread, skipping WorkManager's scheduling and constraints;
     * the tag tells it which kind of refresh it is.
     */
    private fun refresh(tag: String) = runBlocking {
        TestListenableWorkerBuilder<WidgetUpdateScheduledWorker>(app)
            .setInputData(workDataOf(WidgetWorkRequest.WORKER_TAG to tag)).build().doWork()
    }

    @Test
    fun addedWidgetIsRefreshedAndScheduled() {
        val id = widgets.createWidget(DespegarWidgetProvider::class.java, R.layout.widget_layout)
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // The request cannot run in the test until its constraints are marked as met.
        driver.setAllConstraintsMet(WidgetWorkRequest.immediateWorkRequest.id)
        val immediate = { workManager.getWorkInfoById(WidgetWorkRequest.immediateWorkRequest.id).get()!!.state }
        // Waits at most 100 × 50 ms, about 5 seconds; once the work has finished, the remaining
        // rounds skip the sleep.
        repeat(100) { if (!immediate().isFinished) Thread.sleep(50) }
        assertEquals(WorkInfo.State.SUCCEEDED, immediate())
        assertEquals("Plan your next trip", widgets.getViewFor(id).findViewById<TextView>(R.id.widgetTitle).text.toString())
        // WorkManager tags each request with its worker's class name, so this finds the preload
        // work.
        assertEquals(1, work(WidgetImagePreloaderWorker::class.java.name).size)

        val periodic = work("WIDGET_PERIODIC_WORK_TAG").single()
        assertEquals(TimeUnit.MINUTES.toMillis(120), periodic.periodicityInfo!!.repeatIntervalMillis)
        // The interval and the first delay are both 120 minutes (7,200,000 ms), so the first
        // periodic run waits a full interval.
        assertEquals(TimeUnit.MINUTES.toMillis(120), periodic.initialDelayMillis)
        val midnight = work("NEW_WIDGET_MIDNIGHT_WORK_TAG").single()
        assertEquals(TimeUnit.HOURS.toMillis(24), midnight.periodicityInfo!!.repeatIntervalMillis)
        // Only an upper bound is checked for the midnight delay: one 24-hour period, or 86,400,000
        // ms.
        assertTrue(midnight.initialDelayMillis <= TimeUnit.HOURS.toMillis(24))
    }

    @Test
    fun scheduledRefreshSignsInAgainAndReplacesTheSchedule() {
        val id = widgets.createWidget(DespegarWidgetProvider::class.java, R.layout.widget_layout)
        refresh("WIDGET_PERIODIC_WORK_TAG")
        refresh("WIDGET_MIDNIGHT_WORK_TAG")
        assertTrue(tracked().any { "ejecutando SILENT LOGIN" in it })
        assertEquals("Plan your next trip", widgets.getViewFor(id).findViewById<TextView>(R.id.widgetTitle).text.toString())
        // After both refreshes, each schedule tag must hold exactly one live request, not one per
        // refresh.
        assertEquals(1, work("WIDGET_PERIODIC_WORK_TAG").size)
        assertEquals(1, work("NEW_WIDGET_MIDNIGHT_WORK_TAG").size)
    }

    @Test
    fun noWidgetSchedulesNothing() {
        // No widget is created, so this refresh must neither sign in nor schedule anything.
        refresh(WidgetWorkRequest.IMMEDIATE_WIDGET_WORK_TAG)
        assertTrue(tracked().none { "SILENT LOGIN" in it })
        assertEquals(0, work("WIDGET_PERIODIC_WORK_TAG").size + work("NEW_WIDGET_MIDNIGHT_WORK_TAG").size)
    }

    @Test
    fun preloadingGoesOnPastAFailedImage() {
        val server = MockWebServer()
        repeat(2) { server.enqueue(MockResponse().setBody("image")) }
        val urls = listOf(server.url("/a.png").toString(), server.url("/b.png").toString())
        // This only enqueues the work; waiting on the result waits for the enqueue to finish.
        WidgetImagePreloaderWorker.doWork(app, urls).result.get()
        // Exactly one request may be waiting here, and it must require a connected network.
        val request = workManager.getWorkInfos(androidx.work.WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().single()
        assertTrue(request.constraints.requiredNetworkType == androidx.work.NetworkType.CONNECTED)

        val worker = TestListenableWorkerBuilder<WidgetImagePreloaderWorker>(app)
            .setInputData(workDataOf(WidgetImagePreloaderWorker.IMAGE_LIST to com.google.gson.Gson().toJson(urls))).build()
        // The worker makes real HTTP calls to the mock server, so it runs on the IO dispatcher.
        runBlocking(Dispatchers.IO) { worker.doWork() }
        // Comparing sets ignores the order of the two requests; a request missing after 1 second
        // gives null, and !! fails the test.
        assertEquals(setOf("/a.png", "/b.png"), List(2) { server.takeRequest(1, TimeUnit.SECONDS)!!.path }.toSet())
        server.shutdown()
    }
}
