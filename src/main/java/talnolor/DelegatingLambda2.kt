/*
 * Returns a value chosen by kind: a checkOut text, the target's string, or an iterator over an
 * array target.
 */
package talnolor

class DelegatingLambda2(val kind: Int, val target: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> "checkOut($target)"
            1 -> target.toString()
            else -> (target as Array<*>).iterator()
        }
    }
}
