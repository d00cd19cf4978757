// Stand-in for the sign-in SDK's configuration types, which are not served.
package com.ixnerex.whitelabel.auth.api.config

import com.ixnerex.whitelabel.auth.model.LoginWLModel

class AppConfig private constructor(
    val environment: Environment,
    val brandConfig: BrandConfig,
    val breadcrumbTracker: BreadcrumbTracker?,
    val mitTracker: MobileInteractionTracker,
    val usAndAthAppVariant: String?,
    val stringAuthResolver: StringAuthResolver,
    val loginWLModel: LoginWLModel?,
    val loyaltyEnabledCountries: List<String>?,
    val googleClientId: String,
) {
    companion object {
        fun build(
            environment: Environment,
            brandConfig: BrandConfig,
            breadcrumbTracker: BreadcrumbTracker?,
            mitTracker: MobileInteractionTracker,
            usAndAthAppVariant: String?,
            stringAuthResolver: StringAuthResolver,
            loginWLModel: LoginWLModel?,
            loyaltyEnabledCountries: List<String>?,
            googleClientId: String,
        ) = AppConfig(
            environment, brandConfig, breadcrumbTracker, mitTracker, usAndAthAppVariant,
            stringAuthResolver, loginWLModel, loyaltyEnabledCountries, googleClientId
        )
    }
}

interface Environment {
    val clientInfo: String
    val extraHeaders: Map<String, String>
    val language: String
    val site: String
    val uow: String
    val companyId: String
    val loginCompanyId: String
    val domain: String
    val userAgent: String
    val upaId: String
    val appVersion: String
    val channel: String
    val facebookId: String?
}

interface BrandConfig {
    val athThemeResId: Int
    val brandLogoResId: Int
    val brandName: String
    val privacyPolicyUrl: String
}

interface BreadcrumbTracker {
    fun trackBreadcrumb(breadcrumbName: String?, attributes: MutableMap<String, Any>?)
    fun logHandledException(e: Exception)
}

interface StringAuthResolver {
    fun resolveLocale(key: String): String
}

interface MobileInteractionTracker {
    fun track(action: String, category: String, data: MutableMap<String, String>?)
}
