/*
 * A closed set of price breakdown entries, so a when over PriceItem can be exhaustive.
 */
package talnolor

sealed class PriceItem {
    data class PriceDetailItem(
        val id: Long,
        val name: DetailName,
        val info: String?,
        val price: Price,
        val iconRes: Int,
        val hasSubDetails: Boolean
    ) : PriceItem()

    data class PriceSubDetailItem(
        val name: Int,
        val info: String?,
        val infoPrice: Price?,
        val amount: Int,
        val price: Price
    ) : PriceItem()

    data class TicketInfoItem(
        val headline: TicketHeadline,
        val entries: List<Pair<FormattedText, FormattedText>>
    ) : PriceItem()

    /**
     * The price may be null.
     */
    data class PriceTotalItem(val price: Price?) : PriceItem()
    /**
     * These three objects carry no data. Each is a singleton, so equality is identity.
     */
    object FooterItem : PriceItem()
    object SeparatorItem : PriceItem()
    object PlaceholderItem : PriceItem()
}
