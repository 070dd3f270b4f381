package talnolor

/** A pending load of data, run by [execute]. */
fun interface DataLoaderJob {
    fun execute()
}
