/*
 * Renders a one-line white title with an optional search icon button, both driven by the current
 * height of the product header. A launched effect keyed on that height writes three remembered
 * states: text style, target font size and button visibility. The size animates toward its target,
 * and the button shows only when a button model exists and the header is fully collapsed; tapping
 * it hands the model's actions to the caller.
 */
package com.ixnerex.whitelabel.home.newHome.view.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.ixnerex.whitelabel.home.newHome.domain.EvaButtonView
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.component.enums.ButtonType
import com.ixnerex.whitelabel.uicommon.component.enums.SizeType
import com.ixnerex.whitelabel.uicommon.component.eva.UiEvaButton
import com.ixnerex.whitelabel.uicommon.compose.typography.evaFont
import com.ixnerex.whitelabel.uicommon.extentions.setSingleOnClickListener

@Composable
fun HeaderSearch(title: String, searchButton: EvaButtonView?, headerProductHeight: Dp, onClickSearch: (List<Action>) -> Unit) {

    val fontSizeAnimation = remember { mutableStateOf(14.dp) }
    val showSearchButton = remember { mutableStateOf(false) }
    val typography = evaFont()
    val textStyle = remember { mutableStateOf(typography.bodyM) }

    // Grow the title and reveal the search button as the product header collapses
    LaunchedEffect(headerProductHeight) {
        // Branch order matters: exactly 100.dp resets before the >=50.dp check can catch it, so
        // other heights of 50 or more only hide the button. Heights strictly between 0 and 50
        // match nothing and keep the previous state, so going from 0 to 30 leaves the larger title
        // and the button in place.
        when {
            headerProductHeight == 100.dp -> {
                textStyle.value = typography.bodyM
                fontSizeAnimation.value = 14.dp
                showSearchButton.value = false
            }
            headerProductHeight >= 50.dp -> {
                showSearchButton.value = false
            }
            headerProductHeight == 0.dp -> {
                textStyle.value = typography.titleS
                showSearchButton.value = true
                fontSizeAnimation.value = 20.dp
            }
        }
    }

    // Animates the target's raw float over 100 ms, so 14.dp becomes 14f and is then used as 14.sp.
    val fontSize by animateFloatAsState(
        targetValue = fontSizeAnimation.value.value,
        animationSpec = tween(100),
        label = ""
    )

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The explicit fontSize overrides the size in textStyle; the weight lets the title fill
        // the space beside the button and ellipsize.
        Text(
            modifier = Modifier
                .weight(weight = 1f)
                .align(Alignment.CenterVertically),
            text = title,
            color = Color.White,
            fontSize = fontSize.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle.value
        )

        if (searchButton != null && showSearchButton.value) {
            // The factory runs only when the view is created, so the button keeps the searchButton
            // seen then; hiding drops the view and showing builds a new one.
            AndroidView(
                factory = { context ->
                    UiEvaButton(context).apply {
                        setStyle(ButtonType.fromType(searchButton.view?.type), SizeType.fromType(searchButton.view?.size))
                        setText(null)
                        setIconUrl(searchButton.view?.img)
                        setSingleOnClickListener {
                            // Null actions are passed on as an empty list.
                            onClickSearch(searchButton.actions.orEmpty())
                        }
                    }
                }
            )
        }
    }
}
