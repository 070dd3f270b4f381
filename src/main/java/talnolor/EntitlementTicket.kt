package talnolor

import androidx.annotation.DrawableRes
import java.time.Duration
import java.time.Instant

/**
 * A stored entitlement as a ticket to show (FlowMapper's shape; TicketComposablesKt's Ticket2 is
 * another class): its texts, validity, logos and the barcode's payload.
 */
data class EntitlementTicket(
    val id: String,
    val orderId: String,
    val providerIcon: MapResourceGivenDrawable?,
    val operatorIcon: MapResourceGivenDrawable?,
    val display_text: String,
    val providerName: String?,
    val validity: String?,
    val userInfo: String?,
    val conditionInfo: String?,
    val startDateTime: Instant,
    val endDateTime: Instant,
    val validityShortInfo: String?,
    val transactionDate: Instant?,
    val barcodeLifetime: Duration,
    val priceText: String,
    val entitlementType: TicketOrigin,
    val barcodePayload: BarcodeData,
) : ConfigMarker

/** A logo given by its drawable resource. */
data class MapResourceGivenDrawable(@DrawableRes val resId: Int)

/** Whose ticket it is: bound to the operator [Operator.orgId], or a generic one. */
sealed class TicketOrigin {
    data class Operator(val orgId: Int) : TicketOrigin()

    data object Generic : TicketOrigin()
}

/** What a ticket's barcode encodes. */
sealed class BarcodeData {
    /** The stored static entitlement's bytes as they are. */
    class Raw(val bytes: ByteArray) : BarcodeData()
}

/** Why an entitlement can't be shown. */
class MarketplaceAgreementsError(val code: Code) : Exception(code.name) {
    enum class Code { NotFound }
}

/** The backend's HTML line breaks as text line breaks. */
fun String.withLineBreaks() = replace(Regex("<br\\s*/?>"), "\n")
