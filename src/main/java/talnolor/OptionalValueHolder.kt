package talnolor

/** Holds a [value] that may be absent. */
interface OptionalValueHolder {
    val value: Any?
}
