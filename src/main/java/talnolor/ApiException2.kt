/*
 * Unchecked exception with an optional message and cause; one constructor takes a Ktor response
 * failure as cause.
 */
package talnolor

import io.ktor.client.plugins.ResponseException

open class ApiException2 : RuntimeException {
    constructor(message: String?, cause: ResponseException) : super(message, cause)
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
