/*
 * A placement block that places nothing when it is invoked.
 */
package talnolor

import androidx.compose.ui.layout.Placeable

object NoOpPlacementBlock : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {

    }
}
