package com.ixnerex.whitelabel.uicommon.component.enums

/**
 * The constant named like type, ignoring case, or the default for an unknown or missing type.
 */
internal inline fun <reified E : Enum<E>> enumFromType(type: String?, default: E): E =
    enumValues<E>().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: default
