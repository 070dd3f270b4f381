/*
 * Writes each value into the target's state first, when a target exists, then passes it to the
 * optional callback.
 */
package talnolor

import kotlin.jvm.functions.Function1

class ActionCallbackLambda(
    private val target: StateHolder?,
    private val callback: ((Value) -> Unit)?,
) : Function1<Value, Unit> {

    override fun invoke(value: Value) {
        if (target != null) {
            target.state.value = value
        }
        callback?.invoke(value)
    }
}
