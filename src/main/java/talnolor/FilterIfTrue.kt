/*
 * Combining function that returns the item when the flag is true, and null when the flag is false
 * or null.
 */
package talnolor

class FilterIfTrue : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val item = p1 as FilteredItem?
        return when (p2 as Boolean?) {
            true -> item
            else -> null
        }
    }
}
