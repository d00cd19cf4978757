/*
 * Fills the collapsing header of the trip-mode home from the header part of TmHomeDto. It sets the
 * background image, title, city, close button, list of main actions, message and flight-status
 * cards, voucher status block and toolbar. Nothing happens when the header is null. The close
 * button and the toolbar icon both go back through the activity's onBackPressed. Tapping the
 * header background runs a fixed tracking action through the invoker. The toolbar setup registers
 * swipeToRefresh as an app bar offset listener and then hands the app bar to
 * CollapseToolbarController.
 */
package com.ixnerex.whitelabel.tripmode.flow.homeDelegates

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.ixnerex.whitelabel.commons.utils.loadImage
import com.ixnerex.whitelabel.tripmode.databinding.FragmentTripModeBinding
import com.ixnerex.whitelabel.tripmode.flow.TmHomeDto
import com.ixnerex.whitelabel.tripmode.flow.collapseToolbar.CollapseToolbarController
import com.ixnerex.whitelabel.tripmode.flow.homeDelegates.header.adapters.FlightStatusHeaderAdapter
import com.ixnerex.whitelabel.tripmode.flow.homeDelegates.header.adapters.MessageHeaderAdapter
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandInvoker
import com.ixnerex.whitelabel.uicommon.component.container.adapter.DespegarMainActionAdapter
import com.ixnerex.whitelabel.uicommon.component.container.adapter.decoration.custom.MainActionSpacesItemDecoration
import com.ixnerex.whitelabel.uicommon.component.enums.DriverType
import com.ixnerex.whitelabel.uicommon.component.section.adapter.DespegarSectionAdapter
import com.ixnerex.whitelabel.uicommon.component.section.model.DespegarSection

class HeaderViewDelegate(
    private val binding: FragmentTripModeBinding,
    private val collapseToolbarController: CollapseToolbarController,
    private val activity: FragmentActivity,
    private val invoker: CommandInvoker
) : TripModeViewDelegate<TmHomeDto> {

    /**
     * Holds the first header button's actions, or null when there are no buttons.
     */
    private var closeActions: List<Action>? = null
    /**
     * Built once per delegate: a track action aimed at LINK, executed each time the header
     * background is tapped.
     */
    private val imageAction = Action("track", LINK)

    companion object {
        private const val LINK = "https://track?category=tripMode&action=click&id=header_image"
    }

    override fun inflate(model: TmHomeDto) {
        model.header?.let { dto ->
            binding.header.apply {
                backgroundImage.loadImage(dto.imgBackground)
                background.setOnClickListener {
                    invoker.execute(imageAction)
                }
                description.setText(dto.title)
                cityName.setText(dto.cityName)
                // Only the first button is used for both actions and text, and the close button is
                // made visible even when the button list is empty or null.
                closeActions = dto.buttons?.firstOrNull()?.actions
                closeButtom.visibility = View.VISIBLE
                closeButtom.setText(dto.buttons?.firstOrNull()?.text)
                closeButtom.setOnClickListener {
                    activity.onBackPressed()
                }
            }
            dto.mainActions?.let { mainAction ->
                binding.mainActionContainer.apply {
                    // The spacing decoration is added only once, so repeated inflate calls don't
                    // stack spacing. Its item count comes from the first list that was seen.
                    if (itemDecorationCount == 0) {
                        addItemDecoration(MainActionSpacesItemDecoration(mainAction.size))
                    }
                    adapter = DespegarMainActionAdapter(activity, mainAction, invoker)
                }
            }
            // The message card goes before flight status. With neither, the container is hidden
            // but still gets an empty adapter.
            val headerItemList = ArrayList<DespegarSection>()
            dto.message?.let { headerItemList.add(MessageHeaderAdapter.getSectionMessage(it)) }
            dto.flightStatus?.let { headerItemList.add(FlightStatusHeaderAdapter.getSectionFlightStatus(it)) }
            binding.sectionsHeaderContainer.apply {
                isVisible = headerItemList.isEmpty().not()
                adapter = DespegarSectionAdapter(headerItemList, invoker)
            }
            // Runs on every inflate call, so the app bar gains more offset listeners each time.
            configureCollapseToolbar(dto.navTitle)
            binding.voucherDetail.apply {
                statusVoucherTitle.setText(dto.statusVoucherTitle)
                statusVoucherUpdate.setText(dto.statusVoucherUpdate)
                // apply returns the view, so driver is non-null exactly when a driver model
                // exists.
                val driver = dto.statusVoucherDriverModel?.let {
                    statusVoucherDriver.apply {
                        this.setIconUrl(it.img)
                        this.setText(it.text)
                        this.setStyle(DriverType.fromType(it.type))
                        this.isVisible = true
                    }
                }
                // The whole voucher detail container is shown only with a driver model.
                binding.voucherDetailContainer.isVisible = driver != null
            }
        }
    }

    private fun configureCollapseToolbar(title: String?) {
        val appBar = binding.appBarLayout
        // swipeToRefresh is itself an offset listener and hears the same offsets as the one the
        // controller adds below.
        appBar.addOnOffsetChangedListener(binding.swipeToRefresh)
        val toolBar = binding.toolBarLayout
        val collapsingToolBarLayout = binding.collapsingToolbar
        binding.toolbarTitle.setText(title)
        binding.toolBarIcon.setOnClickListener {
            activity.onBackPressed()
        }
        // Called last, after the title and back click are set, so the controller only handles
        // scroll-driven colors and toolbar visibility.
        collapseToolbarController.configureCollapseToolbar(appBar, collapsingToolBarLayout, toolBar)
    }

}
