/*
 * Computes the whole minutes from now until the next local midnight, for delaying daily scheduled
 * work.
 */
package com.ixnerex.whitelabel.widget.scheduler

import java.util.Calendar
import java.util.concurrent.TimeUnit

object SchedulerTimer {
    /**
     * Minutes from now to the next midnight.
     */
    fun calculateInitialDelayForMidnight(): Long {
        val now = Calendar.getInstance()
        val midnight = (now.clone() as Calendar).apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Rounds down: at 23:59:30 the gap is 30000 ms, which gives 0 minutes, while at exactly
        // 00:00 it gives 1440.
        return TimeUnit.MILLISECONDS.toMinutes(midnight.timeInMillis - now.timeInMillis)
    }
}
