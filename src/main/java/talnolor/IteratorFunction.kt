/*
 * A function object returning the iterator of any sequence given.
 */
package talnolor

class IteratorFunction : (Sequence<*>) -> Iterator<*> {
    override fun invoke(sequence: Sequence<*>): Iterator<*> = sequence.iterator()
}
