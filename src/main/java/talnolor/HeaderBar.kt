package talnolor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** Where a header bar stands: on a bottom sheet. */
enum class HeaderViewType { BOTTOM_SHEET }

/** A header bar of [viewType]: the navigation icon (a tap calls [onNavClick]) and the title. */
@Composable
fun HeaderBar(
    viewType: HeaderViewType,
    modifier: Modifier,
    titleText: String,
    navIcon: Painter,
    onNavClick: () -> Unit,
    navContentDescription: String,
) {
    Row(modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onNavClick) { Image(navIcon, navContentDescription, Modifier.size(24.dp)) }
        Text(titleText, Modifier.weight(1f), style = nxtTypography().styles.label.large.strong.style)
    }
}
