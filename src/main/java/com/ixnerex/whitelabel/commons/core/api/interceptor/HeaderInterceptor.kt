/*
 * Prepares every outgoing OkHttp request with JSON content headers, session identity headers when
 * a user session exists, and installation and client identifiers, then passes it down the chain.
 * Network failures are not rethrown: a SocketException or any other IOException becomes a
 * synthetic 500 response with an empty body, so callers see an HTTP error instead of an exception.
 */
package com.ixnerex.whitelabel.commons.core.api.interceptor

import com.ixnerex.whitelabel.auth.common.UserSessionApi
import com.ixnerex.whitelabel.commons.domain.AbstractApplication
import com.ixnerex.whitelabel.commons.services.InstallationContext
import com.ixnerex.whitelabel.utils.context.clientInfo.WLClientInfoProvider
import java.io.IOException
import java.net.SocketException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request()
                .newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")

        // Session headers are added only when a session exists, and the same access token goes
        // both into X-Session-Token and into the dss2 cookie.
        UserSessionApi.get().getUserSession()?.let {
            requestBuilder.addHeader("X-Session-Token", it.accessToken)
            requestBuilder.addHeader("Cookie", "dss2=${it.accessToken}")
            requestBuilder.addHeader("X-Social-Id", it.user.id)
        }
        requestBuilder.addHeader("X-UOW", InstallationContext.uow)
        // Client info is requested from the provider again on every request.
        requestBuilder.addHeader("X-ClientInfo", WLClientInfoProvider.getClientInfo(AbstractApplication.instance.applicationContext).toString())
        requestBuilder.addHeader("X-UpaId", AbstractApplication.instance.applicationServices.upaId)
        return try {
            chain.proceed(requestBuilder.build())
        } catch (e: SocketException) {
            e.printStackTrace()
            // The synthetic response is built on the original request, not on the one with the
            // added headers.
            Response.Builder().request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(500)
                    .message("SocketException: Connection reset")
                    .body(ResponseBody.create(null, ""))
                    .build()
        } catch (e: IOException){
            e.printStackTrace()
            Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(500)
                .message(e.message ?: "IOException: $e")
                .body(ResponseBody.create(null, ""))
                .build()
        }
    }
}
