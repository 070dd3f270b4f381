/*
 * Forwards every value the listener receives unchanged to callback.
 */
package talnolor

class CallbackAdapter2(
    val callback: ResultCallback<Any?>,
) : ResultListener {
    override operator fun invoke(value: Any?) {
        callback.invoke(value)
    }
}
