/*
 * Collects the app version, Android release, and device maker and model into one record. Its text
 * form is a semicolon-separated line, with appVersion=null when the package has no version name.
 */
package com.ixnerex.whitelabel.utils.context.clientInfo

import android.content.Context
import android.os.Build

object WLClientInfoProvider {

    data class ClientInfo(val appVersion: String?, val osVersion: String, val device: String) {
        override fun toString() = "appVersion=$appVersion;os=Android $osVersion;device=$device"
    }

    fun getClientInfo(context: Context) = ClientInfo(
        context.packageManager.getPackageInfo(context.packageName, 0).versionName,
        Build.VERSION.RELEASE,
        "${Build.MANUFACTURER} ${Build.MODEL}"
    )
}
