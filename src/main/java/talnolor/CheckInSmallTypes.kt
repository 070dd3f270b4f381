package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Small types of the check-in that their users only pass along or read one field of.
 */

/** The keys that accounting views are opened with. */
interface KeyRing {
    interface Key
}

/** An observed part of the accounting (its items or its totals). */
interface AccountingView

/** A raw packet received from a device: its bytes. */
class PacketPayload(val data: ByteArray)

/** A packet decoded: its two-byte opcode and its text body. */
data class DecodedPacket(val opcode: Short, val body: String)

/** A time window of a trip's price order (Pricing.PriceOrderWindow). */
@Serializable
@SerialName("net.belteria.cibo.http.models.PriceOrderWindow")
class PriceOrderWindow

/** The HCI common data of a check-in journey search. */
@Serializable
@SerialName("de.talnolor.hci.model.HCICommon")
class CheckInCommon

/** The bytes of the stops' beacon list (BeaconListLoader). */
fun interface BeaconDataSource {
    fun readBytes(): ByteArray
}

/** A beacon of the list without a sender, skipped. */
data class BeaconMessage(val globalId: String, val coord: GeoPoint) {
    override fun toString() = "Beacon without sender skipped: $globalId at $coord"
}
