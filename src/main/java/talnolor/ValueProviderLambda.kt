package talnolor

/**
 * Reads source.current() anew on every invocation.
 */
class ValueProviderLambda(private val source: ValueSource) : () -> Any? {

    override fun invoke(): Any? {
        return ValueProviders.create(source.current())
    }
}
