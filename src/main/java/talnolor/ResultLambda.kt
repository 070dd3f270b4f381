/*
 * Zero-argument function that returns source.provide() on each call.
 */
package talnolor

class ResultLambda(val source: ResultSource) : () -> Any? {

    override fun invoke() = source.provide()
}
