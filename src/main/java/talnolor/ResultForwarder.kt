/*
 * Adapts a StateReceiver to a function type, passing each update to onState.
 */
package talnolor

class ResultForwarder(private val delegate: StateReceiver) : (StateUpdate) -> Unit {

    override fun invoke(state: StateUpdate) {
        delegate.onState(state)
    }
}
