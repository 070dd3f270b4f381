package talnolor

/** Supplies a default value each time it is asked. */
fun interface DefaultValueProvider<T> {
    fun get(): T
}
