/*
 * A no-op zero-argument callback; the shared INSTANCE has arity 0, so one object can serve every
 * caller.
 */
package talnolor

import kotlin.jvm.internal.Lambda

/**
 * Callback that does nothing.
 */
class EmptyLambda(arity: Int) : Lambda<Unit>(arity), () -> Unit {
    override operator fun invoke() {}

    companion object {
        @JvmField
        val INSTANCE = EmptyLambda(0)
    }
}
