/*
 * Shows a confirmation dialog for a download and, once the user accepts, hands it to the system
 * DownloadManager with a file name, notification text, MIME type and headers taken from a
 * DownloadManagerHelperRequest. If the request carries a download listener, the listener is stored
 * by download id in a receiver for the download-complete broadcast. When that broadcast arrives,
 * the receiver queries the download's status and calls the listener through a wrapper, which first
 * shows toasts and runs the request's finish callback. The receiver is created lazily on the first
 * download with a listener, and its registration follows the activity lifecycle through a
 * BroadcastRegister.
 */
package com.ixnerex.whitelabel.commons.webkit

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixnerex.whitelabel.commons.R
import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.commons.ui.dialogs.ConfirmDownloadDialogFragment
import com.ixnerex.whitelabel.utils.broadcastRegister.BroadcastRegister
import java.util.Calendar

/**
 * Helper to enqueue downloads in the Android DownloadManager after the user confirms them in a dialog.
 */
class DownloadManagerHelper(private val activity: FragmentActivity) {
    interface DownloadListener {
        fun onSuccess(uri: Uri, downloadId: Long)

        fun onError(downloadId: Long, errorStatus: Int)
    }

    /**
     * Runs the request's optional toast and onDownloadFinished callback before each call to the
     * caller's listener. These run only for downloads that were given a downloadListener, since
     * otherwise no wrapper exists.
     */
    private class DownloadListenerWrapper(
        private val downloadListener: DownloadListener,
        private val downloadManagerHelperRequest: DownloadManagerHelperRequest,
        private val downloadManagerHelper: DownloadManagerHelper,
    ) : DownloadListener {

        override fun onSuccess(uri: Uri, downloadId: Long) {
            if (downloadManagerHelperRequest.enabledToastDownloadMessages) {
                downloadManagerHelper.showToast(R.string.wl_download_complete)
            }

            downloadManagerHelperRequest.onDownloadFinished?.invoke()

            downloadListener.onSuccess(uri, downloadId)
        }

        override fun onError(downloadId: Long, errorStatus: Int) {
            if (downloadManagerHelperRequest.enabledToastDownloadMessages) {
                downloadManagerHelper.showToast(R.string.wl_download_failed)
            }

            downloadManagerHelperRequest.onDownloadFinished?.invoke()

            downloadListener.onError(downloadId, errorStatus)
        }
    }

    private class CompleteDownloadBroadcastReceiver(activity: FragmentActivity) : BroadcastReceiver() {
        /**
         * Registering and unregistering the receiver is left to this BroadcastRegister, which
         * observes the activity lifecycle.
         */
        private val broadcastReceiverRegisterHandler = BroadcastRegister(activity, this@CompleteDownloadBroadcastReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        /**
         * Keys are the DownloadManager ids returned by enqueue, and an entry stays until a
         * completion broadcast finds the download's row.
         */
        private val pendingDownloadListeners = mutableMapOf<Long, DownloadListener>()

        init {
            activity.lifecycle.addObserver(broadcastReceiverRegisterHandler)
        }

        private val downloadManager: DownloadManager
            get() = AbstractApplication.instance.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        fun addPendingDownloadListener(id: Long, downloadListener: DownloadListener) {
            pendingDownloadListeners[id] = downloadListener
        }

        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra yields -1, and broadcasts whose id has no stored listener, such as
            // downloads started by other code, are ignored without a query.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            pendingDownloadListeners[downloadId]?.let { downloadListener ->
                val query = DownloadManager.Query().apply {
                    setFilterById(downloadId)
                }
                val cursor = downloadManager.query(query)
                if (cursor.moveToFirst()) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    // The completion broadcast also fires for failed downloads, so any status
                    // other than successful, for example STATUS_FAILED, goes to onError with the
                    // raw status value.
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        val uriForDownloadedFile = downloadManager.getUriForDownloadedFile(downloadId)
                        downloadListener.onSuccess(uriForDownloadedFile, downloadId)
                    } else {
                        downloadListener.onError(downloadId, status)
                    }
                    pendingDownloadListeners.remove(downloadId)
                }
                cursor.close()
            }
        }
    }

    /**
     * Created lazily, so no receiver exists until the first download that has a listener.
     */
    private val completeDownloadBroadcastReceiver by lazy {
        CompleteDownloadBroadcastReceiver(activity)
    }

    private val downloadManager: DownloadManager
        get() = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * The download is enqueued only after the user confirms it in the dialog, so its id reaches
     * downloadManagerHelperRequest's downloadListener, not the caller.
     *
     * @return null, as the dialog has not been answered yet
     */
    fun enqueueDownloadRequest(downloadManagerHelperRequest: DownloadManagerHelperRequest): Long? {
        var downloadId: Long? = null
        ConfirmDownloadDialogFragment.showDialog(
            activity,
            downloadManagerHelperRequest.downloadUri,
            object : ConfirmDownloadDialogFragment.OnStartDownloadListener {
                override fun onStartDownload(dialog: ConfirmDownloadDialogFragment, downloadUrl: String) {
                    // Below Android Q, the download is enqueued only if WRITE_EXTERNAL_STORAGE is
                    // already granted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // below Android Q the file permission has to be granted
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // all permission granted, going to dm/////////////////////////
                            downloadId = enqueueDownloadRequestToDM(downloadManagerHelperRequest)
                        }
                    } else { // because on Android Q WRITE_EXTERNAL_STORAGE is not necessary //////////////////////
                        downloadId = enqueueDownloadRequestToDM(downloadManagerHelperRequest)
                    }
                }
            },
            downloadManagerHelperRequest.confirmDownloadDialogTitle,
            downloadManagerHelperRequest.confirmDownloadDialogMessage,
            downloadManagerHelperRequest.confirmDownloadDialogNegativeOption,
            downloadManagerHelperRequest.confirmDownloadDialogPositiveOption,
        )

        return downloadId
    }

    private fun enqueueDownloadRequestToDM(downloadManagerHelperRequest: DownloadManagerHelperRequest): Long {
        val uri = Uri.parse(downloadManagerHelperRequest.downloadUri)

        val fileName = getFileName(
            downloadManagerHelperRequest.contentDisposition,
            downloadManagerHelperRequest.mimeType,
            downloadManagerHelperRequest.defaultFileName,
        )

        // The file lands in the public Downloads directory, and the system notification stays
        // visible after completion.
        val request = DownloadManager.Request(uri).apply {
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }

        // Title, description and MIME type are set only when given, which leaves the
        // DownloadManager defaults otherwise.
        downloadManagerHelperRequest.notificationTitle?.let(request::setTitle)
        downloadManagerHelperRequest.notificationDescription?.let(request::setDescription)
        downloadManagerHelperRequest.mimeType?.let(request::setMimeType)

        addHeaders(request, downloadManagerHelperRequest.customHeaders)

        // The listener is stored only after enqueue, since the id it is keyed by comes from
        // enqueue.
        val downloadId = downloadManager.enqueue(request)
        downloadManagerHelperRequest.downloadListener?.let {
            completeDownloadBroadcastReceiver.addPendingDownloadListener(
                downloadId,
                DownloadListenerWrapper(it, downloadManagerHelperRequest, this@DownloadManagerHelper),
            )
        }

        // onStartDownloadListener and the starting toast run only after the download is enqueued
        // and its listener stored.
        downloadManagerHelperRequest.onStartDownloadListener?.invoke()

        if (downloadManagerHelperRequest.enabledToastDownloadMessages) {
            showToast(R.string.wl_download_starting)
        }

        return downloadId
    }

    internal fun showToast(@StringRes text: Int) {
        Toast.makeText(activity, activity.getString(text), Toast.LENGTH_SHORT).show()
    }

    private fun addHeaders(request: DownloadManager.Request, headers: Map<String, String>?) {
        headers?.forEach {
            request.addRequestHeader(it.key, it.value)
        }
    }

    private fun getFileName(contentDisposition: String?, mimeType: String?, defaultFileName: String?): String {
        // Example: attachment; filename="dir/sub\report.pdf" splits into two parts, so size > 1
        // holds. The second part loses its quotes and is cut after the last '/' and then the last
        // '\', which gives report.pdf. Only the text after the first "filename=" is used.
        val contentDispositionSplit: Array<String>? = if (contentDisposition.isNullOrBlank()) null else contentDisposition.split("filename=").toTypedArray()
        val contentDispositionFileName: String? = if (contentDispositionSplit != null && contentDispositionSplit.size > 1) {
            contentDispositionSplit[1].replace("\"", "").trim()
                .substringAfterLast('/')
                .substringAfterLast('\\')
                .trim()
        } else {
            null
        }
        // A name that is blank, "." or ".." falls back to defaultFileName, and a blank default
        // falls back to a generated name.
        return if (!contentDispositionFileName.isNullOrBlank() && contentDispositionFileName != "." && contentDispositionFileName != "..") {
            contentDispositionFileName
        } else if (defaultFileName.isNullOrBlank()) {
            generateDefaultFileName(mimeType)
        } else {
            defaultFileName
        }
    }

    private fun generateDefaultFileName(mimeType: String?): String {
        // For "application/pdf" this gives File- plus the current milliseconds plus ".pdf";
        // without a known extension, the name is just File- plus the milliseconds.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        return if (extension == null) {
            "File-" + Calendar.getInstance().timeInMillis
        } else {
            "File-" + Calendar.getInstance().timeInMillis + "." + extension
        }
    }
}
