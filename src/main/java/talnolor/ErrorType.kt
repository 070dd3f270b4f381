package talnolor

/** Whether the user can recover from an error (retry) or the flow ends with it. */
enum class ErrorType {
    Recoverable,
    Final,
}
