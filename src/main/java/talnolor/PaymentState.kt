/*
 * Closed set of payment outcomes: open a browser at an optional URL, email sent, or completed.
 */
package talnolor

sealed class PaymentState {
    data class OpenBrowser(val url: String? = null) : PaymentState()
    data object EmailSent : PaymentState()
    data object Completed : PaymentState()
}
