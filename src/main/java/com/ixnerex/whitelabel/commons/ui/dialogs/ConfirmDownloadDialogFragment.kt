/*
 * Shows an alert for a pending download and calls the listener with the URL only when the positive
 * button is pressed; cancelling or dismissing does nothing. showDialog puts the URL and the
 * optional texts into the fragment arguments, but the listener goes only into a field.
 */
package com.ixnerex.whitelabel.commons.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks the user to confirm a download; the listener starts it when the user does.
 */
class ConfirmDownloadDialogFragment : DialogFragment() {

    fun interface OnStartDownloadListener {
        fun onStartDownload(dialog: ConfirmDownloadDialogFragment, downloadUrl: String)
    }

    /**
     * Set only by showDialog. When the system recreates this fragment from its arguments, the
     * listener is null and the positive button calls nothing.
     */
    private var listener: OnStartDownloadListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A missing URL becomes an empty string, and that is what the listener receives.
        val downloadUrl = args.getString(DOWNLOAD_URL).orEmpty()
        // Each text falls back when null. With no message, the body shows the URL; with no button
        // labels, the platform cancel and OK strings are used.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(MESSAGE) ?: downloadUrl)
            .setNegativeButton(args.getString(NEGATIVE) ?: getString(android.R.string.cancel), null)
            .setPositiveButton(args.getString(POSITIVE) ?: getString(android.R.string.ok)) { _, _ ->
                listener?.onStartDownload(this, downloadUrl)
            }
            .create()
    }

    companion object {
        /**
         * The fragment manager tag under which the dialog is shown.
         */
        private const val TAG = "ConfirmDownloadDialogFragment"
        private const val DOWNLOAD_URL = "downloadUrl"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val NEGATIVE = "negativeOption"
        private const val POSITIVE = "positiveOption"

        fun showDialog(
            activity: FragmentActivity,
            downloadUrl: String,
            listener: OnStartDownloadListener,
            title: String?,
            message: String?,
            negativeOption: String?,
            positiveOption: String?,
        ) {
            ConfirmDownloadDialogFragment().apply {
                // Null texts are stored as null entries, which is what makes the fallbacks in
                // onCreateDialog apply.
                arguments = bundleOf(
                    DOWNLOAD_URL to downloadUrl, TITLE to title, MESSAGE to message,
                    NEGATIVE to negativeOption, POSITIVE to positiveOption
                )
                this.listener = listener
            }.show(activity.supportFragmentManager, TAG)
        }
    }
}
