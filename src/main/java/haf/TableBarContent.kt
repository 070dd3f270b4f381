/*
 * Draws the table-bar surface with drag handling attached and passes the placeholder, peek,
 * content, shadow and tab-bar slots on to TableBarSurfaceContent, which lays them out.
 */
package haf

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun TableBarContent(
    modifier: Modifier,
    dragBoundsProvider: DragBoundsProvider,
    swipeOffsetProvider: SwipeOffsetProvider,
    background: Color,
    contentColor: Color,
    shouldDismissOnBackPress: Boolean,
    tableBarHeight: Int, placeHolderContent: @Composable () -> Unit,
    onPeekDismiss: @Composable () -> Unit,
    peekContent: @Composable () -> Unit,
    content: @Composable () -> Unit,
    shadow: @Composable (TableBarShadowScope) -> Unit,
    tabbar: TabBar,
) {
    // Keyed on both providers, so the handler is kept across recompositions and rebuilt only when
    // either provider changes.
    val draggable = remember(dragBoundsProvider, swipeOffsetProvider) {
        TableBarDragHandler(dragBoundsProvider, swipeOffsetProvider)
    }

    // The drag modifier is added to the caller's modifier on the Surface, so the whole surface
    // reacts to drags.
    Surface(
        modifier = modifier.tableBarDraggable(draggable),
        color = background,
        contentColor = contentColor,
    ) {
        TableBarSurfaceContent(shouldDismissOnBackPress, tableBarHeight, placeHolderContent, onPeekDismiss, peekContent, dragBoundsProvider, content, shadow, tabbar)
    }

}
