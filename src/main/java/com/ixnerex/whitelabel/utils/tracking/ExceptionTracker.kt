/*
 * Reports diagnostics both to the Android log, under one fixed tag, and to New Relic. It sends
 * breadcrumbs, handled exceptions recorded as events, and error or warning log entries, with or
 * without an exception.
 */
package com.ixnerex.whitelabel.utils.tracking

import android.util.Log
import com.newrelic.agent.android.NewRelic
import com.newrelic.agent.android.logging.LogLevel

/**
 * Sends breadcrumbs, handled exceptions and warnings to New Relic and writes each to the log.
 */
class ExceptionTracker {

    fun trackBreadcrumb(name: String?, attributes: Map<String, Any?>? = null) {
        Log.i(TAG, "breadcrumb $name $attributes")
        // The map passed on holds no null values: entries with null values are dropped and a null
        // map becomes an empty one, so {a=1, b=null} sends {a=1}.
        NewRelic.recordBreadcrumb(name, attributes.orEmpty().filterValues { it != null }.mapValues { it.value!! })
    }

    fun trackException(e: Exception) {
        Log.e(TAG, "exception", e)
        NewRelic.recordHandledException(e)
    }

    fun logHandledException(e: Exception) {
        Log.e(TAG, "handled", e)
        NewRelic.logThrowable(LogLevel.ERROR, e.message, e)
    }

    fun logWarningException(message: String) {
        Log.w(TAG, message)
        NewRelic.logWarning(message)
    }

    fun logWarningException(message: String, e: Exception) {
        Log.w(TAG, message, e)
        NewRelic.logThrowable(LogLevel.WARN, message, e)
    }

    private companion object {
        const val TAG = "ExceptionTracker"
    }
}
