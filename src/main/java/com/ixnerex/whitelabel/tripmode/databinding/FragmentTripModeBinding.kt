/*
 * Inflates fragment_trip_mode without a parent and looks each view up once with findViewById,
 * grouping header and voucher-status views into nested holders. All lookups run during
 * construction. A missing id throws NullPointerException when the null is stored in a non-null
 * property, and a view of another class throws ClassCastException.
 */
package com.ixnerex.whitelabel.tripmode.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ixnerex.whitelabel.tripmode.R
import com.ixnerex.whitelabel.tripmode.flow.collapseToolbar.AppBarSwipeRefreshLayout
import com.ixnerex.whitelabel.uicommon.component.eva.UiEvaDriver

/**
 * The views of layout fragment_trip_mode, bound by hand as no view binding is generated here.
 */
class FragmentTripModeBinding private constructor(val root: View) {

    class Header(root: View) {
        val backgroundImage: ImageView = root.findViewById(R.id.backgroundImage)
        val background: View = root.findViewById(R.id.background)
        val description: TextView = root.findViewById(R.id.description)
        val cityName: TextView = root.findViewById(R.id.cityName)
        val closeButtom: Button = root.findViewById(R.id.closeButtom)
    }

    class VoucherDetail(root: View) {
        val statusVoucherTitle: TextView = root.findViewById(R.id.statusVoucherTitle)
        val statusVoucherUpdate: TextView = root.findViewById(R.id.statusVoucherUpdate)
        val statusVoucherDriver: UiEvaDriver = root.findViewById(R.id.statusVoucherDriver)
    }

    /**
     * The nested holders search the whole root, not a subtree, so each id they use must lead to
     * the intended view anywhere in the layout.
     */
    val header = Header(root)
    val mainActionContainer: RecyclerView = root.findViewById(R.id.mainActionContainer)
    val sectionsHeaderContainer: RecyclerView = root.findViewById(R.id.sectionsHeaderContainer)
    val sectionsContainer: RecyclerView = root.findViewById(R.id.sectionsContainer)
    val voucherDetail = VoucherDetail(root)
    val voucherDetailContainer: View = root.findViewById(R.id.voucherDetailContainer)
    val appBarLayout: AppBarLayout = root.findViewById(R.id.appBarLayout)
    /**
     * The layout must declare this custom class for this id, or the lookup's cast fails.
     */
    val swipeToRefresh: AppBarSwipeRefreshLayout = root.findViewById(R.id.swipeToRefresh)
    val toolBarLayout: Toolbar = root.findViewById(R.id.toolBarLayout)
    val collapsingToolbar: CollapsingToolbarLayout = root.findViewById(R.id.collapsingToolbar)
    val toolbarTitle: TextView = root.findViewById(R.id.toolbarTitle)
    val toolBarIcon: ImageView = root.findViewById(R.id.toolBarIcon)

    companion object {
        // With no parent, the layout attributes of the XML root are not applied; the caller
        // attaches the root as content view.
        fun inflate(inflater: LayoutInflater) =
            FragmentTripModeBinding(inflater.inflate(R.layout.fragment_trip_mode, null, false))
    }
}
