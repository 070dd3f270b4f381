/*
 * Reads the element at index p1, which throws when out of range, but always returns null.
 */
package talnolor

class ListIndexLookup(val owner: IndexedItemSource, val items: ArrayList<Any?>) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        items[(p1 as Number).toInt()]
        owner.javaClass
        return null
    }
}
