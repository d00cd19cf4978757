package com.ixnerex.whitelabel.uicommon.component.section.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.actions.core.command.CommandInvoker
import com.ixnerex.whitelabel.uicommon.component.section.container.DespegarContainer
import com.ixnerex.whitelabel.uicommon.component.section.model.DespegarSection

/**
 * Lists sections, each a column of its containers' texts; a tap runs the container's actions, or
 * the section's.
 */
class DespegarSectionAdapter(
    private var sections: List<DespegarSection>,
    private val invoker: CommandInvoker
) : RecyclerView.Adapter<DespegarSectionAdapter.SectionViewHolder>() {

    class SectionViewHolder(val layout: LinearLayout) : RecyclerView.ViewHolder(layout)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SectionViewHolder(
        LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun getItemCount() = sections.size

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val section = sections[position]
        holder.layout.removeAllViews()
        holder.layout.setOnClickListener { invoker.execute(section.actions) }
        section.containers?.forEach { container ->
            holder.layout.addView(TextView(holder.layout.context).apply {
                text = container.text
                setOnClickListener { invoker.execute(container.actions) }
            })
        }
    }

    fun changeDataSet(list: List<DespegarSection>) {
        sections = list
        notifyDataSetChanged()
    }

    fun replaceContainerSection(containers: List<DespegarContainer>, actions: List<Action>?, sectionName: String) {
        val index = sections.indexOfFirst { it.name == sectionName }
        if (index >= 0) {
            sections = sections.toMutableList().apply { this[index] = this[index].copy(containers = containers, actions = actions) }
            notifyItemChanged(index)
        }
    }

    fun deleteSection(sectionName: String) {
        val index = sections.indexOfFirst { it.name == sectionName }
        if (index >= 0) {
            sections = sections.toMutableList().apply { removeAt(index) }
            notifyItemRemoved(index)
        }
    }
}
