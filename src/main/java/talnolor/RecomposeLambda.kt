/*
 * Restart callback for Compose that calls ContentItems.show again with the captured arguments and
 * the given composer.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class RecomposeLambda(
    private val state: ContentState,
    private val onClick: Function0<Unit>,
    private val modifier: Modifier,
    private val config: ContentConfig,
    private val style: ContentStyle,
    private val changedBits: Int
) : (Composer, Int) -> Unit {

    override fun invoke(
        composer: Composer,
        changed: Int
    ): Unit {
        // The passed changed value is ignored. Instead, the captured bits with bit 0 set are used,
        // so 6 becomes 7 before RecomposeFlags.update.
        val updatedFlags = RecomposeFlags.update(changedBits or 1)
        ContentItems.show(
            state,
            onClick,
            modifier,
            config,
            style,
            composer,
            updatedFlags
        )
    }
}
