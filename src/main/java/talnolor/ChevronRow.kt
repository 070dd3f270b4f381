package talnolor

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/** The size of a design-system text style. */
enum class TypographyToken(val style: TextStyle) { BODY2(EosUiTypographyDefaults.body2) }

/** The weight of a design-system text style. */
enum class TypographyVariant(val weight: FontWeight) { BODY2(FontWeight.Normal) }

/** A text with the style it is shown in. */
class StyledTextValue(val text: String, val style: TextStyle)

/** This time of day in the text style of [token] and [variant]. */
fun TimeValue.style(token: TypographyToken, variant: TypographyVariant) = StyledTextValue(toString(), token.style.copy(fontWeight = variant.weight))

/** Shows [text] in its style. */
@Composable
fun Text(text: StyledTextValue) = androidx.compose.material3.Text(text.text, style = text.style)

/** The painter of the drawable [res]. */
@Composable
fun painterIcon(res: Int): Painter = painterResource(res)

/** A row's label: [title], with [trailingIcon] (a chevron) at its end. */
@Composable
fun ChevronRowLabel(modifier: Modifier, title: String, trailingIcon: Painter) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        androidx.compose.material3.Text(title, Modifier.weight(1f))
        Icon(trailingIcon, contentDescription = null)
    }
}
