package talnolor

/** An error that the error dialog shows as the text of [messageId]. */
class ErrorMessage(val messageId: Int) : Exception()
