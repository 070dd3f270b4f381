/*
 * Indexes versioned entries from an ItemSource, loading them lazily on first access. findItem
 * binary-searches them with an EntryKeyComparison over uuid and the two keys.
 */
package talnolor

@Suppress("UNCHECKED_CAST")
class ItemIndex(
    source: ItemSource,
    dataVersion: DataVersion
) {
    @JvmField
    val lazyItems: LazyValue<*> = lazy(ItemSourceLambda(0, source))

    @JvmField
    val sortedItemsLazy: LazyValue<*> = lazy(ItemIndexLambda(this))

    val items: List<VersionedEntry>
        get() = lazyItems.getValue() as List<VersionedEntry>

    fun findItem(
        primaryKey: Int,
        secondaryKey: Int,
        uuid: String
    ): VersionedEntry? {
        val list = items
        val comparison = EntryKeyComparison(uuid, primaryKey, secondaryKey)
        // The list must already be ordered the way EntryKeyComparison compares; a negative index
        // gives null.
        val f = ListUtils.binarySearch(list, 0, list.size, comparison)
        return if (f >= 0) items.get(f) else null
    }
}
