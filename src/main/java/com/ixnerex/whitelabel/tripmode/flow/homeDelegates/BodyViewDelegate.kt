/*
 * Renders the body of the trip-mode home as a list of sections and keeps it in step with later API
 * results. inflate registers two response resolvers on ApiCallCommand, fills the section adapter
 * and runs the home's actions. Responses handed to those resolvers reach
 * handlerResponseApiCommand. It replaces or deletes one named section, and the change is posted to
 * the sections view.
 */
package com.ixnerex.whitelabel.tripmode.flow.homeDelegates

import com.ixnerex.whitelabel.tripmode.actions.apicall.resolver.response.ApiCallResponseReelsResolver
import com.ixnerex.whitelabel.tripmode.actions.apicall.resolver.response.model.ApiCallResponseGenericResolver
import com.ixnerex.whitelabel.tripmode.actions.apicall.resolver.response.model.ApiTripModeResponse
import com.ixnerex.whitelabel.tripmode.databinding.FragmentTripModeBinding
import com.ixnerex.whitelabel.tripmode.flow.TmHomeDto
import com.ixnerex.whitelabel.uicommon.actions.actions.apicall.ApiCallCommand
import com.ixnerex.whitelabel.uicommon.actions.actions.apicall.ApiResponseContent
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandInvoker
import com.ixnerex.whitelabel.uicommon.component.section.adapter.DespegarSectionAdapter
import com.ixnerex.whitelabel.uicommon.component.section.container.DespegarContainer

class BodyViewDelegate(
    private val binding: FragmentTripModeBinding,
    private val commandInvoker: CommandInvoker
) : TripModeViewDelegate<TmHomeDto> {

    /**
     * Lazy, so one adapter is created on first use and then shared by inflate and every later
     * section update.
     */
    private val sectionsAdapter by lazy {
        DespegarSectionAdapter(ArrayList(), commandInvoker)
    }

    override fun inflate(model: TmHomeDto) {
        // Both resolvers are registered again on every inflate call, and both route to the same
        // handler below.
        ApiCallCommand.addApiCallResponseResolver(
            ApiCallResponseReelsResolver(::handlerResponseApiCommand)
        )
        ApiCallCommand.addApiCallResponseResolver(
            ApiCallResponseGenericResolver(::handlerResponseApiCommand)
        )
        // With no homeView nothing is shown and no actions run. With no sections the adapter is
        // not attached, but the actions still execute.
        model.homeView?.let {
            it.sections?.let {
                binding.sectionsContainer.apply {
                    sectionsAdapter.changeDataSet(it)
                    adapter = sectionsAdapter
                }
            }
            commandInvoker.execute(it.actions)

        }
    }

    private fun handlerResponseApiCommand(response: ApiResponseContent) {
        when (response) {

            is ApiTripModeResponse.GenericSection -> {
                // A response without data passes only its name, which makes handleSection delete
                // that section instead of replacing it.
                response.data?.let {
                    handleSection(it.containers, it.actions, response.sectionName)
                } ?: handleSection(sectionName = response.sectionName)
            }

            is ApiTripModeResponse.Reels -> {
                response.data?.let {
                    handleSection(it.containers, it.actions, response.sectionName)
                } ?: handleSection(sectionName = response.sectionName)
            }
        }
    }

    private fun handleSection(containers: List<DespegarContainer>? = null, actions: List<Action>? = null, sectionName: String? = null) {
        // post queues the change on the view's message queue, so the adapter is updated on the UI
        // thread.
        binding.sectionsContainer.post {
            // Without a section name the response changes nothing.
            sectionName?.let {
                containers?.let {
                    sectionsAdapter.replaceContainerSection(it, actions, sectionName)
                } ?: sectionsAdapter.deleteSection(sectionName)
            }
        }
    }

}
