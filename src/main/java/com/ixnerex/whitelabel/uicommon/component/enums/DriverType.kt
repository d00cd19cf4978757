package com.ixnerex.whitelabel.uicommon.component.enums

import androidx.annotation.ColorInt

enum class DriverType(@ColorInt val color: Int) {
    INFO(0xFF1D4ED8.toInt()),
    SUCCESS(0xFF15803D.toInt()),
    WARNING(0xFFB45309.toInt()),
    ERROR(0xFFB91C1C.toInt());

    companion object {
        fun fromType(type: String?) = enumFromType(type, INFO)
    }
}
