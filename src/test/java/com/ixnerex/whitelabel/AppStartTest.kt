package com.ixnerex.whitelabel

import com.ixnerex.whitelabel.auth.api.AuthApi
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startInitializesAuth() {
        repeat(100) { if (!AuthApi.isInitialized()) Thread.sleep(50) }
        assertTrue(AuthApi.isInitialized())
    }
}
