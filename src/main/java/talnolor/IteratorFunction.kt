package talnolor

class IteratorFunction : (ElementSequence) -> Iterator<*> {
    /**
     * Each invocation asks the sequence for a new iterator.
     */
    override fun invoke(sequence: ElementSequence): Iterator<*> = sequence.iterator()
}
