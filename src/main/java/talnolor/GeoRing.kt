/*
 * Defines a ring around a coordinate, bounded by a maximum and a minimum distance, with a
 * hand-written kotlinx.serialization serializer in the plugin-generated shape. The descriptor
 * names the type and its three elements, cCrd, maxDist and minDist, of which only minDist is
 * optional. deserialize reads the elements either sequentially or by index into locals, records
 * which ones arrived in a bit mask, and then builds the object. serialize always writes the
 * coordinate and maxDist, and writes minDist only when it is non-zero or when the format asks for
 * defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = GeoRingSerializer::class)
class GeoRing {
    lateinit var coordinate: HciCoord
    var maxDist = 0
    var minDist = 0

}
object GeoRingSerializer : GeneratedSerializer<GeoRing> {
    override val descriptor: SerialDescriptor
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = arrayOfNulls<KSerializer<*>>(3)
        serializers[0] = HciCoord.serializer()
        serializers[1] = Int.serializer()
        serializers[2] = Int.serializer()
        return serializers.requireNoNulls()
    }

    override fun deserialize(decoder: Decoder): GeoRing {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var coordinate: HciCoord?
        var maxDist: Int
        var minDist: Int
        // bit mask of the elements that were read
        var seen: Int
        // A format that decodes sequentially delivers all three elements in order, so every bit is
        // set (7 = 1|2|4).
        if (composite.decodeSequentially()) {
            coordinate = composite.decodeSerializableElement(descriptor, 0, HciCoord.serializer(), null)
            maxDist = composite.decodeIntElement(descriptor, 1)
            minDist = composite.decodeIntElement(descriptor, 2)
            seen = 7
        } else {
            var running = true
            coordinate = null
            minDist = 0
            maxDist = 0
            seen = 0
            while (running) {
                val index = composite.decodeElementIndex(descriptor)
                // An index of -1 ends the loop. Indices 0, 1 and 2 set bits 1, 2 and 4, and any
                // other index is rejected.
                if (index != -1) {
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                throw UnknownFieldException(index)
                            }
                            minDist = composite.decodeIntElement(descriptor, 2)
                            seen = seen or 4
                        } else {
                            maxDist = composite.decodeIntElement(descriptor, 1)
                            seen = seen or 2
                        }
                    } else {
                        coordinate = composite.decodeSerializableElement(descriptor, 0, HciCoord.serializer(), coordinate)
                        seen = seen or 1
                    }
                } else {
                    running = false
                }
            }
        }
        composite.endStructure(descriptor)
        // Bits 1 and 2 (coordinate and maxDist) are required. E.g. seen = 5 means maxDist was
        // absent: 5 and 3 = 1, which is not 3, so a missing-field exception is thrown.
        if (3 != (seen and 3)) throwMissingFieldException(seen, 3, GeoRingSerializer.descriptor)
        val ring = GeoRing()
        ring.coordinate = coordinate!!
        ring.maxDist = maxDist
        // An absent minDist falls back to 0, matching its optional flag in the descriptor.
        ring.minDist = if ((seen and 4) == 0) 0 else minDist
        return ring
    }

    override fun serialize(encoder: Encoder, value: GeoRing) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(descriptor, 0, HciCoord.serializer(), value.coordinate)
        output.encodeIntElement(descriptor, 1, value.maxDist)
        val encodeDefault = output.shouldEncodeElementDefault(descriptor, 2)
        val minDist = value.minDist
        if (encodeDefault || minDist != 0) output.encodeIntElement(descriptor, 2, minDist)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * The descriptor is built once, when the object initializes, before any serializer call reads
     * it. The true flag on minDist lets decoders accept input without that element.
     */
    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIGeoRing", GeoRingSerializer, 3)
        serialDescriptor.addElement("cCrd", false)
        serialDescriptor.addElement("maxDist", false)
        serialDescriptor.addElement("minDist", true)
        descriptor = serialDescriptor
    }
}
