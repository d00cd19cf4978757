package com.ixnerex.whitelabel.domain

/**
 * Debug settings: New Relic logging and the extra headers sent to auth.
 */
object DebugContext {
    var newrelicLogging = false
    var headersForAuth: Map<String, String> = emptyMap()

    fun newrelicLoggingEnabled() = newrelicLogging
}
