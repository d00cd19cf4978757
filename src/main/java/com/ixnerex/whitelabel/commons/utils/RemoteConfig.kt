package com.ixnerex.whitelabel.commons.utils

import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.commons.domain.ApplicationServices
import com.ixnerex.whitelabel.commons.serialization.GsonParser
import com.google.gson.JsonObject

/**
 * Configuration values read from the JSON asset files; each file overrides the keys of the ones
 * before it. No remote server exists, so load() reads the files again.
 */
object RemoteConfig {

    private var services: ApplicationServices? = null
    private var files: List<String> = emptyList()
    @Volatile
    private var values = JsonObject()

    fun initRemoteConfig(services: ApplicationServices, vararg files: String) {
        this.services = services
        this.files = files.toList()
    }

    fun load() {
        val loaded = JsonObject()
        files.forEach { file ->
            try {
                AbstractApplication.instance.assets.open(file).reader().use {
                    GsonParser.gson.fromJson(it, JsonObject::class.java)
                }.entrySet().forEach { (key, value) -> loaded.add(key, value) }
            } catch (e: Exception) {
                services?.exceptionTracker?.logWarningException("RemoteConfig: $file not loaded", e)
            }
        }
        values = loaded
    }

    fun <T> getProperty(key: String, type: Class<T>): T? =
        values.get(key)?.let { GsonParser.gson.fromJson(it, type) }
}
