package com.ixnerex.whitelabel.uicommon.actions.actions.navigate.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.actions.core.command.Command
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandFactory

/**
 * "clipboard": copies the action's text.
 */
class ClipboardCommandFactory(private val context: Context) : CommandFactory {
    override fun createCommand(action: Action): Command? = if (action.type != TYPE) null else Command {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, action.text))
    }

    private companion object {
        const val TYPE = "clipboard"
    }
}
