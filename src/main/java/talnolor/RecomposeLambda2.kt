/*
 * Re-runs uiStateContent with its stored state, ignoring the changed argument it is given.
 */
package talnolor

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class RecomposeLambda2(
    private val state: UiState,
    private val showTitle: Boolean,
    private val changedFlags: Int,
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // Setting the lowest bit turns stored flags of 6 into 7.
        UiStateViews.uiStateContent(state, showTitle, composer, changedFlags or 1)
    }
}
