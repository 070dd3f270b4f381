/*
 * Passes each event to the handlers in slot order, suspending on each one before moving to the
 * next; slots at or past size are never read.
 */
package talnolor

class CompositeHandler : EventDispatcher {
    private val handlers = ArrayVector(arrayOfNulls<EventHandler>(16))

    override suspend fun dispatch(event: HandlerEvent) {
        val size = handlers.size
        val content = handlers.content
        for (index in 0 until size) {
            (content[index] as EventHandler).handle(event)
        }
    }
}
