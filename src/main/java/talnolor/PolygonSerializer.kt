/*
 * Encodes a Polygon as nothing more than the list of its coordinate points. It reuses one GeoPoint
 * list serializer in both directions, so the stored form is a plain point list.
 */
package talnolor

import net.belteria.common.geo.Polygon
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PolygonSerializer : KSerializer<Polygon> {

    private val listSerializer = ListSerializer(GeoPoint.serializer())

    /**
     * The descriptor carries the Polygon type name, while the actual reading and writing go
     * through the list serializer.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "net.belteria.common.geo.Polygon"
    ) { listSerializer.descriptor }

    override fun deserialize(decoder: Decoder): Polygon {
        // An empty list decodes to a Polygon with no points, since no size check is made here.
        val coords = listSerializer.deserialize(decoder)
        return Polygon(coords)
    }

    override fun serialize(encoder: Encoder, value: Polygon) {
        listSerializer.serialize(encoder, value.coords)
    }
}
