package com.ixnerex.whitelabel.uicommon.actions.actions.trigger

import com.ixnerex.webkit.util.WebKitEventNotifier
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.actions.core.command.Command
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandFactory

/**
 * "trigger": sends the event that the action names to the open web views.
 */
class TriggerCommandFactory : CommandFactory {
    override fun createCommand(action: Action): Command? {
        val event = action.event?.takeIf { action.type == TYPE } ?: return null
        return Command { WebKitEventNotifier.dispatch(event) }
    }

    private companion object {
        const val TYPE = "trigger"
    }
}
