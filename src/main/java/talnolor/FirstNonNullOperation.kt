package talnolor

/**
 * Two-argument operation: kind 0 returns the first argument, or the second one if the first is null;
 * any other kind appends the second argument to the first.
 */
internal class FirstNonNullOperation : Function2<Any?, Any?, Any?> {
    private val kind: Int

    /**
     * Private, so the two companion instances are the only kinds.
     */
    private constructor(kind: Int) {
        this.kind = kind
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            // Returns null only when both arguments are null.
            0 -> p1 ?: p2
            else -> (p1 as Accumulator).append(p2 as AccumulatorElement)
        }
    }

    companion object {
        val FIRST_NON_NULL: FirstNonNullOperation = FirstNonNullOperation(0)
        /**
         * This kind casts its arguments and throws if they are of other types.
         */
        val ROUTE_APPLY: FirstNonNullOperation = FirstNonNullOperation(1)
    }
}
