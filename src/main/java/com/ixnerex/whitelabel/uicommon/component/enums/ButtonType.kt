package com.ixnerex.whitelabel.uicommon.component.enums

import androidx.annotation.ColorInt

enum class ButtonType(@ColorInt val color: Int) {
    PRIMARY(0xFF1A56DB.toInt()),
    SECONDARY(0xFF4B5563.toInt()),
    TERTIARY(0xFF047857.toInt());

    companion object {
        fun fromType(type: String?) = enumFromType(type, PRIMARY)
    }
}
