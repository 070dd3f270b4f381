package talnolor

/** The parameters of an event. */
class Params

/** Extra information that comes with an event's result. */
class EventInfo

/** The result of an event. */
open class EventResult

/** An event [name] of [owner] with its [params] and [result]. */
class ParamsEvent(val owner: EventOwner, val name: String, val params: Params, val result: EventResult)

/** Dispatches the events of its parts. */
fun interface EventOwner {
    fun dispatch(event: ParamsEvent)
}

/** Hears the result of an event. */
fun interface EventCallback {
    fun onResult(result: EventResult?, info: EventInfo?)
}
