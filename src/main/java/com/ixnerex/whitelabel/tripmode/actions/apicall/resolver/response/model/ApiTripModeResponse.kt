package com.ixnerex.whitelabel.tripmode.actions.apicall.resolver.response.model

import com.ixnerex.whitelabel.uicommon.actions.actions.apicall.ApiResponseContent
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.component.section.container.DespegarContainer

/**
 * API call responses of the trip-mode body: new content for the section named sectionName, or
 * null data to delete it.
 */
sealed class ApiTripModeResponse : ApiResponseContent {

    data class Data(val containers: List<DespegarContainer>?, val actions: List<Action>?)

    data class GenericSection(val data: Data?, val sectionName: String?) : ApiTripModeResponse()

    data class Reels(val data: Data?, val sectionName: String?) : ApiTripModeResponse()
}
