package com.ixnerex.whitelabel.uicommon.component.section.container

import com.ixnerex.whitelabel.uicommon.actions.core.action.Action

/**
 * One item of a section, or of a list of main actions: its text, and the actions of a tap on it.
 */
data class DespegarContainer(val text: String?, val actions: List<Action>?)
