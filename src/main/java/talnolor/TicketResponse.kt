/*
 * A serializable response wrapper whose optional Ticket, read from key "Ticket", defaults to null
 * when absent.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.TicketDetails.Response")
data class TicketResponse(
    @SerialName("Ticket")
    val ticket: Ticket? = null
)
