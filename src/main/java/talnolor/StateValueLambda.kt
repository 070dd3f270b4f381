/*
 * Zero-argument function that reads lazyState.value.current() on each call.
 */
package talnolor

class StateValueLambda(val stateHolder: StateHolder<*>) : () -> Any? {

    override fun invoke() = stateHolder.lazyState.value.current()
}
