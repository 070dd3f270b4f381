package de.rendavia.mobility.library

import talnolor.Function1
import talnolor.PopUpToBuilder
import kotlin.jvm.functions.Function1

/**
 * Makes popUpTo remove the target destination too, not only those above it.
 */
object PopUpToInclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
