package talnolor

/**
 * Implementation of an exception that can store an error message
 */
class MessageException(message: String) : BaseException(message, null)
