package talnolor

import dagger.internal.InstanceFactory

/**
 * Reads source.currentValue() anew on every invocation.
 */
class ValueProviderLambda(private val source: CurrentValueSource<Any?>) : () -> Any? {

    override fun invoke(): Any? {
        return InstanceFactory.createNullable(source.currentValue())
    }
}
