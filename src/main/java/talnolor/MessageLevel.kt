package talnolor

/** Severity of a message as the server sends it. */
enum class MessageLevel {
    CRITICAL,
    INFO,
    ATTRIBUTE,
    SUCCESS,
    ROUTE,
    WARNING,
}
