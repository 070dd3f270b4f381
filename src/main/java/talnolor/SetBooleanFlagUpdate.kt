package talnolor

/**
 * Sets given value to the boolean flag.
 *
 * @param value a value to be set to the boolean flag.
 */
public class SetBooleanFlagUpdate(
    private val value: Boolean
) : (TalnolorRequestParams) -> TalnolorRequestParams {
    /**
     * copy returns new params and leaves prev unmodified.
     */
    override fun invoke(prev: TalnolorRequestParams): TalnolorRequestParams {
        return prev.copy(booleanFlag = value)
    }
}
