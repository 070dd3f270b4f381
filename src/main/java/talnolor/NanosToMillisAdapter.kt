package talnolor

import kotlin.jvm.internal.Lambda

class NanosToMillisAdapter(function: (Long) -> Any?) : Lambda<Any?>(1), (Long) -> Any? {
    @JvmField
    val function: Lambda<*> = function as Lambda<*>

    // Converts the nanosecond value to milliseconds before passing it on.
    override fun invoke(nanos: Long): Any? {
        // Integer division truncates: 1,999,999 ns gives 1 ms, and negatives round toward zero.
        return (function as (Long) -> Any?).invoke(nanos / 1000000L)
    }
}
