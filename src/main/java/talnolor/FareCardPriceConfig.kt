/*
 * Holds the price text parts, the message icon and optional secondary button setups for a fare
 * card; every field has a default, and the variant defaults to INFO.
 */
package talnolor

data class FareCardPriceConfig(
    val prefix: String? = null,
    val price: String? = null,
    val suffix: String? = null,
    val messageIcon: Icon? = null,
    val messageIconVariant: MessageIconVariant = MessageIconVariant.INFO,
    val buttonSecondaryConfig: ButtonConfig? = null,
    val firstSecondaryButtonConfig: ButtonConfig? = null,
    val secondSecondaryButtonConfig: ButtonConfig? = null,
)
