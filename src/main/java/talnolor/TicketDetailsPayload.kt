/*
 * Serializable ticket details payload that maps the JSON field Id to ticketId; equality, hashing
 * and toString use only that id, so two payloads with id 5 are equal.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.CiBoTicketDetails.Payload")
class TicketDetailsPayload(
    @SerialName("Id")
    val ticketId: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TicketDetailsPayload) return false
        return ticketId == other.ticketId
    }

    override fun hashCode(): Int = ticketId.hashCode()

    override fun toString(): String = "Payload(id=$ticketId)"
}
