package talnolor

/**
 * Applies a [StepperUpdate] for [value], coerced against [state], to the given scope.
 */
class StepperUpdateLambda(
    private val value: Float,
    private val state: ValueState<Float>,
    private val steps: Int
) : (StateScope) -> Unit {

    override fun invoke(stateScope: StateScope) {
        // The value is coerced before StepperUpdate is built, so the raw value never reaches it. A
        // non-Number result throws ClassCastException.
        StateUpdates.update(stateScope, StepperUpdate((StepperValues.coerce(value, state) as Number).toFloat(), state, steps))
    }
}
