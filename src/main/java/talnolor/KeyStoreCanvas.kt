package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The column that canvas content is laid out in: the receiver of the canvas levels (CanvasLvl2,
 * CanvasSection, CanvasList, CanvasItem), each of which lays its content out in such a column
 * again.
 */
interface BaseKeyStore : ColumnScope

/** The column of a sheet (see [SheetColumn]); its content is canvas content. */
interface SheetScope : ReadOnlyKeyStore

private class ColumnKeyStore(column: ColumnScope) : SheetScope, ColumnScope by column

@Composable
private fun CanvasColumn(modifier: Modifier, content: @Composable ReadOnlyKeyStore.() -> Unit) {
    Column(modifier.fillMaxWidth()) { ColumnKeyStore(this).content() }
}

/** A second-level canvas: its content on the light canvas background, with rounded corners. */
@Composable
fun ReadOnlyKeyStore.CanvasLvl2(content: @Composable ReadOnlyKeyStore.() -> Unit) =
    CanvasColumn(Modifier.padding(8.dp).background(Color(0xFFF4F5F7), RoundedCornerShape(8.dp)), content)

/** A section of a canvas: its content with the section's margins. */
@Composable
fun ReadOnlyKeyStore.CanvasSection(content: @Composable ReadOnlyKeyStore.() -> Unit) =
    CanvasColumn(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), content)

/** A list in a canvas: its entries one below the other, without margins of their own. */
@Composable
fun ReadOnlyKeyStore.CanvasList(content: @Composable ReadOnlyKeyStore.() -> Unit) =
    CanvasColumn(Modifier, content)

/** One item of a canvas, with the item's margins. */
@Composable
fun ReadOnlyKeyStore.CanvasItem(content: @Composable ReadOnlyKeyStore.() -> Unit) =
    CanvasColumn(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), content)

/** The column of a sheet, in which its canvas content is laid out. */
@Composable
fun SheetColumn(modifier: Modifier = Modifier, content: @Composable SheetScope.() -> Unit) {
    Column(modifier.fillMaxWidth()) { ColumnKeyStore(this).content() }
}

/** The layout of a details sheet: [content] on the sheet's surface, its top corners rounded. */
@Composable
fun DetailsSheetLayout(content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)).padding(top = 8.dp)) {
        content()
    }
}
