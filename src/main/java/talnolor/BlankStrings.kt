/*
 * Maps null, empty or whitespace-only text to null; other text passes unchanged.
 */
package talnolor

object BlankStrings {
    fun nullIfBlank(text: String?): String? = text?.takeIf { it.isNotBlank() }
}
