package com.ixnerex.whitelabel.uicommon.actions.core.command

import com.ixnerex.whitelabel.uicommon.actions.core.action.Action

/**
 * Runs actions through the manager's factories; an action that none serves does nothing.
 */
class CommandInvoker(private val commandManager: BaseCommandManager) {

    fun execute(action: Action) {
        commandManager.createCommand(action)?.execute()
    }

    fun execute(actions: List<Action>?) {
        actions?.forEach { execute(it) }
    }
}
