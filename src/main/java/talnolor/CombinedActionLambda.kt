/*
 * Passes each value to two callbacks in order, first then second.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class CombinedActionLambda(private val first: (Any?) -> Unit, private val second: (Any?) -> Unit) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(value: Any?) {
        first(value)
        second(value)
    }
}
