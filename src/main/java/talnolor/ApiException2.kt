package talnolor

import io.ktor.client.plugins.ResponseException

/**
 * The primary constructor requires a ResponseException cause; the secondary constructors accept
 * none or any Throwable.
 */
open class ApiException2 : RuntimeException {
    constructor(s: String?, cause: ResponseException) : super(s, cause)
    constructor(s: String?) : super(s)
    constructor(s: String?, cause: Throwable?) : super(s, cause)
}
