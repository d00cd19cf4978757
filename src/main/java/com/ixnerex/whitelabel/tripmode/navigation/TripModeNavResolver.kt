package com.ixnerex.whitelabel.tripmode.navigation

import android.content.Context

/**
 * https://tripmode?url=<page>: a trip-mode page, opened from this resolver's context.
 */
class TripModeNavResolver(private val context: Context) : TripModeLinkResolver("tripmode") {
    override fun resolve(context: Context, link: String) = openInWebScreen(this.context, link)
}
