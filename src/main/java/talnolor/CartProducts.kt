package talnolor

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/** The product description of a tariff result (its path) is not JSON. */
class ProductParseException(cause: Throwable) : Exception(cause)

/** A product description that no cart product can be made of. */
class ProductConversionException(message: String) : Exception(message)

/** The JSON of the ticketing parts. */
object JsonHolder {
    val json = ProductJson(Json { ignoreUnknownKeys = true })
}

/**
 * Decodes product descriptions: text that is no JSON throws ProductParseException; JSON of another
 * structure throws IllegalArgumentException (kotlinx's SerializationException).
 */
class ProductJson(private val json: Json) {
    fun <T> decode(deserializer: DeserializationStrategy<T>, text: String): T {
        val element = try {
            json.parseToJsonElement(text)
        } catch (e: SerializationException) {
            throw ProductParseException(e)
        }
        return json.decodeFromJsonElement(deserializer, element)
    }
}

/** The product description in a tariff result's path: the product to put into the cart. */
@Serializable
class ProductPayload(
    val externalProduct: String,
    val productAuthorization: String? = null,
    val data: String? = null,
    val price: Long? = null,
    val currency: String? = null,
    val orderId: String? = null,
)

/** A product for the library's cart; the price is in the smallest unit of [priceCurrency]. */
class CartProduct(
    val resolvedExternalProduct: String,
    val productAuthorization: String?,
    val data: String?,
    val priceValue: Long?,
    val priceCurrency: String?,
    val orderId: String?,
)

object ProductMapper {
    /** Throws ProductConversionException for a product without an id. */
    fun toCartProduct(payload: ProductPayload): CartProduct {
        if (payload.externalProduct.isBlank()) throw ProductConversionException("product without id")
        return CartProduct(payload.externalProduct, payload.productAuthorization, payload.data, payload.price, payload.currency, payload.orderId)
    }
}

class Price(val value: Long, val currency: String) {
    /** An amount in euros, kept in cents. */
    constructor(amount: java.math.BigDecimal) : this(amount.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact(), "EUR")

    /** The amount in the currency's units (the value is in cents). */
    val amount: java.math.BigDecimal get() = java.math.BigDecimal.valueOf(value, 2)
}

/** The name of a price list's detail row ([PriceItem.PriceDetailItem]). */
typealias DetailName = FormattedText

/** The headline of a price list's ticket information ([PriceItem.TicketInfoItem]). */
typealias TicketHeadline = FormattedText

enum class ProductType { STANDARD }

/** A product as the CART intent hands it to the library's cart. */
class MobilityProduct(
    val externalProduct: String,
    val productAuthorization: String?,
    val data: String?,
    val price: Price?,
    val orderId: String?,
    val type: ProductType,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(externalProduct)
        parcel.writeString(productAuthorization)
        parcel.writeString(data)
        parcel.writeValue(price?.value)
        parcel.writeString(price?.currency)
        parcel.writeString(orderId)
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MobilityProduct> {
        override fun createFromParcel(parcel: Parcel): MobilityProduct {
            val product = parcel.readString()!!
            val authorization = parcel.readString()
            val data = parcel.readString()
            val value = parcel.readValue(Long::class.java.classLoader) as Long?
            val currency = parcel.readString()
            return MobilityProduct(product, authorization, data, value?.let { Price(it, currency!!) }, parcel.readString(), ProductType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<MobilityProduct?> = arrayOfNulls(size)
    }
}
