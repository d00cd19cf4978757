package com.ixnerex.whitelabel.widget.utils

import android.content.Context
import com.bumptech.glide.Glide

object ImageLoader {
    /**
     * Downloads the image into Glide's cache; blocks until done and throws if it fails.
     */
    fun preloadImage(context: Context, url: String) {
        Glide.with(context.applicationContext).downloadOnly().load(url).submit().get()
    }
}
