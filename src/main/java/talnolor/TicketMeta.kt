/*
 * Immutable ticket record with a fixed ticketSource of "zvp". equals is the generated one over the
 * nine constructor properties, while hashCode and toString are written by hand to include the
 * source as well.
 */
package talnolor

import java.time.Instant

data class TicketMeta(
    val ticketId: String,
    val name: String,
    val validityArea: String,
    val validFrom: Instant,
    val validUntil: Instant,
    val price: Price?,
    val ticketHolder: String?,
    val orderId: String?,
    val state: TicketState
) {
    val ticketSource: String get() = "zvp"

    // The ticket source is always "zvp" and takes part in hashCode and toString.
    override fun hashCode(): Int {
        // Starts from the hash of "zvp" and then folds in each property with a factor of 31,
        // counting null as 0. Because the seed is constant, equal tickets still get equal hashes.
        var result = "zvp".hashCode()
        result = result * 31 + ticketId.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + validityArea.hashCode()
        result = result * 31 + validFrom.hashCode()
        result = result * 31 + validUntil.hashCode()
        result = result * 31 + (price?.hashCode() ?: 0)
        result = result * 31 + (ticketHolder?.hashCode() ?: 0)
        result = result * 31 + (orderId?.hashCode() ?: 0)
        result = result * 31 + state.hashCode()
        return result
    }

    /**
     * Puts ticketSource first and then the constructor properties in their declared order.
     */
    override fun toString(): String =
        "TicketMeta(ticketSource=zvp, ticketId=$ticketId, name=$name, validityArea=$validityArea, validFrom=$validFrom" +
            ", validUntil=$validUntil, price=$price, ticketHolder=$ticketHolder, orderId=$orderId, state=$state)"
}
