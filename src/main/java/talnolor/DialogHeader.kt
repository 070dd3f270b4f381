/*
 * Builds a dialog's title row in Compose: the title on the left and a clickable icon at the end,
 * vertically centred. It also offers a composition-wide optional surface border and a modifier
 * that draws a border only when one is given.
 */
package talnolor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

enum class DialogHeaderStyle { DEFAULT }

/** A dialog's title row with an icon button (such as close). */
@Composable
fun DialogHeader(style: DialogHeaderStyle, title: String, icon: Painter, iconContentDescription: String?, onIconClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The weight of 1f gives the title all the width the icon button leaves, so a long title
        // cannot push the button out of the row.
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
        IconButton(onClick = onIconClick) { Icon(icon, iconContentDescription) }
    }
}

/** The border that surfaces of the composition draw, if any. */
val LocalSurfaceBorder = staticCompositionLocalOf<BorderStroke?> { null }

/**
 * A null border returns this modifier unchanged; otherwise the stroke is drawn around the content.
 */
fun Modifier.surfaceBorder(border: BorderStroke?, colors: AppThemeColors, elevation: Int): Modifier =
    if (border == null) this else border(border)
