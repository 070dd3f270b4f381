/*
 * Draws the selected-tab indicator for a Material 3 tab row as a 2 dp spacer, offset to the tab at
 * tabIndex, in the theme's indicator color.
 */
package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp

class TabIndicatorLayer(
    private val tabIndex: Int,
    private val modifier: androidx.compose.ui.Modifier,
) : Function3<List<TabPosition>, Composer, Int, Unit> {
    override fun invoke(
        tabPositions: List<TabPosition>,
        composer: Composer,
        value: Int
    ) {
        // An index outside the list draws nothing instead of reading out of bounds.
        if (tabIndex >= 0 && tabIndex < tabPositions.size) {
            // Only the selected tab's position places the indicator.
            val currentTabPosition = tabPositions[tabIndex]
            runComposable(composer) {
                val color = AppTheme.colors.tabIndicator
                // Offset and width follow the selected tab's position; the bar is then 2 dp tall
                // and inset 12 dp on each side.
                val indicatorModifier = with(TabRowDefaults) { modifier.tabIndicatorOffset(currentTabPosition) }
                    .height(2.dp)
                    .padding(horizontal = 12.dp)
                // Only the top corners are rounded by 3 dp, leaving the bottom edge square.
                Spacer(indicatorModifier.background(color, RoundedCornerShape(3.dp, 3.dp, 0.dp, 0.dp)))
            }
        }
    }
}
