package talnolor

class IteratorFactoryIterable<T>(
    val iteratorFactory: DelegatingLambda2,
) : Iterable<Item<T>> {
    /**
     * Casting the target to an array throws ClassCastException when the target is not an array.
     */
    @Suppress("UNCHECKED_CAST")
    override fun iterator(): Iterator<Item<T>> =
        ItemIterator((iteratorFactory.target as Array<T>).iterator())
}
