package com.ixnerex.whitelabel.uicommon.actions.core.command

import com.ixnerex.whitelabel.uicommon.actions.core.action.Action

fun interface Command {
    fun execute()
}

/**
 * Builds the command of the actions that it serves, and null for any other.
 */
fun interface CommandFactory {
    fun createCommand(action: Action): Command?
}
