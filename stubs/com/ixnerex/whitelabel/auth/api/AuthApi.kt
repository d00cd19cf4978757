// Stand-in for the sign-in SDK's entry point, which is not served: no sign-in server is rebuilt,
// so silentLogin signs nobody in and only reports session changes.
package com.ixnerex.whitelabel.auth.api

import android.app.Application
import com.ixnerex.whitelabel.auth.api.config.AppConfig
import com.ixnerex.whitelabel.auth.common.UserSessionApi

class AuthApi private constructor(val application: Application, val appConfig: AppConfig) {

    private var loginTokenChangeListener: (() -> Unit)? = null
    private var lastAccessToken: String? = UserSessionApi.get().getUserSession()?.accessToken

    fun setLoginTokenChangeListener(listener: () -> Unit) {
        loginTokenChangeListener = listener
    }

    /**
     * Keeps the current session; tells the listener when its token changed since the last look.
     */
    fun silentLogin(source: String) {
        val accessToken = UserSessionApi.get().getUserSession()?.accessToken
        if (accessToken != lastAccessToken) {
            lastAccessToken = accessToken
            loginTokenChangeListener?.invoke()
        }
    }

    companion object {
        @Volatile
        private var instance: AuthApi? = null

        fun init(application: Application, appConfig: AppConfig) {
            instance = AuthApi(application, appConfig)
        }

        fun isInitialized() = instance != null

        fun get(): AuthApi = checkNotNull(instance) { "AuthApi.init was not called" }
    }
}
