package talnolor

/**
 * Which authentication a request needs; stored on the request by setAuthenticationType.
 */
enum class RequestOrigin {
    NONE,
    CLIENT,
    CLIENT_AND_USER,
    ERROR_REPORTING,
}
