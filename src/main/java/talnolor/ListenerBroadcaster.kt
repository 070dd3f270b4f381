/*
 * Keeps a list of listeners, and its inner forwarding listener relays each event to all of them.
 * Registration and relaying both synchronize on the broadcaster instance, so adds and removes from
 * other threads cannot interleave with a relay.
 */
package talnolor

@Serializer2
abstract class ListenerBroadcaster<C : Listener> {

    @JvmField
    val listeners: ArrayList<C> = ArrayList<C>()

    @Synchronized
    fun addListener(listener: C) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: C) {
        listeners.remove(listener)
    }

    open inner class ForwardingListener : Listener
    {
        final override fun onEvent(code: Code) {
            synchronized(this@ListenerBroadcaster) {
                // The loop runs over a copy, so a listener that adds or removes listeners during
                // its callback does not disturb this pass. Because the lock is reentrant, such
                // calls from the same thread do not block.
                val it: MutableIterator<C> = ArrayList<C>(this@ListenerBroadcaster.listeners).iterator()
                while (it.hasNext()) {
                    it.next().onEvent(code)
                }
            }
        }

        final override fun onComplete() {
            synchronized(this@ListenerBroadcaster) {
                val it = ArrayList<C>(listeners).iterator()
                while (it.hasNext()) {
                    it.next().onComplete()
                }
            }
        }

        final override fun onCancel() {
            synchronized(this@ListenerBroadcaster) {
                val it = ArrayList<C>(listeners).iterator()
                while (it.hasNext()) {
                    it.next().onCancel()
                }
            }
        }
    }
}
