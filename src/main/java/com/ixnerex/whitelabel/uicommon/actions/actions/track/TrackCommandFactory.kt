package com.ixnerex.whitelabel.uicommon.actions.actions.track

import android.net.Uri
import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.commons.services.MobileInteractionsTracker
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.actions.core.command.Command
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandFactory

/**
 * "track": a link such as https://track?category=tripMode&action=click&id=header_image goes to the
 * mobile interactions tracker, its other parameters as data.
 */
class TrackCommandFactory : CommandFactory {
    override fun createCommand(action: Action): Command? {
        val uri = action.link?.takeIf { action.type == TYPE }?.let(Uri::parse) ?: return null
        return Command {
            val category = uri.getQueryParameter(CATEGORY)
            val interaction = uri.getQueryParameter(ACTION)?.let { MobileInteractionsTracker.Action.fromAlias(it) }
            if (category != null && interaction != null) {
                val data = (uri.queryParameterNames - setOf(CATEGORY, ACTION))
                    .associateWith { uri.getQueryParameter(it).orEmpty() }.toMutableMap()
                AbstractApplication.instance.applicationServices.mobileInteractionsTracker.track(interaction, category, data)
            }
        }
    }

    private companion object {
        const val TYPE = "track"
        const val CATEGORY = "category"
        const val ACTION = "action"
    }
}
