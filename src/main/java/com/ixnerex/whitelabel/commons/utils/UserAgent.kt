/*
 * Builds a user agent such as "pkg/1.0 (Android 14; device)" from the package name and client
 * info. It needs AbstractApplication.instance to be set.
 */
package com.ixnerex.whitelabel.commons.utils

import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.utils.context.clientInfo.WLClientInfoProvider

object UserAgent {
    fun buildUserAgent(): String {
        val context = AbstractApplication.instance
        val clientInfo = WLClientInfoProvider.getClientInfo(context)
        return "${context.packageName}/${clientInfo.appVersion} (Android ${clientInfo.osVersion}; ${clientInfo.device})"
    }
}
