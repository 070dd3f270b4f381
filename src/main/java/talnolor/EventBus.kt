/*
 * Delivers a value to every Subscription stored under a definition key. raise walks that key's
 * linked entries and calls each subscription handler in turn. It rethrows the first failure only
 * after all handlers have run, with later failures attached as suppressed.
 */
package talnolor

class EventBus  {
    val handlers = c83<l75<*>, rca>()

    fun <T> raise(definition: l75<T>, value: T) {
        // If there is no entry for the key, or it is not an rca, nothing is raised and nothing is
        // thrown.
        val list = handlers.b(definition) as? rca ?: return
        var exception: Throwable? = null

        var cur = list.a() as uca

        do {
            if (cur is Subscription) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    (cur.handler as (T) -> Unit).invoke(value)
                } catch (e: Throwable) {
                    if (exception == null) {
                        exception = e
                    } else {
                        exception.addSuppressed(e)
                    }
                }
            }

            // The walk ends when it comes back to the list object, which serves as the ring's end
            // marker.
            cur = sca.a(cur.a())
        } while (cur != list)

        if (exception != null) {
            throw exception
        }
    }

    class Subscription(val handler: aeb) : uca(), ua4
}
