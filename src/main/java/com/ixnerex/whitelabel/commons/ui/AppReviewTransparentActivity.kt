/*
 * Shows the Google Play in-app review prompt from an activity that starts the request and finishes
 * at once. The review request and its launch run asynchronously through Play Core task listeners.
 * Each outcome is only recorded as a breadcrumb or a warning in the application's exception
 * tracker, and nothing is returned to the caller.
 */
package com.ixnerex.whitelabel.commons.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixnerex.whitelabel.commons.domain.AbstractActivity
import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.utils.tracking.ExceptionTracker
import com.google.android.play.core.review.ReviewManagerFactory

class AppReviewTransparentActivity : AbstractActivity() {

    companion object {
        fun getIntent(context: Context): Intent {
            val intent = Intent(context, AppReviewTransparentActivity::class.java)
            // NEW_TASK lets the intent be started from a non-activity context such as the
            // application.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }

    val exceptionTracker: ExceptionTracker = AbstractApplication.instance.applicationServices.exceptionTracker

    override fun innerOnCreate(savedInstanceState: Bundle?) {
        super.innerOnCreate(savedInstanceState)
        requestAppReview(this)
        // finish is called right after the request is started, and the result arrives later in the
        // listeners.
        finish()
    }

    private fun requestAppReview(activity: Activity) {
        exceptionTracker.trackBreadcrumb("AppReview: Attempting to request user inApp Review")
        val manager = ReviewManagerFactory.create(activity)

        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { requestTask ->
            if (requestTask.isSuccessful) {
                val reviewInfo = requestTask.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnFailureListener {
                    onErrorCase(it)
                }.addOnSuccessListener {
                    // Success only means the flow ended; it does not tell whether the user left a
                    // review.
                    onSuccessCase()
                }
            } else {
                onErrorCase(requestTask.exception)
            }
        }
    }

    private fun onSuccessCase() {
        exceptionTracker.trackBreadcrumb("AppReview: Completed LaunchReviewFlow")
    }

    private fun onErrorCase(exception: Exception?) {
        exception?.let {
            exceptionTracker.logWarningException("AppReview: ${it.message}", it)
        } ?: exceptionTracker.logWarningException("AppReview: unknown error on LaunchReviewFlow, no exception")
    }
}
