/*
 * Wraps a ChangeCallback as a ChangeObserver2 that forwards each changed value to it. Equality and
 * hashing go through the wrapped function, so two adapters around the same callback compare equal
 * and share a hash code.
 */
package talnolor

import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(val function: ChangeCallback) : ChangeObserver2<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    @Override
    override fun equals(other: Any?): Boolean {
        return other is ChangeObserver2<*> && other is FunctionAdapter && functionDelegate == (other as FunctionAdapter).functionDelegate
    }

    @Override
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    @Override
    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
