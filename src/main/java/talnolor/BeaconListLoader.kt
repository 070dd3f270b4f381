/*
 * Decodes a binary beacon list from the data source into sorted Beacon objects. The data holds an
 * int count, then per record two length-prefixed strings, two shorts and two ints scaled to
 * coordinates. Records without a sender id are logged and dropped; empty input yields an empty
 * list.
 */
package talnolor

import java.util.Locale
import net.belteria.tracking.beacons.Beacon

class BeaconListLoader(private val source: BeaconDataSource) : () -> List<Beacon> {
    override fun invoke(): List<Beacon> {
        val data: ByteArray = source.readBytes()
        if (data.isEmpty()) {
            return emptyList<Beacon>()
        }

        val reader = BinaryReader(data)
        val count = reader.readInt()
        val beacons: MutableList<Beacon> = ArrayList<Beacon>(count)
        for (i in 0..<count) {
            val senderId: String = reader.readPrefixedString()
            val globalId: String = reader.readPrefixedString()
            val accuracy = reader.readShort()
            val power = reader.readShort()
            // Coordinates are stored as integers in hundredths; e.g. 5234 reads as 52.34.
            val lat = reader.readInt() / 100.0
            val lon = reader.readInt() / 100.0
            val coord = GeoPoint(lat, lon)

            // A record with an empty sender id is still read in full, which keeps the reader
            // aligned for the next record, but it is logged instead of kept.
            val beacon = if (senderId.isEmpty()) {
                MessageLog.error("Beacon", BeaconMessage(globalId, coord))
                null
            } else {
                // The part before the slash becomes the first Beacon argument. The part after it
                // is split on colons: the first segment is uppercased, and the next two are parsed
                // as hex, falling back to 0, e.g. "1F" gives 31.
                val senderParts = senderId.split("/")
                val mac = senderParts[1].split(":")
                val interval = mac[1].toIntOrNull(16) ?: 0
                val offset = mac[2].toIntOrNull(16) ?: 0
                Beacon(
                    senderParts[0],
                    mac[0].uppercase(Locale.ROOT),
                    interval,
                    offset,
                    globalId,
                    accuracy,
                    power,
                    coord
                )
            }
            beacon?.let { beacons.add(it) }
        }
        // Sorting uses Beacon's natural ordering.
        beacons.sort()
        return beacons
    }
}
