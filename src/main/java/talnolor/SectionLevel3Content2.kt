/*
 * Renders a section as a fixed header, a dotted divider, then a second header whose content is a
 * remembered composable lambda built from the sections, theme and click handler.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.rememberComposableLambda

class SectionLevel3Content2(
    val sections: List<SectionItem>,
    val theme: ThemeItem,
    val onClick: OnClickItem,
)
{
    @Composable
    operator fun invoke(scope: SectionScope)
    {
        scope.SectionHeader(0L, SectionContentSingletons.header)

        DottedDivider(DividerStyle.DOTTED)

        val onClick = this.onClick
        val sections = this.sections
        val theme = this.theme
        scope.SectionHeader(0L, rememberComposableLambda(-1526376169, true, SectionContentBody(sections, theme, onClick)))
    }
}
