/*
 * Provider for the home-screen widget. Each update the system sends enqueues an immediate refresh
 * job, then sets up the recurring refresh schedule again. A static helper asks AppWidgetManager
 * for this provider's instance ids, so code outside the widget can tell whether any instance is
 * placed on the home screen.
 */
package com.ixnerex.whitelabel.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import androidx.work.WorkManager
import com.ixnerex.whitelabel.widget.scheduler.WidgetWorkRequest

/**
 * The home-screen widget: each update refreshes it at once and schedules its later refreshes.
 */
class DespegarWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WorkManager.getInstance(context).enqueue(WidgetWorkRequest.immediateWorkRequest)
        WidgetWorkRequest.scheduleWorkers(context)
    }

    companion object {
        fun isThereAtLeastOneWidgetInstalled(context: Context) = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, DespegarWidgetProvider::class.java))
            .isNotEmpty()
    }
}
