/*
 * Zero-argument function that picks its action by kind: 0 calls handle on the owner and returns
 * true, while any other kind dismisses the owner and returns Unit.
 */
package talnolor

import kotlin.jvm.internal.Lambda

internal class ActionLambda(
    private val kind: Int,
    private val owner: Any,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * The owner's type must match kind, because each branch casts it unchecked and a mismatch
     * throws ClassCastException.
     */
    override operator fun invoke(): Any? = when (kind) {
        0 -> {
            (owner as HandleAction).handle()
            true
        }
        else -> {
            val vm = (owner as DismissibleViewModel)
            vm.dismiss()
            Unit
        }
    }
}
