/*
 * Defines a serializable pair of string lists with a hand-written serializer. While decoding, the
 * serializer records in a bitmask which elements the input held. It passes that mask to the
 * secondary constructor, which puts an empty list in place of each absent element. Encoding leaves
 * out an empty list unless the format asks for defaults. The companion's fieldSerializers array
 * supplies each element's list serializer by index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

@kotlinx.serialization.Serializable(with = TariffFareEntity.TariffFareEntitySerializer::class)
data class TariffFareEntity(
    val id: List<String> = emptyList(),
    val outputName: List<String> = emptyList(),
) {
    // Used by the serializer: a cleared bit in seen means the element was absent
    constructor(seen: Int, id: List<String>?, outputName: List<String>?) : this(
        if ((seen and 1) == 0) emptyList() else id as List<String>,
        if ((seen and 2) == 0) emptyList() else outputName as List<String>,
    )

    companion object {
        // Index 0 serves id and index 1 serves outputName; childSerializers, deserialize and
        // serialize all read by these positions, so the order must match the descriptor.
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val fieldSerializers: Array<ValueSerializer<Any?>> = arrayOf(
            ListValueSerializer(StringValueSerializer) as ValueSerializer<Any?>,
            ListValueSerializer(StringValueSerializer) as ValueSerializer<Any?>,
        )

    }

    object TariffFareEntitySerializer : GeneratedValueSerializer<TariffFareEntity> {
        override val descriptor: StructureDescriptor =
            GeneratedStructureDescriptor("de.talnolor.model.TariffFareEntity", this, 2).apply {
                addElement("id", true)
                addElement("outputName", true)
            }

        override fun childSerializers(): Array<ValueSerializer<*>> {
            val c = fieldSerializers
            return arrayOf(c[0], c[1])
        }

        override fun deserialize(decoder: ValueDecoder): TariffFareEntity {
            val dec = decoder.beginStructure(descriptor)
            val c = fieldSerializers
            var seenBits = 0
            var outputNameSeenBit = 0
            var flag = true
            var id: List<String>? = null
            var outputName: List<String>? = null

            // In sequential mode both elements are read in order without index lookup, so both
            // bits are set at once: 3 is 1 or 2.
            if (dec.decodeSequentially()) {
                id = dec.decodeSerializableElement(descriptor, 0, c[0], null) as List<String>?
                outputName = dec.decodeSerializableElement(descriptor, 1, c[1], null) as List<String>?
                seenBits = seenBits or 3
            } else {
                while (flag) {
                    // Elements may come in any order or repeat, and -1 ends the loop; a repeated
                    // index passes the list decoded so far as the previous value.
                    when (val index = dec.decodeElementIndex(descriptor)) {
                        -1 -> flag = false
                        0 -> {
                            id = dec.decodeSerializableElement(descriptor, 0, c[0], id) as List<String>?
                            seenBits = seenBits or 1
                        }
                        1 -> {
                            outputName = dec.decodeSerializableElement(descriptor, 1, c[1], outputName) as List<String>?
                            outputNameSeenBit = outputNameSeenBit or 2
                        }
                        else -> throw UnexpectedElementException(index)
                    }
                }
            }
            // endStructure comes after the last element read and before the object is built.
            dec.endStructure(descriptor)

            // Example: input with only outputName gives mask 2, so id becomes an empty list; empty
            // input gives mask 0 and two empty lists.
            return TariffFareEntity(seenBits or outputNameSeenBit, id, outputName)
        }

        override fun serialize(encoder: ValueEncoder, value: TariffFareEntity) {
            val enc = encoder.beginStructure(descriptor)

            val empty = emptyList<String>()
            val c = fieldSerializers
            // A non-empty id is always written; an empty one only when shouldEncodeElementDefault
            // returns true.
            if (enc.shouldEncodeElementDefault(descriptor, 0) || value.id != empty) {
                enc.encodeSerializableElement(descriptor, 0, c[0], value.id)
            }
            if (enc.shouldEncodeElementDefault(descriptor, 1) || value.outputName != empty) {
                enc.encodeSerializableElement(descriptor, 1, c[1], value.outputName)
            }

            enc.endStructure(descriptor)
        }

        override fun typeParametersSerializers(): Array<ValueSerializer<*>> {
            // The type has no type parameters, so there are no parameter serializers.
            return SerializerDefaults.EMPTY_SERIALIZER_ARRAY
        }
    }
}
