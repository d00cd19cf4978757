package com.ixnerex.whitelabel.home.newHome.domain

import com.ixnerex.whitelabel.uicommon.actions.core.action.Action

/**
 * A design-system button of the home: its look, and the actions of a tap on it.
 */
data class EvaButtonView(val view: View?, val actions: List<Action>?) {
    data class View(val type: String?, val size: String?, val img: String?)
}
