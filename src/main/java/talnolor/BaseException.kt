package talnolor

/** Base of the app's own exceptions: a message and an optional cause. */
open class BaseException(message: String?, cause: Throwable?) : Exception(message, cause)
