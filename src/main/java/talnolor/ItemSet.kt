/*
 * Flattens formats into one private list. A single format is added as it is, a concatenated format
 * adds each of its parts, and any other format kind adds nothing.
 */
package talnolor

class ItemSet<T> {

    private val items = ArrayList<Format<in T>>()

    fun addItem(format: Format<in T>) {
        items.apply {
            when (format) {
                is SingleFormat<*> -> add(format)
                is ConcatenatedFormatStructure<*> -> for (f in format.formats) {
                    add(f as SingleFormat<T>)
                }
            }
        }
    }
}
