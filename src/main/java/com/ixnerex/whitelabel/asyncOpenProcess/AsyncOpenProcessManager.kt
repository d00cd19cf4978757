/*
 * Each initWorkers call enqueues a separate one-time request, because the work is not unique. The
 * SilentLoginWorker runs AuthApi's silentLogin with "APP_OPEN" and reports success once that call
 * returns without throwing.
 */
package com.ixnerex.whitelabel.asyncOpenProcess

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.ixnerex.whitelabel.auth.api.AuthApi

/**
 * The work that runs when the app opens, off the main thread.
 */
object AsyncOpenProcessManager {
    fun initWorkers(context: Context) {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<SilentLoginWorker>().build())
    }
}

class SilentLoginWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {
        AuthApi.get().silentLogin("APP_OPEN")
        return Result.success()
    }
}
