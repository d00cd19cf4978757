package com.ixnerex.whitelabel.uicommon.component.container.adapter.decoration.custom

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a space after each of the count main actions but the last.
 */
class MainActionSpacesItemDecoration(private val count: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position in 0 until count - 1) {
            outRect.right = (SPACE_DP * view.resources.displayMetrics.density).toInt()
        }
    }

    private companion object {
        const val SPACE_DP = 8
    }
}
