package talnolor

/** Hands an event on to the handlers it holds (CompositeHandler). */
interface EventDispatcher {
    suspend fun dispatch(event: HandlerEvent)
}

/** Handles the events a dispatcher hands on. */
fun interface EventHandler {
    suspend fun handle(event: HandlerEvent)
}

/** An event for the handlers of an [EventDispatcher]. */
interface HandlerEvent

/** A growable array that its owner reads directly: the first [size] slots of [content] are in use. */
class ArrayVector<T>(var content: Array<T?>) {
    var size = 0
}
