/*
 * Builds a canvas-scope composable block that places the entries built from the given presenters
 * and state inside one canvas section.
 */
package talnolor

import androidx.compose.runtime.Composable

/**
 * Content of a second level canvas.
 */
fun canvasLvl2Content(
    presenters: List<MessagePresenter>,
    theme: CanvasStyle,
    expanded: Boolean,
    items: ArrayList<*>,
    visibleState: StateValue<Boolean>,
    title: String,
    scrollState: ScrollValue,
    enabledState: StateValue<Boolean>
): @Composable LevelCanvasScope.() -> Unit = {
    CanvasSection {
        // Every argument is passed on unchanged and is captured when the lambda is created.
        CanvasEntries(presenters, theme, expanded, items, visibleState, title, scrollState, enabledState)
    }
}
