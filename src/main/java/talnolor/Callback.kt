package talnolor

/** Told of the error a request ended with (ResultRefCallback). */
fun interface Callback {
    fun setError(error: Error)
}
