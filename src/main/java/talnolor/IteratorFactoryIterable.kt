/*
 * Iterates the array in a DelegatingLambda2's target as index-value pairs; iterator() throws if
 * target is not an object array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package talnolor

import kotlin.collections.IndexingIterator

class IteratorFactoryIterable<T>(
    val iteratorFactory: DelegatingLambda2,
) : Iterable<kotlin.collections.IndexedValue<T>> {
    @Suppress("UNCHECKED_CAST")
    override fun iterator(): Iterator<kotlin.collections.IndexedValue<T>> =
        IndexingIterator((iteratorFactory.target as Array<T>).iterator())
}
