package com.ixnerex.whitelabel.widget.manager

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.ixnerex.whitelabel.R
import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.widget.DespegarWidgetProvider
import com.ixnerex.whitelabel.widget.model.DefaultWidgetDto
import com.ixnerex.whitelabel.widget.utils.WidgetImagePreloaderWorker

/**
 * Builds the widget's views from its content and updates every installed widget.
 */
class WidgetManager private constructor() {

    fun updateWidget(context: Context, workerTag: String?) {
        val content = DefaultWidgetDto.model.widgetContent.orEmpty().values
        val views = RemoteViews(context.packageName, R.layout.widget_layout).apply {
            setTextViewText(R.id.widgetTitle, content.firstOrNull()?.title)
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, DespegarWidgetProvider::class.java))
        appWidgetManager.updateAppWidget(widgetIds, views)
        AbstractApplication.getInstance().getApplicationServices().getExceptionTracker()
            .trackBreadcrumb("WIDGET", mapOf("message" to "updated ${widgetIds.size} widgets", "TAG" to workerTag))
        // The content is the default one, whose images the preloader adds itself: passing them too
        // would fetch each twice.
        WidgetImagePreloaderWorker.doWork(context)
    }

    companion object {
        private val instance = WidgetManager()

        fun getInstance(context: Context) = instance
    }
}
