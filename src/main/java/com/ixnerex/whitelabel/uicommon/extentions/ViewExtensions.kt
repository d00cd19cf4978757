package com.ixnerex.whitelabel.uicommon.extentions

import android.os.SystemClock
import android.view.View

private const val SINGLE_CLICK_INTERVAL_MS = 1000L

/**
 * A click listener that ignores a tap that comes within a second of the last one it took.
 */
fun View.setSingleOnClickListener(onClick: (View) -> Unit) {
    var lastClick = -SINGLE_CLICK_INTERVAL_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= SINGLE_CLICK_INTERVAL_MS) {
            lastClick = now
            onClick(it)
        }
    }
}
