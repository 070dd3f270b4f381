/*
 * Wraps a function as an Observer that hands each changed value to it. Equality and hash code
 * follow the wrapped function, so two adapters around the same function count as equal.
 */
package talnolor

class FunctionObserverAdapter(
    val function: (Any?) -> Unit
) : Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): kotlin.Boolean {
        return other is Observer<*> &&
            other is kotlin.jvm.internal.FunctionAdapter &&
            function == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
