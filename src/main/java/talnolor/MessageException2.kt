package talnolor

/**
 * Passes its message unchanged to BaseMessageException.
 */
class MessageException(
    message: String
) : BaseMessageException(message)
