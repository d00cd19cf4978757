/*
 * Tests of TripProductsInfoRepositoryImpl against a MockWebServer, through a Retrofit
 * TripModeService whose client uses HeaderInterceptor. Before each test, the repository's static
 * cached result is cleared by reflection. Each call is a suspend call run with runBlocking. The
 * tests check the request path, caching by trip id, how HTTP failures are classified and tracked,
 * and that a null trip id makes no request.
 */
package com.ixnerex.whitelabel.tripmode

import com.ixnerex.whitelabel.commons.core.api.interceptor.HeaderInterceptor
import com.ixnerex.whitelabel.tracked
import com.ixnerex.whitelabel.tripmode.flow.repository.tripproductsinfo.TripProductsInfoRepositoryImpl
import com.ixnerex.whitelabel.tripmode.flow.service.TripModeService
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class TripProductsInfoRepositoryTest {

    private val server = MockWebServer()
    private lateinit var repository: TripProductsInfoRepositoryImpl

    @Before
    fun setUp() {
        // The repository caches a success for every instance: start each test without it.
        TripProductsInfoRepositoryImpl::class.java.getDeclaredField("tripProductsInfo").apply { isAccessible = true }.set(null, null)
        // The base URL is the mock server's root, so the service's own path,
        // trip-mode/v1/trips/{id}/products-info, is what the server receives.
        val service = Retrofit.Builder().baseUrl(server.url("/"))
            .client(OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build())
            .build().create(TripModeService::class.java)
        repository = TripProductsInfoRepositoryImpl(service)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun get(tripId: String?) = runBlocking { repository.getTripsProduct(tripId) }

    @Test
    fun successIsParsedAndCachedForItsTrip() {
        server.enqueue(MockResponse().setBody("""{"tripId":"T1","products":[{"id":"F1","type":"FLIGHT","status":"CONFIRMED"}]}"""))
        server.enqueue(MockResponse().setBody("""{"tripId":"T2","products":[]}"""))
        assertEquals("FLIGHT", get("T1")!!.products!!.single().type)
        assertEquals("/trip-mode/v1/trips/T1/products-info", server.takeRequest().path)
        // A second request for T1 is answered from the cache with no request; T2 does not match
        // the cached trip, so it is fetched, and the request count becomes 2.
        assertEquals("T1", get("T1")!!.tripId)
        assertEquals(1, server.requestCount)
        assertEquals("T2", get("T2")!!.tripId)
        assertEquals(2, server.requestCount)
    }

    @Test
    fun failuresAreTrackedAndNotCached() {
        // Each failure returns null and tracks a status: 401 AUTHENTICATION_ERROR, 404
        // CLIENT_ERROR, 503 SERVER_ERROR and 302 UNEXPECTED_ERROR; the 401 entry also carries the
        // body's message.
        for ((code, status) in listOf(401 to "AUTHENTICATION_ERROR", 404 to "CLIENT_ERROR", 503 to "SERVER_ERROR", 302 to "UNEXPECTED_ERROR")) {
            server.enqueue(MockResponse().setResponseCode(code).setBody("""{"message":"no $code"}"""))
            assertNull(get("T1"))
            assertTrue(tracked().last().contains("status=$status"))
        }
        assertTrue(tracked().any { it.contains("message=no 401") })
        assertTrue(tracked().none { it.contains("tripIdIsNull") })
        // A 200 response whose body does not parse is tracked as callRequestFail; since no failure
        // was cached, all five calls reached the server.
        server.enqueue(MockResponse().setBody("not json"))
        assertNull(get("T1"))
        assertTrue(tracked().last().contains("callRequestFail"))
        assertEquals(5, server.requestCount)
    }

    @Test
    fun nullTripMakesNoRequest() {
        // A null trip id returns null and tracks tripIdIsNull without sending any request.
        assertNull(get(null))
        assertTrue(tracked().last().contains("tripIdIsNull"))
        assertEquals(0, server.requestCount)
    }
}
