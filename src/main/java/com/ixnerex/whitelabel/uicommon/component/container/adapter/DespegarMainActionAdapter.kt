package com.ixnerex.whitelabel.uicommon.component.container.adapter

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandInvoker
import com.ixnerex.whitelabel.uicommon.component.eva.UiEvaButton
import com.ixnerex.whitelabel.uicommon.component.section.container.DespegarContainer

/**
 * Lists main actions as buttons; a tap runs the main action's actions.
 */
class DespegarMainActionAdapter(
    private val activity: Activity,
    private val mainActions: List<DespegarContainer>,
    private val invoker: CommandInvoker
) : RecyclerView.Adapter<DespegarMainActionAdapter.MainActionViewHolder>() {

    class MainActionViewHolder(val button: UiEvaButton) : RecyclerView.ViewHolder(button)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MainActionViewHolder(UiEvaButton(activity))

    override fun getItemCount() = mainActions.size

    override fun onBindViewHolder(holder: MainActionViewHolder, position: Int) {
        val mainAction = mainActions[position]
        holder.button.text = mainAction.text
        holder.button.setOnClickListener { invoker.execute(mainAction.actions) }
    }
}
