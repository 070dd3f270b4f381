/*
 * Wraps a source as a function returning its current value on each call.
 */
package talnolor

private class SourceValueLambda(private val source: CurrentValueSource<Any?>) : () -> Any? {
    override fun invoke(): Any? {
        return source.currentValue()
    }
}
