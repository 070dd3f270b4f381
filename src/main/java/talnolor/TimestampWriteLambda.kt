package talnolor

/**
 * Writes the timestamp of [provider] for [target] into the given scope.
 */
class TimestampWriteLambda(
    private val target: TimestampTarget,
    private val provider: TimestampSource.Provider
) : (DensityScope) -> Unit {

    override fun invoke(densityScope: DensityScope) {
        // The timestamp is read on each invoke, not when the lambda is constructed, so every call
        // writes a fresh value.
        TimestampWriter.write(densityScope, target, provider.timestamp())
    }
}
