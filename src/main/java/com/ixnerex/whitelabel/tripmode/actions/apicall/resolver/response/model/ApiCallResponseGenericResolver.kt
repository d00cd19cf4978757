/*
 * Passes the "GENERIC_SECTION" key, the GenericSection class and the handler to
 * ApiCallResponseResolver.
 */
package com.ixnerex.whitelabel.tripmode.actions.apicall.resolver.response.model

import com.ixnerex.whitelabel.uicommon.actions.actions.apicall.ApiCallResponseResolver
import com.ixnerex.whitelabel.uicommon.actions.actions.apicall.ApiResponseContent

class ApiCallResponseGenericResolver(handler: (ApiResponseContent) -> Unit) :
    ApiCallResponseResolver<ApiTripModeResponse.GenericSection>("GENERIC_SECTION", ApiTripModeResponse.GenericSection::class.java, handler)
