/*
 * Restart function for a composable: on invoke it calls owner.Content again with the stored
 * modifier, values and composer, and ignores its own Int argument.
 */
package talnolor

import androidx.compose.ui.Modifier

class ContentLambda2(
    val owner: ConnectionIcon,
    val modifier: Modifier,
    val firstValue: Any?,
    val secondValue: Any?,
    val flag: Boolean?,
    val thirdValue: Any?,
    val fourthValue: Any?,
    val fifthValue: Any?,
    val sixthValue: Any?,
    val seventhValue: Any?,
    val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, ignored: Int) {
        // The stored changed flags go through updateChangedFlags and then get their lowest bit
        // set.
        owner.Content(
            modifier, firstValue, secondValue, flag, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue,
            composer, RecomposeScopeUtils.updateChangedFlags(changed) or 1
        )
    }
}
