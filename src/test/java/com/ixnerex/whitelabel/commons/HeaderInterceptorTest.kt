/*
 * Checks HeaderInterceptor on a real OkHttp client against a MockWebServer. Each call goes to
 * /api, and the request is read back from the server to inspect its headers. Network failures are
 * simulated by interceptors added after HeaderInterceptor.
 */
package com.ixnerex.whitelabel.commons

import com.ixnerex.whitelabel.app
import com.ixnerex.whitelabel.auth.common.UserSessionApi
import com.ixnerex.whitelabel.commons.core.api.interceptor.HeaderInterceptor
import com.ixnerex.whitelabel.commons.services.InstallationContext
import java.io.IOException
import java.net.SocketException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeaderInterceptorTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        UserSessionApi.get().setUserSession(null)
        server.shutdown()
    }

    /**
     * Interceptors in after are added behind HeaderInterceptor, so they run inside its proceed
     * call, and their exceptions reach it as network failures.
     */
    private fun call(vararg after: Interceptor) = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .apply { after.forEach { addInterceptor(it) } }
        .build().newCall(Request.Builder().url(server.url("/api")).build()).execute()

    @Test
    fun everyRequestCarriesTheAppHeaders() {
        server.enqueue(MockResponse())
        call().close()
        val request = server.takeRequest()
        assertEquals("application/json", request.getHeader("Accept"))
        assertEquals("application/json", request.getHeader("Content-Type"))
        assertEquals(InstallationContext.uow, request.getHeader("X-UOW"))
        assertEquals(app.applicationServices.upaId, request.getHeader("X-UpaId"))
        assertTrue(request.getHeader("X-ClientInfo")!!.contains("appVersion=4.27.0"))
        // Without a session, the token, cookie and social-id headers are left out entirely rather
        // than sent empty.
        assertNull(request.getHeader("X-Session-Token"))
        assertNull(request.getHeader("Cookie"))
        assertNull(request.getHeader("X-Social-Id"))
    }

    @Test
    fun sessionHeadersOnlyWhileSignedIn() {
        UserSessionApi.get().setUserSession(UserSessionApi.UserSession("abc", UserSessionApi.User("42")))
        server.enqueue(MockResponse())
        call().close()
        val request = server.takeRequest()
        assertEquals("abc", request.getHeader("X-Session-Token"))
        // The session token goes both into X-Session-Token and into a dss2 cookie, and the user id
        // goes into X-Social-Id.
        assertEquals("dss2=abc", request.getHeader("Cookie"))
        assertEquals("42", request.getHeader("X-Social-Id"))
    }

    @Test
    fun networkFailuresBecomeServerErrors() {
        // A SocketException becomes a 500 response with a fixed message and an empty body,
        // whatever its own message; any other IOException becomes a 500 that keeps its message.
        call(Interceptor { throw SocketException("reset by peer") }).use {
            assertEquals(500, it.code)
            assertEquals("SocketException: Connection reset", it.message)
            assertEquals("", it.body!!.string())
        }
        call(Interceptor { throw IOException("timeout") }).use {
            assertEquals(500, it.code)
            assertEquals("timeout", it.message)
        }
    }
}
