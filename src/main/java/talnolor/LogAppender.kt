package talnolor

/** A sink of the SDK's log (LogConfig holds the ones in use). */
interface LogAppender {
    fun debug(message: Any?)
    fun info(message: Any?)
    fun warn(message: Any?)
    fun error(message: Any?)
    fun verbose(message: Any?)
}

/** Log levels, lowest first. */
enum class Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

/** Turns a log message with its tag and error into a line. */
fun interface Formatter {
    fun format(message: () -> Any?, tag: String, error: Throwable?): String
}

/** Lines as "time [tag] message: error". */
object TimestampedLogFormatter : Formatter {
    override fun format(message: () -> Any?, tag: String, error: Throwable?): String =
        "${nowDateTime()} [$tag] ${message()}" + (error?.let { ": $it" } ?: "")
}

/** An entry of a trip's log file; level is one-based. */
@kotlinx.serialization.Serializable
data class LogEntry(val message: String, val level: Int, val time: DateTimeValue)

/** Runs the location tracking of a trip: starts its providers and hands every event to its listeners. */
interface TrackingController {
    val gisProvider: GisProvider

    fun isRunning(): Boolean

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /** Starts tracking with [event] (a check-in's Start or a Resume). */
    fun start(event: LocationEvent)

    fun stop()

    interface Listener {
        fun onEvent(event: LocationEvent)
    }
}
