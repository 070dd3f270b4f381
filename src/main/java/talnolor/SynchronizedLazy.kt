package talnolor

import java.io.Serializable

/**
 * This class represents a value with a delegated lazy initialized getter.
 * synchronized() is used on this class to provide a thread safe initialization of the value.
 */
internal class SynchronizedLazy<T>(initializer: () -> T) : Lazy<T>, java.io.Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = UninitializedValue
    // final field is required to enable safe publication of constructed instance
    private val lock = this

    override val value: T
        get() {
            // Fast path: an already set value is read from the volatile field without locking.
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // This second check under the lock makes the initializer run at most once when
                // threads race. If it throws, the value stays unset and the next access retries.
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer releases whatever it captured.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    /**
     * Does not force initialization.
     */
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
