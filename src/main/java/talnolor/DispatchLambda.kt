package talnolor

/**
 * Runs one of two actions on [target], chosen by [kind].
 */
class DispatchLambda(
    val kind: Int,
    val target: Any
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Every non-zero kind treats target as i0h.
        when (this.kind) {
            0 -> {
                (target as dkg).f(true)
                return true
            }
            else -> {
                val viewMode = target as i0h
                // Passes the inverse of K, so each call flips it.
                viewMode.L.invoke(!viewMode.K)
                return Unit
            }
        }
    }

}
