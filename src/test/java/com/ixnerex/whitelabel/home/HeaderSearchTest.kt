/*
 * Compose tests of HeaderSearch. The header's height is kept in state, so changing it recomposes
 * the header, and every click callback's action list is recorded. Each check reads the title's
 * text layout through a semantics action. Because the search button is a classic View, it is found
 * by walking the activity's view tree.
 */
package com.ixnerex.whitelabel.home

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnerex.whitelabel.home.newHome.domain.EvaButtonView
import com.ixnerex.whitelabel.home.newHome.view.component.HeaderSearch
import com.ixnerex.whitelabel.uicommon.actions.core.action.Action
import com.ixnerex.whitelabel.uicommon.component.enums.ButtonType
import com.ixnerex.whitelabel.uicommon.component.eva.UiEvaButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeaderSearchTest {

    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private val height = mutableStateOf(100.dp)
    private val clicks = mutableListOf<List<Action>>()

    /**
     * HeaderSearch reads height.value during composition, so assigning it later recomposes with
     * the new height.
     */
    private fun show(button: EvaButtonView?) = rule.setContent {
        HeaderSearch("Where to?", button, height.value) { clicks += it }
    }

    private fun titleLayout() = mutableListOf<TextLayoutResult>().also { results ->
        rule.onNodeWithText("Where to?").performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(results) }
    }.single().layoutInput

    /**
     * Depth-first search of the view tree that returns the first UiEvaButton, or null if none is
     * shown.
     */
    private fun button(view: View = rule.activity.window.decorView): UiEvaButton? = when (view) {
        is UiEvaButton -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { button(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun collapsedHeaderGrowsTheTitleAndShowsTheSearchButton() {
        show(EvaButtonView(EvaButtonView.View("secondary", "large", "https://img.travel-brand.example/search.png"), null))
        titleLayout().let {
            assertEquals(14.sp, it.style.fontSize)
            assertEquals(Color.White, it.style.color)
            assertEquals(1, it.maxLines)
            assertEquals(TextOverflow.Ellipsis, it.overflow)
        }
        assertNull(button())

        // At 0 dp the header is collapsed: the title grows from 14 sp to 20 sp, and the search
        // button appears with the secondary tint, no text and its image loaded through Glide.
        height.value = 0.dp
        rule.waitForIdle()
        assertEquals(20.sp, titleLayout().style.fontSize)
        val button = button()!!
        assertEquals(ButtonType.SECONDARY.color, button.backgroundTintList!!.defaultColor)
        assertEquals("", button.text.toString())
        assertTrue(button.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString().contains("search.png"))
        // Two clicks record a single callback, with an empty action list.
        button.performClick()
        button.performClick()
        assertEquals(listOf(emptyList<Action>()), clicks)

        // Going back to 60 dp removes the button, but the title keeps its 20 sp size.
        height.value = 60.dp
        rule.waitForIdle()
        assertNull(button())
        assertEquals(20.sp, titleLayout().style.fontSize)
    }

    @Test
    fun noButtonWithoutASearchButton() {
        // With no button model, the collapsed header shows no button.
        show(null)
        height.value = 0.dp
        rule.waitForIdle()
        assertNull(button())
    }
}
