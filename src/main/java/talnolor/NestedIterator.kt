/*
 * Depth-first iteration: an item that transform expands into a non-empty child iterator has its
 * children returned before the rest of its parent, while a stack holds suspended parents.
 */
package talnolor

/**
 * This iterator provides a nested iteration.
 * @param iterator the iterator over the initial list
 */
internal class NestedIterator<T : Any>(
    iterator: Iterator<T>,
    private val transform: (T) -> Iterator<T>?
) : Iterator<T> {

    private val stack: ArrayList<Iterator<T>> = ArrayList()
    private var current: Iterator<T> = iterator

    override fun hasNext(): Boolean =
        current.hasNext()

    override fun next(): T {
        val item = current.next()

        // Null or empty children are skipped, so current never switches to an exhausted iterator.
        transform(item)
            .takeIf { it?.hasNext() == true }
            ?.let {
                stack += current
                current = it
            }
            ?: run {
                // Pops exhausted levels so hasNext only checks current. For example, with root [a,
                // b] and a expanding to [c], the order is a, c, b.
                while (!current.hasNext() && stack.isNotEmpty()) {
                    current = stack.last()
                    stack.removeLast()
                }
            }

        return item
    }

}
