package com.ixnerex.whitelabel.tripmode.navigation

import android.content.Context
import com.ixnerex.whitelabel.commons.utils.FileManager

/**
 * https://voucher?url=<file>: opens the voucher file.
 */
class TripModeOpenVoucherResolver(private val fileManager: FileManager) : TripModeLinkResolver("voucher") {
    override fun resolve(context: Context, link: String) {
        url(link)?.let { fileManager.openFile(it) }
    }
}
