/*
 * Wires the app's auth library to app-wide services: it builds an AppConfig from brand, remote and
 * login configuration, initializes AuthApi with it, and forwards login token changes to the web
 * layer. load runs the API setup first and only then starts the silent-login workers, and both run
 * on the IO dispatcher. The nested adapters read most values through getters, so country,
 * language, headers and user agent reflect app state when the auth library reads them, not when
 * the config was built.
 */
package com.ixnerex.whitelabel.services

import com.ixnerex.webkit.util.WebKitEventNotifier
import com.ixnerex.whitelabel.R
import com.ixnerex.whitelabel.asyncOpenProcess.AsyncOpenProcessManager
import com.ixnerex.whitelabel.auth.api.AuthApi
import com.ixnerex.whitelabel.auth.api.config.AppConfig
import com.ixnerex.whitelabel.auth.api.config.BreadcrumbTracker
import com.ixnerex.whitelabel.auth.api.config.Environment
import com.ixnerex.whitelabel.auth.api.config.StringAuthResolver
import com.ixnerex.whitelabel.auth.model.LoginWLModel
import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.commons.domain.BrandConfig
import com.ixnerex.whitelabel.commons.domain.StringByCountryConfiguration
import com.ixnerex.whitelabel.commons.services.InstallationContext
import com.ixnerex.whitelabel.commons.services.MobileInteractionsTracker
import com.ixnerex.whitelabel.commons.utils.RemoteConfig
import com.ixnerex.whitelabel.commons.utils.UserAgent
import com.ixnerex.whitelabel.domain.DebugContext
import com.ixnerex.whitelabel.utils.connectionCheck.ConnectionCheckImpl
import com.ixnerex.whitelabel.utils.context.clientInfo.WLClientInfoProvider
import com.ixnerex.whitelabel.utils.tracking.ExceptionTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AuthInitializer {

    internal fun initializeAuthApi() {
        AuthApi.init(
            application = AbstractApplication.instance,
            appConfig = buildAuthAppConfig()
        )

        // The listener is registered after init, so get() returns the instance configured by the
        // call above.
        AuthApi.get().setLoginTokenChangeListener {
            WebKitEventNotifier.notifyLoginTokenChanged()
        }
    }

    /**
     * Workers start only when the connectivity check reports a network; otherwise nothing is
     * scheduled and nothing here retries later.
     */
    internal fun initializeSilentLogin() {
        if (ConnectionCheckImpl.isInternetAvailable(AbstractApplication.instance.applicationContext)){
            AsyncOpenProcessManager.initWorkers(AbstractApplication.instance.applicationContext)
        }
    }

    suspend fun load() {
        // Keeps the config building, which reads remote config and login configuration, off the
        // caller's thread. The order is kept: the API is initialized before silent login starts.
        withContext(Dispatchers.IO) {
            initializeAuthApi()
            initializeSilentLogin()
        }
    }

    /**
     * The theme is fixed, while the logo and name come from the app brand config. The privacy
     * policy map comes from remote config and may be null; AuthBrandConfig handles that case.
     */
    private fun authConfigFromWLBrandConfig(wlBrandConfig: BrandConfig) : AuthBrandConfig = AuthBrandConfig(
        athThemeResId = R.style.Theme_DespegarWhitelabel_NoActionBar,
        brandLogoResId = wlBrandConfig.authLogoResId,
        brandName = AbstractApplication.instance.getString(wlBrandConfig.appNameResID),
        privacyPolicyUrlByCountry = RemoteConfig.getProperty(
            "AND_AUTH_PRIVACY_POLICIES_URL",
            StringByCountryConfiguration::class.java
        )
    )

    /**
     * privacyPolicyUrl is computed on every read by looking up the current country code in the
     * remote map, so a null map or a missing country both end in the warning path.
     */
    class AuthBrandConfig(
        override val athThemeResId: Int,
        override val brandLogoResId: Int,
        override val brandName: String,
        private val privacyPolicyUrlByCountry: StringByCountryConfiguration?
    ) : com.ixnerex.whitelabel.auth.api.config.BrandConfig {
        // Falls back to an empty URL and reports a warning when the remote config is missing
        override val privacyPolicyUrl: String
            get() = privacyPolicyUrlByCountry
                ?.getItem(AbstractApplication.instance.applicationServices.environment.countryCode)
                ?: AbstractApplication.instance.applicationServices.exceptionTracker.logWarningException("Unexpected null privacyPolicyUrl").let {
                    ""
                }
    }

    /**
     * Each getter is evaluated on access. A null loginConfig, or a null field inside it, makes
     * companyId, loginCompanyId and domain fall back to the fixed literals below.
     */
    private class AuthEnvironment(
        val loginConfig: LoginWLModel?
    ) : Environment {
        override val clientInfo: String
            get() = WLClientInfoProvider.getClientInfo(AbstractApplication.instance.applicationContext).toString()
        override val extraHeaders: Map<String, String>
            get() = AbstractApplication.instance.applicationServices.debugContext.headersForAuth
        override val language: String
            get() = AbstractApplication.instance.applicationServices.environment.language
        override val site: String
            get() = AbstractApplication.instance.applicationServices.environment.countryCode
        override val uow: String
            get() = InstallationContext.uow
        override val companyId: String
            get() = loginConfig?.companyId ?: "3212"
        override val loginCompanyId: String
            get() = loginConfig?.loginCompanyId ?: "viajanet"
        override val domain: String
            get() = loginConfig?.domain ?: "www.travel-brand.example"
        override val userAgent: String
            get() = UserAgent.buildUserAgent()
        override val upaId: String
            get() = AbstractApplication.instance.applicationServices.upaId
        /**
         * appVersion and channel are constants returned as written, not read from the package or
         * build settings.
         */
        override val appVersion: String
            get() = "4.27.0"
        override val channel: String
            get() = "viajanet-app"
        override val facebookId: String?
            get() = "FACEBOOK_APP_ID_PLACEHOLDER"
    }

    /**
     * Delegates every key to the app's string resolver, so auth texts follow the app's locale
     * handling.
     */
    private class AuthStringResolver : StringAuthResolver {
        override fun resolveLocale(key: String): String {
            return AbstractApplication.instance.applicationServices.stringResourcesResolver.resolveLocale(key)
        }
    }

    /**
     * A pure passthrough to the app's exception tracker. buildAuthAppConfig creates it only when
     * logging is enabled.
     */
    private class AuthBreadcrumbTracker (
        private val exceptionTracker: ExceptionTracker
    ): BreadcrumbTracker {

        override fun trackBreadcrumb(breadcrumbName: String?, attributes: MutableMap<String, Any>?) {
            exceptionTracker.trackBreadcrumb(breadcrumbName, attributes)
        }

        override fun logHandledException(e: Exception) {
            exceptionTracker.logHandledException(e)
        }
    }

    private class AuthMobileInteractionTracker(
        private val tracker: MobileInteractionsTracker
    ): com.ixnerex.whitelabel.auth.api.config.MobileInteractionTracker {
        override fun track(
            action: String,
            category: String,
            data: MutableMap<String, String>?
        ) {
            // Unknown aliases map to null, and the event is then dropped without any log.
            val mappedAction = MobileInteractionsTracker.Action.fromAlias(action)
            if (mappedAction != null)
                tracker.track(mappedAction, category, data)
        }
    }

    fun buildAuthAppConfig(): AppConfig {
        // Fetched once, so the environment and loginWLModel share the same object and cannot
        // disagree.
        val loginConfig = LoginConfigManager.obtainLoginConfig()
        // When DebugContext.newrelicLoggingEnabled() is false, breadcrumbTracker is passed as
        // null, so the auth library gets no breadcrumb or handled-exception reporting. The
        // login-related values are all taken from LoginConfigManager at build time.
        return AppConfig.build(
            environment = AuthEnvironment(loginConfig),
            brandConfig = authConfigFromWLBrandConfig(AbstractApplication.instance.applicationServices.brandConfig),
            breadcrumbTracker = if (!DebugContext.newrelicLoggingEnabled()) null else {
                AuthBreadcrumbTracker(AbstractApplication.instance.applicationServices.exceptionTracker)
            },
            mitTracker = AuthMobileInteractionTracker(AbstractApplication.instance.applicationServices.mobileInteractionsTracker),
            usAndAthAppVariant = LoginConfigManager.obtainUsAndAthConfigJson(),
            stringAuthResolver = AuthStringResolver(),
            loginWLModel = loginConfig,
            loyaltyEnabledCountries = LoginConfigManager.obtainLoyaltyEnabledCountries(),
            googleClientId = "GOOGLE_CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com"
        )
    }

}
