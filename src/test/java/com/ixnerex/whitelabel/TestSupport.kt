package com.ixnerex.whitelabel

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLog

val app: WhitelabelApplication get() = ApplicationProvider.getApplicationContext()

/** Waits for the application's sign-in start-up, then gives WorkManager a synchronous test instance. */
fun startApp(): WhitelabelApplication {
    runBlocking { app.authInitialization.join() }
    WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    return app
}

/** What ExceptionTracker recorded. */
fun tracked(): List<String> = ShadowLog.getLogsForTag("ExceptionTracker").map { it.msg }
