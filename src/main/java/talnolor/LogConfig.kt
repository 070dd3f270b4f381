package talnolor

import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the global log configuration.
 */
object LogConfig
{
    val minLevel = AtomicReference(Level.INFO)
    private val appenders = AtomicReference<Set<Appender>>(emptySet())
    val formatter = AtomicReference<Formatter>(TimestampedLogFormatter)

    internal fun getAppenders() = appenders.get()

    internal fun addAppender(appender: Appender) {
        // Replaces the set with a new one instead of changing it in place. Adding an appender
        // already present has no effect.
        appenders.set(appenders.get() + appender)
    }

    internal fun getFormatter() = formatter.get()

}
