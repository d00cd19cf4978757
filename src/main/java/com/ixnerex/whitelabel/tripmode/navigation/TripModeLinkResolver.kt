package com.ixnerex.whitelabel.tripmode.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixnerex.webkit.WebViewActivity
import com.ixnerex.whitelabel.uicommon.actions.actions.navigate.resolver.NavigationResolver

/**
 * Takes the trip-mode links of one host, such as https://reels?url=<page>; by default opens
 * their url in the web screen.
 */
abstract class TripModeLinkResolver(private val host: String) : NavigationResolver {

    override fun canResolve(link: String) = Uri.parse(link).host == host

    override fun resolve(context: Context, link: String) = openInWebScreen(context, link)

    protected fun url(link: String): String? = Uri.parse(link).getQueryParameter("url")

    protected fun openInWebScreen(context: Context, link: String) {
        context.startActivity(
            Intent(context, WebViewActivity::class.java)
                .putExtra(WebViewActivity.EXTRA_URL, url(link))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
