/*
 * Holds the colors, title, action and subtitle of a level-3 section. When invoked inside a
 * SectionScope, it renders them as one SectionRow, passing 0L, whose content is SectionLevel3Body.
 */
package talnolor

import androidx.compose.runtime.Composable

internal class SectionLevel3Content(
    private val colors: MessageWithVariant,
    private val title: String,
    private val action: Icon,
    private val subtitle: String
) {

    @Composable
    operator fun invoke(scope: SectionScope) {
        scope.SectionRow(
            0L,
            content = {
                SectionLevel3Body(
                    colors = colors,
                    title = title,
                    action = action,
                    subtitle = subtitle
                )
            }
        )
    }
}
