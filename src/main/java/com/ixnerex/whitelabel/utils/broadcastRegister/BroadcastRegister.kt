/*
 * Ties a broadcast receiver to an activity's lifecycle. Once added as an observer, it registers
 * the receiver when the activity is created. On destruction it unregisters the receiver and
 * removes itself as an observer.
 */
package com.ixnerex.whitelabel.utils.broadcastRegister

import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Keeps a receiver registered from the activity's creation to its destruction.
 */
class BroadcastRegister(
    private val activity: FragmentActivity,
    private val receiver: BroadcastReceiver,
    private val intentFilter: IntentFilter
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        // Registered as exported, so matching broadcasts sent by other apps also reach the
        // receiver.
        ContextCompat.registerReceiver(activity, receiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        activity.unregisterReceiver(receiver)
        owner.lifecycle.removeObserver(this)
    }
}
