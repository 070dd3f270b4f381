package talnolor

/**
 * Implementation of an exception that can store an error message
 */
open class MessageException(message: String) : BaseException(message, null)
