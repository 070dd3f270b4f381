package talnolor

/**
 * One-shot wrapper of a value sent through a flow (for example an error of the error flow). The
 * value is consumed by setting [content] to null, so a collector that collects again does not
 * handle it twice.
 */
class AuthResult<T>(var content: T?) {

    fun hasContent(): Boolean = content != null
}
