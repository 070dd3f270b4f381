/*
 * Passes field a of each received pbc value to the listener's onValue.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class LongValueConsumer(private val callback: PackedValueListener) : Lambda<Unit>(1), Function1<pbc, Unit> {
    override fun invoke(constraints: pbc): Unit {
        val rawSize = constraints.a
        callback.onValue(rawSize)
    }
}
