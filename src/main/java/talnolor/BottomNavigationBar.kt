package talnolor

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.talnolor.app.menu.NavigationAction

/**
 * The bottom navigation bar of a BottomNavigationState: one item per entry, the current one
 * selected; a tap calls onSelect.
 */
class BottomNavigationBar(
    private val state: BottomNavigationState,
    private val onSelect: (NavigationAction) -> Unit
) {
    private val content: @Composable () -> Unit = {
        NavigationBar {
            for (entry in state.entries) {
                NavigationBarItem(
                    selected = entry.tag == state.currentTag,
                    onClick = { onSelect(entry) },
                    icon = { Icon(painterResource(entry.icon), contentDescription = null) },
                    label = if (state.showLabels) {
                        { Text(stringResource(entry.title)) }
                    } else null,
                    alwaysShowLabel = state.showLabels
                )
            }
        }
    }

    /** Draws the bar in the composition of composer (a composable lambda takes composer and changed flags). */
    @Suppress("UNCHECKED_CAST")
    fun render(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
