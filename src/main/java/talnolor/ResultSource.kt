package talnolor

/** Gives a result on request. */
interface ResultSource {
    fun provide(): Any?
}
