package talnolor

import kotlin.reflect.KClass

public suspend fun ensureBuffered(channel: WriteChannel) {
    // A closed channel rethrows its close cause before anything is flushed.
    val cause = channel.closedCause()
    if (cause != null) {
        throw cause
    }
    // Flushes when auto-flush is on or at least 1 MiB is pending
    if ((channel as? AutoFlushChannel)?.autoFlush != true) {
        if (channel.writeBuffer().buffer.size.toInt() < 1048576) return
    }
    channel.flush()
}

public fun KClass<*>.fullTypeName(): String? = qualifiedName
