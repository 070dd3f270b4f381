package talnolor

/**
 * An item of a list that is loaded in parts (ListItemDiff): an [Entry] told apart by its [Entry.id],
 * the list's [Start] and [End], or a [Placeholder] for an entry that is still loading.
 */
sealed class PagedListItem {
    data class Entry(val id: String, val content: Any?) : PagedListItem()

    object Start : PagedListItem()

    object End : PagedListItem()

    data class Placeholder(val position: Int) : PagedListItem()
}
