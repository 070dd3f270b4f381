package talnolor

/**
 * As a data class, equality and hashing depend on url alone.
 */
@ExperimentalApi
data class UrlAnnotation(
    val url: String
)
