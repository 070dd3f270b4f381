package talnolor

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Shows a canvas's items. */
object ItemIndicators {
    /** Shows [content] as one item of the canvas [scope]. */
    @Composable
    fun show(scope: ReadOnlyKeyStore, content: @Composable ReadOnlyKeyStore.() -> Unit) = scope.CanvasItem(content)
}

/** The items, one line each. */
@Composable
fun ItemsContent(items: List<Any?>) {
    items.forEach { Text(it.toString()) }
}
