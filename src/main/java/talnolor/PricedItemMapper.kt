/*
 * Converts a PricedItemDto into a PricedItem, turning the cent price into a BigDecimal and
 * Base64-decoding encodedData into a string.
 */
package talnolor

import java.math.BigDecimal

object PricedItemMapper {
    @JvmStatic
    @Throws(
        DecodingException::class
    )
    fun toPricedItem(
        raw: PricedItemDto
    ): PricedItem {
        val id = raw.id
        val price = raw.priceInCents
        // The price is given in cents
        val decimal = if (price != null) BigDecimal(price.toLong()).scaleByPowerOfTen(-2) else null
        val encoded = raw.encodedData
        val decodedBytes: ByteArray
        // Malformed Base64 surfaces as a DecodingException wrapping the IllegalArgumentException;
        // the text fields are copied without checks.
        try {
            decodedBytes = Base64Codec.decode(Base64Codec.DEFAULT, encoded)
        } catch (illegalArgumentException: IllegalArgumentException) {
            throw DecodingException(illegalArgumentException)
        }
        val data = ByteStrings.decodeToString(decodedBytes)
        val description = raw.description
        val note = raw.note
        val title = raw.title
        val subtitle = raw.subtitle
        return PricedItem(id, title, subtitle, description, decimal, note, data)
    }
}
