/*
 * Ignores the list it receives and always returns the FixedResult it was built with.
 */
package talnolor

class ConstantListFunction(private val value: FixedResult) : Function1<List<*>, FixedResult> {

    override fun invoke(list: List<*>): FixedResult {
        return value
    }
}
