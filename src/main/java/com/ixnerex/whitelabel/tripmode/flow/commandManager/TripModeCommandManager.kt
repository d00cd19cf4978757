/*
 * Gives BaseCommandManager the set of command factories for trip mode through getCommandList.
 * Navigation gets four trip-mode resolvers added to NavigateCommandFactory, next to the tracking,
 * clipboard and trigger factories. Everything is built once, when the manager is constructed.
 */
package com.ixnerex.whitelabel.tripmode.flow.commandManager

import android.content.Context
import com.ixnerex.whitelabel.commons.utils.FileManager
import com.ixnerex.whitelabel.tripmode.navigation.TripModeNavResolver
import com.ixnerex.whitelabel.tripmode.navigation.TripModeOpenVoucherResolver
import com.ixnerex.whitelabel.tripmode.navigation.TripModeReelsResolver
import com.ixnerex.whitelabel.tripmode.navigation.TripModeSearchBoxNavResolver
import com.ixnerex.whitelabel.uicommon.actions.actions.navigate.NavigateCommandFactory
import com.ixnerex.whitelabel.uicommon.actions.actions.navigate.clipboard.ClipboardCommandFactory
import com.ixnerex.whitelabel.uicommon.actions.actions.navigate.resolver.NavigationResolver
import com.ixnerex.whitelabel.uicommon.actions.actions.track.TrackCommandFactory
import com.ixnerex.whitelabel.uicommon.actions.actions.trigger.TriggerCommandFactory
import com.ixnerex.whitelabel.uicommon.actions.core.command.BaseCommandManager
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandFactory

class TripModeCommandManager(context: Context) : BaseCommandManager(context) {

    /**
     * mutableSetOf keeps insertion order, so the voucher resolver comes first and
     * TripModeNavResolver last; FileManager shares the manager's context.
     */
    private val navigateCommandFactory = NavigateCommandFactory(
        context = context, additionalResolvers = mutableSetOf<NavigationResolver>(
            TripModeOpenVoucherResolver(FileManager(context)),
            TripModeSearchBoxNavResolver(),
            TripModeReelsResolver(),
            TripModeNavResolver(context)
        )
    )

    /**
     * Property initializers run in declaration order, so navigateCommandFactory is already built
     * when this set is filled.
     */
    private val commandList = mutableSetOf<CommandFactory>(
        navigateCommandFactory,
        TrackCommandFactory(),
        ClipboardCommandFactory(context),
        TriggerCommandFactory()
    )

    /**
     * Returns the same mutable set on every call, so a caller that adds or removes factories
     * changes what this manager reports afterwards.
     */
    override fun getCommandList(): MutableSet<CommandFactory> = commandList

}
