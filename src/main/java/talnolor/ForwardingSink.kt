/*
 * Base sink that passes flush, close and timeout to the delegate. Subclasses must supply write,
 * and they cannot override timeout or toString.
 */
package talnolor

import okio.Sink
import okio.Timeout

abstract class ForwardingSink(@JvmField val delegate: Sink) : Sink {

    override fun flush() {
        delegate.flush()
    }

    override fun close() {
        delegate.close()
    }

    final override fun timeout(): Timeout {
        return delegate.timeout()
    }

    final override fun toString(): String {
        return "${javaClass.simpleName}($delegate)"
    }
}
