/*
 * Removes the listener from the owner's list under the owner's lock, ignoring the passed
 * Throwable.
 */
package talnolor

class RemoveListenerAction(
    val owner: ListenerRegistry,
    val listener: ChangeListener
) : Function1<Throwable?, Unit> {
    override fun invoke(exception: Throwable?) {
        synchronized(owner.lock) {
            owner.listeners.remove(listener)
        }
    }
}
