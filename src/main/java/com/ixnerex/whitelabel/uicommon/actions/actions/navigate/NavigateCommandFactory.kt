package com.ixnerex.whitelabel.uicommon.actions.actions.navigate

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixnerex.whitelabel.uicommon.actions.actions.navigate.resolver.NavigationResolver
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.actions.core.command.Command
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandFactory

/**
 * "navigate": the first resolver that takes the link opens it; any other link opens in the app
 * that views it.
 */
class NavigateCommandFactory(
    private val context: Context,
    private val additionalResolvers: MutableSet<NavigationResolver> = mutableSetOf()
) : CommandFactory {

    override fun createCommand(action: Action): Command? {
        val link = action.link?.takeIf { action.type == TYPE } ?: return null
        return Command {
            val resolver = additionalResolvers.firstOrNull { it.canResolve(link) }
            if (resolver != null) {
                resolver.resolve(context, link)
            } else {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    private companion object {
        const val TYPE = "navigate"
    }
}
