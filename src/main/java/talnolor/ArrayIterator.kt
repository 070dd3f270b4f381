/*
 * Walks an ElementArray's elements from first to last, counting down how many are left to return.
 */
package talnolor

class ArrayIterator(private val array: ElementArray) : Iterator<Any?> {

    private var index: Int = array.count

    override fun hasNext(): Boolean {
        return index > 0
    }

    override fun next(): Any? {
        val source = array
        // remaining is the value before the decrement, so with count 3 the calls read positions 0,
        // 1, then 2.
        val remaining = index--
        val position = source.count - remaining
        return source.elements[position]
    }
}
