/*
 * Delivers pending invalidations of the owner's scope maps while holding a lock on those maps,
 * then repeats while drainChanges returns true. The sendingNotifications flag stops a reentrant
 * call from inside onChanged from dispatching again. return@synchronized only leaves the lock
 * block, so draining still runs.
 */
package talnolor

class SynchronizedDispatchLoop(val owner: ChangeObserver) : () -> Unit {

    override fun invoke() {
        do {
            synchronized(owner.scopeMaps) {
                if (owner.sendingNotifications) return@synchronized

                owner.sendingNotifications = true

                try {
                    owner.scopeMaps.forEach { scopeMap ->
                        scopeMap.invalidated.forEach { scopeMap.onChanged(it) }
                        scopeMap.invalidated.clear()
                    }
                } finally {
                    owner.sendingNotifications = false
                }
            }
        } while (owner.drainChanges())
    }

}
