package talnolor

import androidx.lifecycle.Observer

class FunctionObserver(private val function: ErrorFlowObserver) : Observer<Any?> {

    /**
     * Equality and hash go by the wrapped function, so two wrappers of the same function compare
     * equal.
     */
    override fun equals(other: Any?) =
        other is FunctionObserver && function == other.function

    override fun hashCode() = function.hashCode()

    override fun onChanged(value: Any?) = function(value)
}
