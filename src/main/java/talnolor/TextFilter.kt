package talnolor

/** What a text filter looks values up in. */
interface FilterInput

/** Finds the value that a typed text stands for in a [FilterInput]. */
fun interface TextFilter {
    fun findValue(source: FilterInput, text: String): Any?
}
