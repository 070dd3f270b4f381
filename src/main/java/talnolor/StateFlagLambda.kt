/*
 * Sends the owner an IndexedAction carrying the callback's index, then always returns true.
 */
package talnolor

class StateFlagLambda(@JvmField val owner: ConnectionState, @JvmField val callback: MapListener) :
    () -> Any? {
    override fun invoke(): Any? {
        this.owner.onAction(IndexedAction(this.callback.index))

        return true
    }
}
