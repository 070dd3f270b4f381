/*
 * Function that reads the wrapped Compose State's current value on every call.
 */
package talnolor

import androidx.compose.runtime.State

class ChildValueLambda(private val child: State<*>) : () -> Any? {
    override fun invoke(): Any? = child.value
}
