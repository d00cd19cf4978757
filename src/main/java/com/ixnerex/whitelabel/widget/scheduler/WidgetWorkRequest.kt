/*
 * Builds and enqueues the WorkManager requests that run WidgetUpdateScheduledWorker: a one-time
 * immediate request, a 120-minute periodic request and a daily request timed from midnight, all
 * needing a connected network. scheduleWorkers cancels the earlier recurring pair by tag and then
 * enqueues a new pair. Each request writes a value under WORKER_TAG in its input data, which the
 * worker reads to choose its path.
 */
package com.ixnerex.whitelabel.widget.scheduler

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import java.util.concurrent.TimeUnit

object WidgetWorkRequest {

    private const val WIDGET_PERIODIC_WORK_TAG = "WIDGET_PERIODIC_WORK_TAG"
    private const val NEW_WIDGET_MIDNIGHT_WORK_TAG = "NEW_WIDGET_MIDNIGHT_WORK_TAG"
    /**
     * This value is what the midnight request puts in its input data, while that request's own tag
     * is NEW_WIDGET_MIDNIGHT_WORK_TAG; scheduleWorkers cancels by both.
     */
    private const val OLD_WIDGET_MIDNIGHT_WORK_TAG = "WIDGET_MIDNIGHT_WORK_TAG"
    const val IMMEDIATE_WIDGET_WORK_TAG = "IMMEDIATE_WIDGET_WORK_TAG"
    const val WORKER_TAG = "WORK_TAG"
    /**
     * In minutes; used as both the repeat interval and the initial delay.
     */
    private const val PERIODIC_TIME_INTERVAL: Long = 120

    private val constraints: Constraints =
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

    /**
     * Built once on first use of the object and the same instance is returned to every caller.
     */
    val immediateWorkRequest: OneTimeWorkRequest =
        OneTimeWorkRequestBuilder<WidgetUpdateScheduledWorker>()
            .setConstraints(constraints)
            .addTag(IMMEDIATE_WIDGET_WORK_TAG)
            .setInputData(
                Data.Builder()
                    .putString(WORKER_TAG, IMMEDIATE_WIDGET_WORK_TAG)
                    .build()
            )
            .build()

    private fun midnightWorkRequest(workerTag: String?): WorkRequest {
        val initialDelay = SchedulerTimer.calculateInitialDelayForMidnight()

        AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
            .trackBreadcrumb("WIDGET", mapOf(
                "message" to "Generando midnightWorkRequest para dentro de $initialDelay minutos",
                "TAG" to workerTag
            ))

        // Repeats every 24 hours after a first wait from SchedulerTimer read as minutes; a value
        // of 90 starts the first run 90 minutes after enqueue, then daily.
        return PeriodicWorkRequestBuilder<WidgetUpdateScheduledWorker>(24, TimeUnit.HOURS)
            .setConstraints(constraints)
            .addTag(NEW_WIDGET_MIDNIGHT_WORK_TAG)
            .setInitialDelay(initialDelay, TimeUnit.MINUTES)
            .setInputData(
                Data.Builder()
                    .putString(WORKER_TAG, OLD_WIDGET_MIDNIGHT_WORK_TAG)
                    .build()
            )
            .build()
    }

    private fun periodicWorkRequest(workerTag: String?): WorkRequest {
        AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
            .trackBreadcrumb("WIDGET", mapOf(
                "message" to "Generando periodicWorkRequest para dentro de ${PERIODIC_TIME_INTERVAL} minutos",
                "TAG" to workerTag
            ))

        return PeriodicWorkRequestBuilder<WidgetUpdateScheduledWorker>(
            PERIODIC_TIME_INTERVAL, TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .addTag(WIDGET_PERIODIC_WORK_TAG)
            .setInitialDelay(PERIODIC_TIME_INTERVAL, TimeUnit.MINUTES)
            .setInputData(
                Data.Builder()
                    .putString(WORKER_TAG, WIDGET_PERIODIC_WORK_TAG)
                    .build()
            )
            .build()
    }

    fun scheduleWorkers(context: Context, workerTag: String? = null) {
        val workManager = WorkManager.getInstance(context)

        //Cancelamos los de medianoche
        workManager.cancelAllWorkByTag(NEW_WIDGET_MIDNIGHT_WORK_TAG)
        workManager.cancelAllWorkByTag(OLD_WIDGET_MIDNIGHT_WORK_TAG)

        //Cancelamos el periodico
        workManager.cancelAllWorkByTag(WIDGET_PERIODIC_WORK_TAG)

        // get() blocks the calling thread until WorkManager answers, and all() is true for an
        // empty list, so having no earlier work also logs true; these flags are only logged.
        val wereAllOldMidnightWorksCanceled =
            workManager.getWorkInfosByTag(OLD_WIDGET_MIDNIGHT_WORK_TAG).get()
                .all { it.state == WorkInfo.State.CANCELLED }

        val wereAllNewMidnightWorksCanceled =
            workManager.getWorkInfosByTag(NEW_WIDGET_MIDNIGHT_WORK_TAG).get()
                .all { it.state == WorkInfo.State.CANCELLED }

        val wereAllPeriodicWorksCanceled =
            workManager.getWorkInfosByTag(WIDGET_PERIODIC_WORK_TAG).get()
                .all { it.state == WorkInfo.State.CANCELLED }

        AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
            .trackBreadcrumb("WIDGET", mapOf(
                "message" to "wereAllOldMidnightWorksCanceled :: $wereAllOldMidnightWorksCanceled" +
                        ", wereAllNewMidnightWorksCanceled :: $wereAllNewMidnightWorksCanceled" +
                        ", wereAllPeriodicWorksCanceled :: $wereAllPeriodicWorksCanceled",
                "TAG" to workerTag
            ))


        // Enqueued without unique-work names, so only the cancellations above keep repeated calls
        // from leaving several pairs scheduled.
        workManager.enqueue(periodicWorkRequest(workerTag))
        workManager.enqueue(midnightWorkRequest(workerTag))
    }
}
