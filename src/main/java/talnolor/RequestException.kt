/*
 * Carries a RequestError; the message is the server's text, else the code's name.
 */
package talnolor

/**
 * A request failed with [requestError].
 */
class RequestException(val requestError: RequestError) : Exception(requestError.message ?: requestError.code.name) {

    constructor(code: RequestError.Code, message: String?) : this(RequestError(code, message, null))
}
