/*
 * Gson model of the trip-mode home: a body of sections with actions, and a header with texts,
 * images, containers and voucher-driver info. Every field is nullable, matching Gson, which leaves
 * absent JSON fields null, so readers must handle each missing value.
 */
package com.ixnerex.whitelabel.tripmode.flow

import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.component.section.container.DespegarContainer
import com.ixnerex.whitelabel.uicommon.component.section.model.DespegarSection

/**
 * The trip-mode home: its header and its body of sections.
 */
data class TmHomeDto(val homeView: HomeView?, val header: Header?) {

    data class HomeView(val sections: List<DespegarSection>?, val actions: List<Action>?)

    data class Header(
        val imgBackground: String?,
        val title: String?,
        val cityName: String?,
        val buttons: List<DespegarContainer>?,
        val mainActions: List<DespegarContainer>?,
        val message: DespegarContainer?,
        val flightStatus: DespegarContainer?,
        val navTitle: String?,
        val statusVoucherTitle: String?,
        val statusVoucherUpdate: String?,
        val statusVoucherDriverModel: Driver?,
    )

    /**
     * Image, text and type strings for the voucher-status driver.
     */
    data class Driver(val img: String?, val text: String?, val type: String?)
}
