/*
 * Starts AppReviewTransparentActivity through its own intent and checks that it finishes at once.
 * The test then polls the main looper, up to 50 times 20 ms, until two entries are tracked: the
 * breadcrumb for the review attempt and the warning for the failed review request.
 */
package com.ixnerex.whitelabel.commons

import android.os.Looper
import com.ixnerex.whitelabel.app
import com.ixnerex.whitelabel.commons.ui.AppReviewTransparentActivity
import com.ixnerex.whitelabel.tracked
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppReviewTransparentActivityTest {

    @Test
    fun reviewRequestFailureIsWarnedAndTheScreenCloses() {
        app.startActivity(AppReviewTransparentActivity.getIntent(app))
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(AppReviewTransparentActivity::class.java, intent).setup().get()
        // The activity is already finishing right after setup, before the review request has
        // failed.
        assertTrue(activity.isFinishing)
        // Play Store is absent here, so the review request fails.
        repeat(50) { if (tracked().size < 2) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals("breadcrumb AppReview: Attempting to request user inApp Review null", tracked()[0])
        assertTrue(tracked()[1].startsWith("AppReview: -1: Review Error(-1): The Play Store app"))
    }
}
