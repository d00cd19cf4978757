package com.ixnerex.whitelabel.uicommon.component.eva

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton
import com.ixnerex.whitelabel.uicommon.component.enums.ButtonType
import com.ixnerex.whitelabel.uicommon.component.enums.SizeType

/**
 * The design system's button: colour from its type, text size and padding from its size, and an
 * icon loaded from a URL.
 */
open class UiEvaButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs) {

    fun setStyle(buttonType: ButtonType, sizeType: SizeType) {
        setColor(buttonType.color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeType.textSizeSp)
        val padding = (sizeType.paddingDp * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    /**
     * White text on the colour; a disabled button turns grey.
     */
    protected fun setColor(@ColorInt color: Int) {
        backgroundTintList = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(Color.GRAY, color)
        )
        setTextColor(Color.WHITE)
    }

    fun setIconUrl(url: String?) {
        Glide.with(this).load(url).into(object : CustomViewTarget<UiEvaButton, Drawable>(this) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                icon = resource
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                icon = errorDrawable
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                icon = placeholder
            }
        })
    }
}
