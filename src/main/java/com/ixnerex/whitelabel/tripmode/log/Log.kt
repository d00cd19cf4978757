package com.ixnerex.whitelabel.tripmode.log

object Log {
    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }
}
