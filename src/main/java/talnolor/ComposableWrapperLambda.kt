/*
 * Wraps WrapperComposable as a three-argument function, passing along the captured title, enabled
 * flag and content.
 */
package talnolor

import androidx.compose.runtime.Composer

class ComposableWrapperLambda(
    val titleRes: kotlin.Int?,
    val enabled: kotlin.Boolean,
    val content: () -> kotlin.Unit,
) : Function3<WrapperScope, Composer, kotlin.Int, kotlin.Unit> {
    override fun invoke(scope: WrapperScope, composer: Composer, changed: kotlin.Int) {
        // Renders unless the masked change flags equal 0x10 and the composer is skipping; in that
        // case the group is skipped.
        if (changed and 0x11 != 0x10 || !composer.skipping) {
            WrapperComposable(titleRes = titleRes, enabled = enabled, content = content, composer = composer, changedCustom = 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
