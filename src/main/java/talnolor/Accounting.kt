/*
 * Holds one accounting record: price, trips, price details and optional ticket info.
 */
package talnolor

data class Accounting(
    val id: Long,
    val price: Price,
    val trips: List<Period>,
    val distance: Double?,
    val priceDetails: List<PriceDetail>,
    val ticketInfo: TicketInfo?,
)
