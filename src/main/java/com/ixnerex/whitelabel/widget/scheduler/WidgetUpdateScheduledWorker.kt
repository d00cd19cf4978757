/*
 * Runs one widget refresh as a WorkManager coroutine job and then keeps the schedule going. The
 * WORKER_TAG input, set by the requests built in WidgetWorkRequest, picks the path: an immediate
 * run with auth already set up updates the widget straight away, while any other run first sets up
 * remote config and auth and does a silent login. Each step leaves a breadcrumb in the exception
 * tracker.
 */
package com.ixnerex.whitelabel.widget.scheduler

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.ixnerex.whitelabel.auth.api.AuthApi
import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.commons.utils.RemoteConfig
import com.ixnerex.whitelabel.services.AuthInitializer
import com.ixnerex.whitelabel.widget.DespegarWidgetProvider
import com.ixnerex.whitelabel.widget.manager.WidgetManager
import com.ixnerex.whitelabel.widget.scheduler.WidgetWorkRequest.IMMEDIATE_WIDGET_WORK_TAG
import com.ixnerex.whitelabel.widget.scheduler.WidgetWorkRequest.WORKER_TAG
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

class WidgetUpdateScheduledWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) :
    CoroutineWorker(context, workerParameters) {

    /**
     * Returns success whenever it reaches the end, even after the login or update threw, so
     * WorkManager does not retry such a run; exceptions from the init calls or from the direct
     * update path are not caught and propagate out of doWork.
     */
    override suspend fun doWork(): Result {

        // Null when the request carried no input, which counts as not immediate below and also
        // passes null on to scheduleWorkers.
        val workTag = inputData.getString(WORKER_TAG)

        AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
            .trackBreadcrumb("WIDGET", mapOf(
                "message" to "Ejecutando worker :: ${workTag}",
                "TAG" to workTag
            ))

        AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
            .trackBreadcrumb("WIDGET", mapOf(
                "message" to "Está inicializado inicializado ? :: ${AuthApi.isInitialized()}",
                "TAG" to workTag
            ))

        var ex: Exception? = null
        //Pre condiciones
        if (!AuthApi.isInitialized() || workTag != IMMEDIATE_WIDGET_WORK_TAG) {
            AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
                .trackBreadcrumb("WIDGET", mapOf(
                    "message" to "Inicializando módulo auth context :: ${AbstractApplication.getInstance()}",
                    "TAG" to workTag
                ))

            // Remote config is loaded before AuthApi.init; these calls sit outside the try, so a
            // failure here is not stored in ex and skips the rescheduling below.
            AbstractApplication.getInstance().let {
                RemoteConfig.initRemoteConfig(
                    it.getApplicationServices(),
                    "remote-config/default-common.json",
                    "remote-config/default.json"
                )

                RemoteConfig.load()
                AuthApi.init(it, AuthInitializer.buildAuthAppConfig())
            }

            AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
                .trackBreadcrumb("WIDGET", mapOf(
                    "message" to "AuthApi inicializado :: ${AuthApi.isInitialized()}",
                    "TAG" to workTag
                ))

            try {
                AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
                    .trackBreadcrumb("WIDGET", mapOf(
                        "message" to "ejecutando SILENT LOGIN",
                        "TAG" to workTag
                    ))

                AuthApi.get().silentLogin("WIDGET")

                // Fixed two-second pause between the silent login call and the update; a stop of
                // the work can end it with CancellationException.
                delay(2000)

                AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
                    .trackBreadcrumb("WIDGET", mapOf(
                        "message" to "WidgetManager.updateWidget llamado",
                        "TAG" to workTag
                    ))

                WidgetManager.getInstance(context).updateWidget(applicationContext, workerTag = workTag)

            } catch (cancellation: CancellationException) {
                // A stop from the system ends the run; it is not reported or rescheduled.
                throw cancellation
            } catch (e: Exception) {
                ex = e
            }
        } else {
            // Reached only when AuthApi is initialised and the input tag is the immediate one, so
            // no login happens.
            WidgetManager.getInstance(context).updateWidget(applicationContext, workerTag = workTag)
        }

        ex?.let {
            AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
                .trackBreadcrumb("WIDGET", mapOf(
                    "message" to "Exception :: ${it.message}",
                    "TAG" to workTag
                ))

            AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
                .trackException(it)
        }

        //Si aún hay instalado al menos un Widget entonces reagendamos los workers.
        if (DespegarWidgetProvider.isThereAtLeastOneWidgetInstalled(context))
            WidgetWorkRequest.scheduleWorkers(context, workTag)

        return Result.success()
    }
}
