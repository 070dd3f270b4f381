package talnolor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The column that a section's rows (and message boxes) are drawn in (the receiver of section bodies). */
interface SectionScope : ColumnScope, MessageBoxScope

/** The row that the content of one section row is drawn in. */
interface WrapperScope : RowScope

private class ColumnSectionScope(column: ColumnScope) : SectionScope, ColumnScope by column

private class RowWrapperScope(row: RowScope) : WrapperScope, RowScope by row

/** A section: [body] draws its rows in a column. */
@Composable
fun SectionColumn(modifier: Modifier = Modifier, body: @Composable SectionScope.() -> Unit) {
    Column(modifier.fillMaxWidth()) { ColumnSectionScope(this).body() }
}

/** One row of a section, told apart from its siblings by [key]. */
@Composable
fun SectionScope.SectionRow(key: Long, content: @Composable WrapperScope.() -> Unit) {
    key(key) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) { RowWrapperScope(this).content() }
    }
}

/** Composer form of [SectionRow]: [content] is the row's composable lambda. */
@Suppress("UNCHECKED_CAST")
fun LevelSection(scope: SectionScope, key: Long, content: Any, composer: Composer, changed: Int) {
    val row = content as @Composable WrapperScope.() -> Unit
    runComposable(composer) { scope.SectionRow(key, row) }
}

/** The line between two sections; [title] (a string resource) is shown under it when given. */
@Composable
fun SectionDividerLine(title: Int? = null, dotted: Boolean = false) {
    HorizontalDivider(Modifier.padding(vertical = if (dotted) 4.dp else 0.dp))
    if (title != null) Text(stringResource(title), Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
}

/** Composer form of [SectionDividerLine]; bits 1 and 2 of [defaults] leave title and dotted at their defaults. */
fun SectionDivider(title: Int?, dotted: Boolean, composer: Composer, changed: Int, defaults: Int) {
    runComposable(composer) {
        SectionDividerLine(if (defaults and 1 != 0) null else title, if (defaults and 2 != 0) false else dotted)
    }
}

/** What a tappable section row shows: the title of [titleRes]; a tap runs [onClick] while [enabled]. */
class WrapperState(val titleRes: Int?, val enabled: Boolean, val onClick: () -> Unit)

/** A tappable section row drawn from [state]. */
@Composable
fun WrapperComposable(state: WrapperState) {
    Row(
        Modifier.fillMaxWidth().clickable(enabled = state.enabled, onClick = state.onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (state.titleRes != null) Text(stringResource(state.titleRes))
    }
}

/** Composer form of [WrapperComposable]. */
fun WrapperComposable(titleRes: Int?, enabled: Boolean, content: () -> Unit, composer: Composer, changedCustom: Int) {
    runComposable(composer) { WrapperComposable(WrapperState(titleRes, enabled, content)) }
}
