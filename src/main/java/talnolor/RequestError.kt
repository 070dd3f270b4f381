package talnolor

/**
 * Error of a request; [message] and [detail] come from the server when it sent any.
 */
class RequestError(val code: Code, val message: String?, val detail: String?) {

    enum class Code { NONE, DEVICE_OFFLINE, TRAINSEARCH_EMPTY_RESULT, REQUEST_INCOMPLETE, UNKNOWN }

    /** The codes under the name that some callers use. */
    object Kind {
        val REQUEST_INCOMPLETE = Code.REQUEST_INCOMPLETE
    }
}
