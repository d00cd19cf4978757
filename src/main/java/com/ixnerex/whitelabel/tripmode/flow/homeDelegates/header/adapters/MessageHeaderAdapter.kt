/*
 * Wraps the single header message container in a one-item section built with the string "message".
 */
package com.ixnerex.whitelabel.tripmode.flow.homeDelegates.header.adapters

import com.ixnerex.whitelabel.uicommon.component.section.container.DespegarContainer
import com.ixnerex.whitelabel.uicommon.component.section.model.DespegarSection

object MessageHeaderAdapter {
    fun getSectionMessage(message: DespegarContainer) = DespegarSection("message", listOf(message), null)
}
