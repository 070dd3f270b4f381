/*
 * Holds a pair of URL strings, one for success and one for cancel.
 */
package talnolor

data class CallbackUrls(
        val success: String,
        val cancel: String
)
