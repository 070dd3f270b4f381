package talnolor

/** Hears each new value of an observed value. */
interface ValueObserver {
    fun onChanged(value: Any?)
}
