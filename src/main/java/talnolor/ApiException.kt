package talnolor

/**
 * A call to a backend API failed or its answer could not be used.
 */
open class ApiException(message: String?, cause: Throwable? = null) : Exception(message, cause)
