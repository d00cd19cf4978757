/*
 * Inflates the trip-mode layout, parses the "home" extra with Gson into TmHomeDto, and passes the
 * binding, the model and one CommandInvoker shared by both delegates to a header delegate and a
 * body delegate.
 */
package com.ixnerex.whitelabel.tripmode.flow

import android.os.Bundle
import com.ixnerex.whitelabel.commons.domain.AbstractActivity
import com.ixnerex.whitelabel.commons.serialization.GsonParser
import com.ixnerex.whitelabel.tripmode.databinding.FragmentTripModeBinding
import com.ixnerex.whitelabel.tripmode.flow.collapseToolbar.CollapseToolbarController
import com.ixnerex.whitelabel.tripmode.flow.commandManager.TripModeCommandManager
import com.ixnerex.whitelabel.tripmode.flow.homeDelegates.BodyViewDelegate
import com.ixnerex.whitelabel.tripmode.flow.homeDelegates.HeaderViewDelegate
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandInvoker

/**
 * The trip-mode screen: shows the TmHomeDto given as JSON in its intent.
 */
class TripModeActivity : AbstractActivity() {

    lateinit var binding: FragmentTripModeBinding
        private set

    /**
     * Runs from AbstractActivity.onCreate after the platform setup.
     */
    override fun innerOnCreate(savedInstanceState: Bundle?) {
        binding = FragmentTripModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val invoker = CommandInvoker(TripModeCommandManager(this))
        // Gson returns null for a null string, so without the extra both delegates receive a null
        // home.
        val home = GsonParser.gson.fromJson(intent.getStringExtra(EXTRA_HOME), TmHomeDto::class.java)
        HeaderViewDelegate(binding, CollapseToolbarController(this), this, invoker).inflate(home)
        BodyViewDelegate(binding, invoker).inflate(home)
    }

    companion object {
        const val EXTRA_HOME = "home"
    }
}
