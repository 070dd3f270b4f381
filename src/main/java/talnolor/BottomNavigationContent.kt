/*
 * Builds the bottom navigation's state for the host fragment and renders it. Entries come from the
 * builder, the selected destination is the current stack's tag, and label visibility comes from
 * config, defaulting to shown.
 */
package talnolor

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NxtBottomNavigationBuilder

internal class BottomNavigationContent(private val host: ComposeFragment) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(p1: AnimatedVisibilityScope, p2: Composer, p3: Int) {
        val navigation = NxtBottomNavigationBuilder().getEntries(host.requireContext())
        val currentDestination = LifecycleScopes.getNavigation(host)
            .getCurrentStack()
            ?.tag
        val showLabels = MainConfig.instance.getBoolean("BOTTOM_NAVIGATION_SHOW_LABELS", true)
        // Nothing is rendered when the host resolves no state for these inputs.
        host.resolveNavigationState(BottomNavigationState(navigation, currentDestination, showLabels), p2)?.render(p2, 8)
    }
}
