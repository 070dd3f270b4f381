package talnolor

import java.math.BigDecimal
import kotlin.io.encoding.Base64
import kotlinx.serialization.Serializable

/** A priced item as the backend sends it: the price in cents, its data Base64-encoded. */
@Serializable
data class PricedItemDto(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val priceInCents: Int?,
    val note: String?,
    val encodedData: String,
)

/** A priced item ([PricedItemMapper]): the price in the currency's units, its data decoded. */
data class PricedItem(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val price: BigDecimal?,
    val note: String?,
    val data: String,
)

/** Data that can't be decoded. */
class DecodingException(cause: Throwable) : Exception(cause)

/** The standard Base64 (kotlin.io.encoding) under the name the mapper uses. */
object Base64Codec {
    val DEFAULT: Base64 = Base64.Default

    fun decode(codec: Base64, source: String): ByteArray = codec.decode(source)
}

object ByteStrings {
    fun decodeToString(bytes: ByteArray): String = bytes.decodeToString()
}
