/*
 * Records user interactions as "MobileInteraction" breadcrumbs on the shared ExceptionTracker.
 */
package com.ixnerex.whitelabel.commons.services

import com.ixnerex.whitelabel.utils.tracking.ExceptionTracker

/**
 * Records what the user does on screen as tracker breadcrumbs.
 */
class MobileInteractionsTracker(private val exceptionTracker: ExceptionTracker) {

    enum class Action(val alias: String) {
        CLICK("click");

        companion object {
            /**
             * Returns null for an alias that matches no action, such as "tap".
             */
            fun fromAlias(alias: String): Action? = values().firstOrNull { it.alias == alias }
        }
    }

    /**
     * Map addition lets the right side win, so a data entry named action or category replaces the
     * fixed value.
     */
    fun track(action: Action, category: String, data: MutableMap<String, String>?) {
        exceptionTracker.trackBreadcrumb(
            "MobileInteraction",
            mapOf("action" to action.alias, "category" to category) + data.orEmpty()
        )
    }
}
