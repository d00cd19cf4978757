/*
 * Robolectric tests of how application start-up configures the auth library. Each test first calls
 * startApp, which waits for the app's auth initialization and installs a synchronous test
 * WorkManager. It then checks AuthApi's config, AuthInitializer's output or the work that
 * AuthInitializer enqueues. Failures and tracking events are read back from the ExceptionTracker
 * log through tracked().
 */
package com.ixnerex.whitelabel

import android.content.Context
import android.net.ConnectivityManager
import android.webkit.WebView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.ixnerex.webkit.util.WebKitEventNotifier
import com.ixnerex.whitelabel.auth.api.AuthApi
import com.ixnerex.whitelabel.auth.common.UserSessionApi
import com.ixnerex.whitelabel.commons.services.InstallationContext
import com.ixnerex.whitelabel.commons.utils.RemoteConfig
import com.ixnerex.whitelabel.domain.DebugContext
import com.ixnerex.whitelabel.services.AuthInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() {
        // Both the debug flag and the user session are shared state that outlives a test, so they
        // are reset here.
        DebugContext.newrelicLogging = false
        UserSessionApi.get().setUserSession(null)
    }

    @Test
    fun startInitializesAuthFromTheAppServices() {
        startApp()
        // The auth config is built from the app services: site US, language en, the installation
        // uow and upaId, a client-info string with the app version, brand resources and the
        // loyalty countries; the breadcrumb tracker stays null while the DebugContext flag is off.
        val config = AuthApi.get().appConfig
        val services = app.applicationServices
        assertTrue(AuthApi.get().application === app)
        assertEquals("US", config.environment.site)
        assertEquals("en", config.environment.language)
        assertEquals(InstallationContext.uow, config.environment.uow)
        assertEquals(services.upaId, config.environment.upaId)
        assertTrue(config.environment.clientInfo.contains("4.27.0"))
        assertEquals(R.style.Theme_DespegarWhitelabel_NoActionBar, config.brandConfig.athThemeResId)
        assertEquals(R.drawable.brand_logo, config.brandConfig.brandLogoResId)
        assertEquals("Whitelabel", config.brandConfig.brandName)
        assertEquals("https://www.travel-brand.example/us/privacy", config.brandConfig.privacyPolicyUrl)
        assertEquals("viajanet", config.loginWLModel?.loginCompanyId)
        assertEquals(listOf("AR", "BR", "US"), config.loyaltyEnabledCountries)
        assertNull(config.breadcrumbTracker)
    }

    @Test
    fun missingPrivacyUrlIsEmptyAndWarned() {
        startApp()
        // After RemoteConfig is reloaded from the default asset, buildAuthAppConfig uses an empty
        // privacy URL and records a warning instead of failing.
        RemoteConfig.initRemoteConfig(app.applicationServices, "remote-config/default.json")
        RemoteConfig.load()
        assertEquals("", AuthInitializer.buildAuthAppConfig().brandConfig.privacyPolicyUrl)
        assertTrue(tracked().contains("Unexpected null privacyPolicyUrl"))
    }

    @Test
    fun trackersFollowDebugContextAndKnownAliases() {
        startApp()
        DebugContext.newrelicLogging = true
        val config = AuthInitializer.buildAuthAppConfig()
        assertNotNull(config.breadcrumbTracker)
        // The tracker drops an unknown interaction type such as "unknown"; a known one such as
        // "click" records one MobileInteraction entry that carries its attributes.
        config.mitTracker.track("unknown", "login", null)
        assertTrue(tracked().none { it.contains("MobileInteraction") })
        config.mitTracker.track("click", "login", mutableMapOf("id" to "google"))
        assertTrue(tracked().single { it.contains("MobileInteraction") }.contains("id=google"))
    }

    @Test
    fun onlineStartRunsSilentLoginThatReportsTokenChanges() {
        startApp()
        val webView = WebView(app).also(WebKitEventNotifier::register)
        UserSessionApi.get().setUserSession(UserSessionApi.UserSession("token", UserSessionApi.User("7")))
        // With a session set, silent login enqueues a worker; the loop polls for up to 100 × 20 ms
        // for it to succeed, then idles the main looper so the token-change script reaches the
        // WebView.
        AuthInitializer.initializeSilentLogin()
        // The silent-login worker runs on its own coroutine dispatcher.
        repeat(100) { if (workInfos(WorkInfo.State.SUCCEEDED) == 0) Thread.sleep(20) }
        shadowOf(app.mainLooper).idle()
        assertEquals(1, workInfos(WorkInfo.State.SUCCEEDED))
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"loginTokenChanged\""))
        // Unregisters the WebView so it does not stay in the notifier after this test.
        WebKitEventNotifier.unregister(webView)
    }

    @Test
    fun offlineStartEnqueuesNothing() {
        startApp()
        // Without an active network, initializeSilentLogin enqueues no work at all.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        AuthInitializer.initializeSilentLogin()
        assertEquals(0, workInfos())
    }

    /**
     * Counts WorkManager entries in the given states; with no argument it counts entries in every
     * state.
     */
    private fun workInfos(vararg states: WorkInfo.State = WorkInfo.State.values()) =
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(*states)).get().size
}
