package talnolor

/**
 * Carries a checked exception through code that cannot declare it; the real error is the cause.
 */
class WrappedException(cause: Throwable) : RuntimeException(cause)
