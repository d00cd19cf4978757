package com.ixnerex.whitelabel.uicommon.component.enums

enum class SizeType(val textSizeSp: Float, val paddingDp: Int) {
    SMALL(12f, 4),
    MEDIUM(14f, 8),
    LARGE(16f, 12);

    companion object {
        fun fromType(type: String?) = enumFromType(type, MEDIUM)
    }
}
