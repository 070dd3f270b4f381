/*
 * Reusable popUpTo block for navOptions that also pops the target destination itself.
 */
package de.rendavia.mobility.library

import androidx.navigation.PopUpToBuilder

object PopUpToInclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
