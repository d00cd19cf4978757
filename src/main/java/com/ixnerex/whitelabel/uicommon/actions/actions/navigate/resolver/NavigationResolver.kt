package com.ixnerex.whitelabel.uicommon.actions.actions.navigate.resolver

import android.content.Context

/**
 * Opens the links that a screen handles itself.
 */
interface NavigationResolver {
    fun canResolve(link: String): Boolean

    fun resolve(context: Context, link: String)
}
