package com.ixnerex.whitelabel.uicommon.actions.core.command

import android.content.Context
import com.ixnerex.whitelabel.uicommon.actions.actions.apicall.ApiCallCommand
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action

/**
 * A screen's set of command factories; API calls are served by every manager.
 */
abstract class BaseCommandManager(protected val context: Context) {

    abstract fun getCommandList(): MutableSet<CommandFactory>

    fun createCommand(action: Action): Command? =
        (getCommandList() + ApiCallCommand).firstNotNullOfOrNull { it.createCommand(action) }
}
