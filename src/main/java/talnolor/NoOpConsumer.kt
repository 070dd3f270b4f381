/*
 * One-argument function on IntHolder that reads the holder's value and returns Unit; the companion
 * holds a shared instance of arity 1.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class NoOpConsumer(arity: Int) : Lambda<Unit>(arity), Function1<IntHolder, Unit> {

    companion object {
        val instance = NoOpConsumer(1)
    }

    override fun invoke(p1: IntHolder) {
        val value = p1.value
    }
}
