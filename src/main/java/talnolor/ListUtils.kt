package talnolor

object ListUtils {
    /** The element at [index], or null when the list or index is null or the index is out of range. */
    fun getOrNull(list: List<*>?, index: Int?): Any? = if (list == null || index == null) null else list.getOrNull(index)
}
