package com.ixnerex.whitelabel.commons.utils

import android.os.Build
import com.ixnerex.whitelabel.commons.domain.AbstractApplication

object UserAgent {
    fun buildUserAgent(): String {
        val context = AbstractApplication.instance
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${context.packageName}/$version (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
    }
}
