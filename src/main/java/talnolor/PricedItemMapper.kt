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
        val bs: ByteArray
        try {
            // Malformed Base64 is rethrown as DecodingException, so callers handle one checked
            // type.
            bs = Base64Codec.decode(Base64Codec.DEFAULT, encoded)
        } catch (illegalArgumentException: IllegalArgumentException) {
            throw DecodingException(illegalArgumentException)
        }
        val s = ByteStrings.decodeToString(bs)
        val d = raw.description
        val g = raw.note
        val b = raw.title
        val c = raw.subtitle
        return PricedItem(id, b, c, d, decimal, g, s)
    }
}
