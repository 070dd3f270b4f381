/*
 * Holds the client setup values and gives them value-based equality, hashing and text.
 */
package talnolor

import android.content.Context
import android.net.Uri

class BraintreeOptions(
    val context: Context,
    val returnUrlScheme: String?,
    val appLinkReturnUri: Uri?,
    val initialAuthString: String?,
) {
    /**
     * Both of these are always null, since they are initialized to null and never reassigned, yet
     * they still take part in equals, hashCode and toString.
     */
    val sessionId: String? = null
    val integrationType: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val that = other as? BraintreeOptions ?: return false
        // Compares the same six fields that hashCode mixes, which keeps equal options hashing
        // alike; a field added to one must be added to the other.
        return context == that.context
                && sessionId == that.sessionId
                && returnUrlScheme == that.returnUrlScheme
                && appLinkReturnUri == that.appLinkReturnUri
                && initialAuthString == that.initialAuthString
                && integrationType == that.integrationType
    }

    override fun hashCode(): Int {
        var result = context.hashCode()
        result = result * 31 + (sessionId?.hashCode() ?: 0)
        result = result * 31 + (returnUrlScheme?.hashCode() ?: 0)
        result = result * 31 + (appLinkReturnUri?.hashCode() ?: 0)
        result = result * 31 + (initialAuthString?.hashCode() ?: 0)
        // 961 also steps over the always-null client token provider
        result = result * 961 + (integrationType?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints clientTokenProvider as a fixed null that has no matching field.
     */
    override fun toString(): String =
        "BraintreeOptions(context=$context, sessionId=$sessionId, returnUrlScheme=$returnUrlScheme, " +
            "appLinkReturnUri=$appLinkReturnUri, initialAuthString=$initialAuthString, " +
            "clientTokenProvider=null, integrationType=$integrationType)"

}
