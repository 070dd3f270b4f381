package talnolor

/** The defaults a request starts from. */
class RequestDefaults {
    companion object {
        @JvmStatic
        fun create() = RequestDefaults()
    }
}
