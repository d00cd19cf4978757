/*
 * Passes the "REELS" key, the Reels response class and the given handler to
 * ApiCallResponseResolver, adding no logic of its own.
 */
package com.ixnerex.whitelabel.tripmode.actions.apicall.resolver.response

import com.ixnerex.whitelabel.tripmode.actions.apicall.resolver.response.model.ApiTripModeResponse
import com.ixnerex.whitelabel.uicommon.actions.actions.apicall.ApiCallResponseResolver
import com.ixnerex.whitelabel.uicommon.actions.actions.apicall.ApiResponseContent

class ApiCallResponseReelsResolver(handler: (ApiResponseContent) -> Unit) :
    ApiCallResponseResolver<ApiTripModeResponse.Reels>("REELS", ApiTripModeResponse.Reels::class.java, handler)
