/*
 * Makes the status bar and the compact toolbar follow a collapsing app bar. The toolbar becomes
 * the support action bar and the scrim gets the primary color. An offset listener then switches
 * between an expanded look (white status bar with light appearance, toolbar hidden) and a
 * collapsed look (primary status bar, light appearance off, toolbar shown).
 */
package com.ixnerex.whitelabel.tripmode.flow.collapseToolbar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.ixnerex.whitelabel.tripmode.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

class CollapseToolbarController(private val activity: FragmentActivity) {

    internal fun configureCollapseToolbar(
        appBar: AppBarLayout,
        collapsingToolbar: CollapsingToolbarLayout,
        toolbar: Toolbar
    ) {
        (activity as? AppCompatActivity)?.let {
            // Only an AppCompatActivity can host a support action bar; for any other
            // FragmentActivity this step is skipped and the rest still runs.
            it.setSupportActionBar(toolbar)
        }
        collapsingToolbar.setContentScrimColor(activity.getColor(R.color.primary_900))
        // Each call to this method adds one more listener to the app bar, and every added listener
        // reacts to every offset change.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            val maxHeightOffset = appBarLayout.totalScrollRange
            // AppBarLayout reports 0 when fully expanded and negative values while collapsing.
            // With a scroll range of 300, offsets 0 to -299 count as expanded and -300 as
            // collapsed.
            val absOffset = kotlin.math.abs(offset)
            when {
                absOffset < maxHeightOffset -> {
                    toolbar.isVisible = false
                    activity.window.statusBarColor = activity.getColor(android.R.color.white)
                    ViewCompat.getWindowInsetsController(activity.window.decorView)?.apply { isAppearanceLightStatusBars = true }
                }

                // This branch is the exact complement of the first, so one of them runs on every
                // callback; a scroll range of 0 always lands here.
                absOffset >= maxHeightOffset -> {
                    activity.window.statusBarColor = activity.getColor(R.color.primary_900)
                    ViewCompat.getWindowInsetsController(activity.window.decorView)?.apply { isAppearanceLightStatusBars = false }
                    toolbar.isVisible = true
                }
            }
        })
    }
}
