package com.ixnerex.whitelabel.uicommon.component.eva

import android.content.Context
import android.util.AttributeSet
import com.ixnerex.whitelabel.uicommon.component.enums.DriverType

/**
 * A status badge with icon and text, coloured by its driver type.
 */
class UiEvaDriver @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    UiEvaButton(context, attrs) {

    fun setStyle(driverType: DriverType) = setColor(driverType.color)
}
