/*
 * Converts a GeoPoint to and from a list of two doubles, x first and y second. The descriptor is a
 * class descriptor built by Coordinate2dBuilder under a fixed serial name, but both directions go
 * through one shared list-of-Double serializer.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object Coordinate2dSerializer : KSerializer<GeoPoint> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
            serialName = "net.belteria.common.geo.Coordinate2d",
            builderAction = Coordinate2dBuilder(),
        )

    private val listSerializer = ListSerializer(Double.serializer())

    override fun deserialize(decoder: Decoder): GeoPoint {
        // Only indexes 0 and 1 are read: a shorter list throws IndexOutOfBoundsException and extra
        // entries are ignored.
        val list = listSerializer.deserialize(decoder) as List<*>
        return GeoPoint(
            x = (list[0] as Number).toDouble(),
            y = (list[1] as Number).toDouble(),
        )
    }

    override fun serialize(encoder: Encoder, value: GeoPoint) {
        // The order must match deserialize, with x at index 0 and y at index 1.
        val list = listOf(value.x, value.y)
        listSerializer.serialize(encoder, list)
    }
}
