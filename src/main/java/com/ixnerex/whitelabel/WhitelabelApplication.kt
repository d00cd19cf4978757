/*
 * Starts the brand app. super.onCreate sets AbstractApplication.instance, then the shared
 * ApplicationServices is built with the brand logo and app name. RemoteConfig is then pointed at
 * two asset files and loaded on the main thread, and sign-in start-up is launched on the IO
 * dispatcher. This order matters: RemoteConfig.load reads assets through instance and logs
 * warnings through the services.
 */
package com.ixnerex.whitelabel

import androidx.work.Configuration
import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.commons.domain.ApplicationServices
import com.ixnerex.whitelabel.commons.domain.BrandConfig
import com.ixnerex.whitelabel.commons.utils.RemoteConfig
import com.ixnerex.whitelabel.services.AuthInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WhitelabelApplication : AbstractApplication(), Configuration.Provider {

    private lateinit var applicationServices: ApplicationServices

    /**
     * The sign-in start-up, which runs off the main thread.
     */
    lateinit var authInitialization: Job
        private set

    override fun getApplicationServices() = applicationServices

    /**
     * A default WorkManager configuration, supplied through Configuration.Provider.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        applicationServices = ApplicationServices(this, BrandConfig(R.drawable.brand_logo, R.string.app_name))
        // Later files override earlier keys, so a key in default.json wins over the same key in
        // default-common.json.
        RemoteConfig.initRemoteConfig(applicationServices, "remote-config/default-common.json", "remote-config/default.json")
        RemoteConfig.load()
        // The scope has no owner, so nothing cancels this job; callers can join or check it.
        authInitialization = CoroutineScope(Dispatchers.IO).launch { AuthInitializer.load() }
    }
}
