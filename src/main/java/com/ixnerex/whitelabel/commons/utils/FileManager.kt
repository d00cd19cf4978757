package com.ixnerex.whitelabel.commons.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens files, such as vouchers, in the app that views their type.
 */
class FileManager(private val context: Context) {
    fun openFile(url: String, mimeType: String = "application/pdf") {
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(url), mimeType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
