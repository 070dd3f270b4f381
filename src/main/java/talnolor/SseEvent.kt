package talnolor

/** A server-sent event; [toString] writes each field as prefixed lines, the comment with an empty prefix. */
data class SseEvent(
    val data: String? = null,
    val event: String? = null,
    val id: String? = null,
    val retry: Long? = null,
    val comment: String? = null
) {
    /**
     * Output order is fixed whichever fields are set: data, event, id, retry, comment.
     */
    override fun toString(): String =
        buildString {
            appendPrefixedLines("data", data)
            appendPrefixedLines("event", event)
            appendPrefixedLines("id", id)
            appendPrefixedLines("retry", retry)
            appendPrefixedLines("", comment)
        }
}
