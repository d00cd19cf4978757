package com.ixnerex.whitelabel.uicommon.component.section.model

import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.component.section.container.DespegarContainer

data class DespegarSection(val name: String?, val containers: List<DespegarContainer>?, val actions: List<Action>?)
