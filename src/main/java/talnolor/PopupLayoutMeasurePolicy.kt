/*
 * Measures a popup's host as a zero-size node that places nothing, and uses the measure pass only
 * to copy the given layout direction onto the PopupLayout. The file suppresses visibility checks
 * so that it can reach internal Compose members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")
package talnolor

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupLayout

class PopupLayoutMeasurePolicy(val popupLayout: PopupLayout, val layoutDirection: LayoutDirection): MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        popupLayout.parentLayoutDirection = this@PopupLayoutMeasurePolicy.layoutDirection
        return layout(0, 0, placementBlock = NoOpPlacementBlock)
    }
}
