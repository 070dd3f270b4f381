package talnolor

/** Items of the app's view-type lists. */
object ListItems {
    /** A list entry shown with the row layout of [viewType]. */
    abstract class Item(val viewType: Int)
}
