package talnolor

/** Controls a running request. */
interface RequestController {
    /** Stops the request. */
    fun cancel()
}
