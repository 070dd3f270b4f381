package talnolor

/**
 * Keeps a request value and hands each new one to the place it is bound to ([setValue]),
 * starting with [initial].
 */
abstract class BaseRequestBinder<T>(initial: T) {
    var value: T = initial
        private set

    /** Stores [value] where this binder binds it. */
    abstract fun setValue(value: T)

    /** Makes [newValue] the current value and binds it. */
    fun update(newValue: T) {
        value = newValue
        setValue(newValue)
    }
}
