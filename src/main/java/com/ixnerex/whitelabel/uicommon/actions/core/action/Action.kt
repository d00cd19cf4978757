package com.ixnerex.whitelabel.uicommon.actions.core.action

/**
 * What the screen does on a tap or a load: type picks the command, link, text and event feed it.
 */
data class Action(
    val type: String?,
    val link: String?,
    val text: String? = null,
    val event: String? = null,
)
