package talnolor

/** Something that loads what it shows again on request. */
fun interface Refreshable {
    fun refresh()
}
