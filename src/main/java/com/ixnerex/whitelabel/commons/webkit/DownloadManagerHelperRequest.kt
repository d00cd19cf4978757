package com.ixnerex.whitelabel.commons.webkit

/**
 * What DownloadManagerHelper needs to confirm, enqueue and follow one download.
 */
data class DownloadManagerHelperRequest(
    val downloadUri: String,
    val contentDisposition: String? = null,
    val mimeType: String? = null,
    val defaultFileName: String? = null,
    val notificationTitle: String? = null,
    val notificationDescription: String? = null,
    val customHeaders: Map<String, String>? = null,
    val downloadListener: DownloadManagerHelper.DownloadListener? = null,
    val onStartDownloadListener: (() -> Unit)? = null,
    val onDownloadFinished: (() -> Unit)? = null,
    val enabledToastDownloadMessages: Boolean = true,
    val confirmDownloadDialogTitle: String? = null,
    val confirmDownloadDialogMessage: String? = null,
    val confirmDownloadDialogNegativeOption: String? = null,
    val confirmDownloadDialogPositiveOption: String? = null,
)
