package talnolor

/** A journey filter a push subscription's connection request carries. */
data class PushJourneyFilter(
    val suffix: Int,
    val id: String,
    val priority: String,
    val query: String?,
    val extra: String?,
)
