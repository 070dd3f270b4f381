/*
 * Converts a StyledText into an annotated string for Compose. The plain text is appended once,
 * then each style of each instruction is applied over that instruction's character range.
 * Strike-through, the theme's realtime red and explicit ARGB colours each become a span style.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import de.talnolor.utils.StyledText
import de.talnolor.utils.TextStyle
import de.talnolor.utils.get

@Composable
fun StyledText.toAnnotationString(): AnnotationString {
    val realtimeRed = LocalTalnolorTheme.current.colors.realtime.red

    val masterString = this.get()

    return AnnotatedString.Builder().apply {
        append(masterString.string)

        // IntRange is inclusive but addStyle's end is exclusive, so a range 2..4 styles characters
        // 2 to 4 and passes end 5.
        masterString.instructions.forEach { instructions ->
            instructions.styles.forEach { item ->
                addStyle(
                    style = when (item) {
                        TextStyle.StrikeThrough -> TextSpanStyle(
                            textDecoration = Decoration.LineThrough
                        )

                        TextStyle.RealtimeRed -> TextSpanStyle(
                            color = realtimeRed
                        )

                        is TextStyle.Color -> TextSpanStyle(
                            color = ColorUtils.fromArgb(item.argb)
                        )
                    },
                    start = instructions.range.first,
                    end = instructions.range.last + 1
                )
            }
        }
    }.build()
}
