package talnolor

import kotlinx.serialization.Serializable
import java.time.OffsetDateTime

/** The entitlement service's answer to an entitlement query. */
@Serializable
data class EntitlementResponseDto(val entitlements: List<EntitlementDto> = emptyList())

/** The static parts (barcode data) of the entitlements of one purchase event. */
@Serializable
data class StaticEntitlementResponseDto(val staticEntitlements: List<StaticEntitlementDto> = emptyList()) : CustomerBuyResponse

/** Which of the customer's entitlements to list: ids, validity window and the page. */
@Serializable
data class EntitlementsRequest(
    val entitlementIds: List<Long>? = null,
    val validFrom: String? = null,
    val validUntil: String? = null,
    val pagination: Pagination? = null,
)

/** A page of a sorted list: [offset] items skipped, at most [limit] returned. */
@Serializable
data class Pagination(val offset: Int, val limit: Int, val sortField: EntitlementSortField, val sortOrder: SortOrder)

@Suppress("EnumEntryName")
@Serializable
enum class EntitlementSortField { validityStart, validityEnd }

@Serializable
enum class SortOrder { ASCENDING, DESCENDING }

@Serializable
enum class EntitlementTypeDto { UIC_TICKET, MOTICS_TICKET, STANDARD_KA_TICKET, EASY_CONNECT_TICKET, UNKNOWN }

@Serializable
enum class EntitlementOriginDto { CIBO, EASY_CONNECT, DIRECT_PURCHASE, SUBSCRIPTION_CONTRACT }

enum class TicketType { UIC_TICKET, MOTICS_TICKET, STANDARD_KA_TICKET, EASY_CONNECT_TICKET, UNKNOWN }

enum class SourceType { CIBO, EASY_CONNECT, DIRECT_PURCHASE, SUBSCRIPTION_CONTRACT, UNKNOWN }

/** One entitlement (a purchased ticket) as the entitlement service sends it; times in ISO-8601. */
@Serializable
data class EntitlementDto(
    val entitlementId: Long,
    val validityStart: String,
    val validityEnd: String,
    val tariffProductInfo: String,
    val validityTimeInfo: String? = null,
    val validityShortInfo: String? = null,
    val validityLongInfo: String? = null,
    val userInfo: String? = null,
    val conditionInfo: String? = null,
    val price: Long? = null,
    val priceText: String = "",
    val displayText: String? = null,
    val referenceText: String? = null,
    val tariffInfoText: String? = null,
    val tariffInfoPage: String? = null,
    val transactionDate: String? = null,
    val suspended: Boolean = false,
    val orderRefId: String? = null,
    val deviceId: String? = null,
    val entitlementType: EntitlementTypeDto? = null,
    val origin: EntitlementOriginDto? = null,
    val pvOrgId: Int? = null,
    val abo: Boolean? = null,
    val kvpOrgId: Int? = null,
)

/** The barcode data of one entitlement, hex-encoded. */
@Serializable
data class StaticEntitlementDto(
    val entitlementId: Long,
    val entitlementNumber: Long? = null,
    val staticEntitlement: String? = null,
    val signedStaticEntitlement: String? = null,
    val signedStaticEntitlementWithSecurity: String? = null,
)

internal fun String.toInstant() = OffsetDateTime.parse(this).toInstant()

/** The value of a hex digit, or -1 for any other character. */
internal val Char.hexDigit: Int get() = Character.digit(this, 16)

/** The signed-in customer's id at the login (AuthLog.getCurrentAuthId), null without a login. */
fun interface CleanupIntervalSource {
    suspend operator fun invoke(ignoreExpired: Boolean): Long?
}

/** This device's id, which an entitlement in use names. */
fun interface GetDeviceIdUseCase {
    fun id(): String
}

/** Latest validity end first. */
class TicketMetaComparator : Comparator<TicketMeta> {
    override fun compare(a: TicketMeta, b: TicketMeta) = b.validUntil.compareTo(a.validUntil)
}
internal fun String.replaceLineBreaks(replacement: String) = replace(Regex("\\r?\\n"), replacement)
