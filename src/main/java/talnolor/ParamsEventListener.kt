/*
 * Dispatches a non-null event result through its owner as a ParamsEvent; null results are dropped.
 */
package talnolor

class ParamsEventListener(private val owner: EventOwner, private val eventName: String, private val params: Params): EventCallback {
    override fun onResult(result: EventResult?, info: EventInfo?) {
        result?.let {
            owner.dispatch(ParamsEvent(owner, eventName, params, it))
        }
    }
}
