/*
 * Fills a Compose row with a title label that ends in a right chevron, followed by the time value
 * rendered as body text. The label takes weight 1 with fill, so it claims the width the trailing
 * text leaves free.
 */
package talnolor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.talnolor.android.nxtcomponents.R

class ChevronRowContent(
    private val title: String,
    private val trailingText: TimeValue,
) {
    @Composable
    operator fun RowScope.invoke() {
        ChevronRowLabel(
            modifier = Modifier.weight(1f, fill = true),
            title = title,
            trailingIcon = painterIcon(R.drawable.nxt_chevron_right),
        )
        Text(
            text = trailingText.style(TypographyToken.BODY2, TypographyVariant.BODY2),
        )
    }
}
