package talnolor

/** Something that can be switched on and off. */
interface EnableFlagOwner {
    fun setEnabled(enabled: Boolean)
}
