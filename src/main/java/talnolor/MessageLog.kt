package talnolor

import android.util.Log

/** A named log of the check-in SDK (made by [MessageFactory.createSpan]); messages are built only when written. */
class MessageLog(val name: String) {
    fun log(message: () -> Any?) {
        Log.d(name, message().toString())
    }

    fun e(message: () -> Any?) {
        Log.e(name, message().toString())
    }

    fun debug(message: () -> Any?) = log(message)

    fun trace(tag: String, message: () -> Any?) = Log.v(name, "$tag ${message()}")

    fun info(message: () -> Any?) {
        Log.i(name, message().toString())
    }

    /** An event worth noting in the trip's log (check-in, check-out, resume). */
    fun notice(message: () -> Any?) = info(message)

    fun warning(message: () -> Any?) {
        Log.w(name, message().toString())
    }

    fun error(tag: String, message: () -> Any?) = e { "$tag ${message()}" }

    fun error(message: () -> Any?, tag: String, e: Throwable) = Log.e(name, "$tag ${message()}", e)

    fun exception(e: Throwable, message: () -> Any?) {
        Log.e(name, message().toString(), e)
    }

    /** A summary of a finished step, kept for the log file sent with the tracking. */
    fun report(tag: String, message: () -> Any?) = info { "$tag ${message()}" }

    /** Writes one of the SDK's log messages ([StepEvent], ...) for [step]. */
    fun debug(step: String, event: Any) = log { "$step $event" }

    fun log(event: Any) = log { event }

    /** Adds one of the SDK's log entries (the tile index's steps, ...). */
    fun add(event: Any) = log { event }

    fun e(event: Any) = e { event }

    fun error(event: Any) = e { event }

    fun report(event: Any) = info { event }

    fun warn(event: Any) = warning { event }

    fun error(step: String, event: Any) = e { "$step $event" }

    fun log(tag: String, message: () -> Any?) = log { "$tag ${message()}" }

    fun fail(tag: String, message: () -> Any?) = e { "$tag ${message()}" }

    fun logError(message: () -> Any?, tag: String, error: Throwable) = exception(error) { "$tag ${message()}" }

    companion object {
        /** Logs [event] as an error under [tag]. */
        fun error(tag: String, event: Any) = MessageLog(tag).e { event }
    }
}
