package talnolor

import androidx.compose.ui.graphics.painter.Painter

/** Content of a list item in the component catalog: size, leading icon, text and action. */
data class ListItemData(
    val size: ListItemSize,
    val icon: Painter,
    val text: String,
    val action: ListItemAction,
)

enum class ListItemSize {
    SMALL,
}

/** The action of a list item, shown as its label. */
data class ListItemAction(val label: String)
