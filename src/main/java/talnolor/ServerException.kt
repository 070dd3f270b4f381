package talnolor

/**
 * The server answered with the error [code].
 */
class ServerException(val code: String, message: String? = null) : Exception(message ?: code)
