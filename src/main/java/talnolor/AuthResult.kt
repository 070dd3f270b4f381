package talnolor

/**
 * One-shot wrapper of a value sent through a flow (for example an error of the error flow). The
 * value is consumed by setting [content] to null, so a collector that collects again does not
 * handle it twice.
 */
class AuthResult<T>(var content: T?) {

    fun hasContent(): Boolean = content != null

    fun isUnhandled(): Boolean = hasContent()

    fun hasValue(): Boolean = hasContent()

    fun isPending(): Boolean = hasContent()

    /** The content, consumed; only while [isPending]. */
    fun consume(): T = consumeValue()

    /** The content under the name the screens read and clear it by. */
    var value: T?
        get() = content
        set(value) { content = value }

    /** The content, consumed; only after [hasValue]. */
    fun consumeValue(): T = getIfNotHandled()!!

    /** The content, consumed: a second call gives null. */
    fun getIfNotHandled(): T? = content.also { content = null }

    val contentIfNotHandled: T? get() = getIfNotHandled()

    /** Whether the content is there, not handled yet. */
    val hasContent: Boolean get() = content != null

    /** Runs [block] with the content if it was not handled yet. */
    fun handleIfNotHandled(block: (T) -> Unit) {
        getIfNotHandled()?.let(block)
    }

    companion object {
        /** No value (yet). */
        val NONE: AuthResult<Any?> get() = AuthResult(null)

        /** No error. */
        val IDLE: AuthResult<Throwable> get() = AuthResult(null)
    }
}
