/*
 * Defines one fixed typography set, a 14sp normal body style and a 20sp semi-bold title style.
 */
package com.ixnerex.whitelabel.uicommon.compose.typography

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

data class EvaTypography(val bodyM: TextStyle, val titleS: TextStyle)

private val evaTypography = EvaTypography(
    bodyM = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal),
    titleS = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
)

/**
 * Reads no composition state; every call returns the same shared instance.
 */
@Composable
fun evaFont() = evaTypography
