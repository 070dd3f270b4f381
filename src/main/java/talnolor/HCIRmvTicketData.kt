/*
 * Holds five optional ticket fields, each registered with PropertyVersionBinder against the same
 * three strings, together with a hand-written kotlinx serializer. Decoding reads the elements
 * either in one sequential pass or through an index loop and records in a bit mask which ones
 * appeared. It then builds the object through the seenMask constructor, assigns the fields, and
 * only afterwards performs the same five binds the no-argument constructor does. Encoding writes a
 * field only when it is non-null or the format asks for default values, so absent and null fields
 * both decode back to null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

class HCIRmvTicketData {
    /**
     * Every field starts as null, and the serializer treats null as the default value to omit.
     */
    var destZone: Int? = null
    var sortKey: Int? = null
    var startZone: Int? = null
    var validityBeginDate: String? = null
    var viaZone: Int? = null

    constructor() {
        // The same five calls are repeated at the end of deserialize because the seenMask
        // constructor skips them, so a new property needs a bind in both places.
        PropertyVersionBinder.bind(this::destZone, "RMV.10", "RMV.11", "RMV.12")
        PropertyVersionBinder.bind(this::sortKey, "RMV.10", "RMV.11", "RMV.12")
        PropertyVersionBinder.bind(this::startZone, "RMV.10", "RMV.11", "RMV.12")
        PropertyVersionBinder.bind(this::validityBeginDate, "RMV.10", "RMV.11", "RMV.12")
        PropertyVersionBinder.bind(this::viaZone, "RMV.10", "RMV.11", "RMV.12")
    }

    // Used by the serializer, which binds the properties after filling them in
    constructor(seenMask: Int)

    object Serializer : GeneratedSerializer<HCIRmvTicketData> {
        // Element order fixes the indices 0 to 4 used in deserialize, serialize and
        // childSerializers; every element is marked optional, so none is ever reported as missing.
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIRmvTicketData", Serializer, 5).apply {
            addElement("destZone", true)
            addElement("sortKey", true)
            addElement("startZone", true)
            addElement("validityBeginDate", true)
            addElement("viaZone", true)
        }

        override fun deserialize(decoder: Decoder): HCIRmvTicketData {
            val desc: SerialDescriptor = descriptor
            val composite: CompositeDecoder = decoder.beginStructure(desc)
            val intSerializer = Int.serializer()

            var destZone: Int? = null
            var sortKey: Int? = null
            var startZone: Int? = null
            var validityBeginDate: String? = null
            var viaZone: Int? = null

            // Bit n is set once element n has been read
            var seenMask: Int
            // In sequential mode the format supplies every element in order, so each is read once
            // with no previous value and the mask is set to 31, meaning all five bits are set.
            if (composite.decodeSequentially()) {
                destZone = composite.decodeNullableSerializableElement(desc, 0, intSerializer, null)
                sortKey = composite.decodeNullableSerializableElement(desc, 1, intSerializer, null)
                startZone = composite.decodeNullableSerializableElement(desc, 2, intSerializer, null)
                validityBeginDate = composite.decodeNullableSerializableElement(desc, 3, String.serializer(), null)
                viaZone = composite.decodeNullableSerializableElement(desc, 4, intSerializer, null)
                seenMask = 31
            } else {
                var flag: Boolean = true
                seenMask = 0
                while (flag) {
                    // -1 means the structure has ended, and any index above 4 is rejected below.
                    val index = composite.decodeElementIndex(desc)
                    when (index) {
                        -1 -> flag = false
                        0 -> {
                            // A repeated key is read again, with the earlier value passed in as
                            // the previous one.
                            destZone = composite.decodeNullableSerializableElement(desc, 0, intSerializer, destZone)
                            seenMask = seenMask or 1
                        }
                        1 -> {
                            sortKey = composite.decodeNullableSerializableElement(desc, 1, intSerializer, sortKey)
                            seenMask = seenMask or 2
                        }
                        2 -> {
                            startZone = composite.decodeNullableSerializableElement(desc, 2, intSerializer, startZone)
                            seenMask = seenMask or 4
                        }
                        3 -> {
                            validityBeginDate = composite.decodeNullableSerializableElement(desc, 3, String.serializer(), validityBeginDate)
                            seenMask = seenMask or 8
                        }
                        4 -> {
                            viaZone = composite.decodeNullableSerializableElement(desc, 4, intSerializer, viaZone)
                            seenMask = seenMask or 16
                        }
                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
            }
            composite.endStructure(desc)
            // The seenMask constructor performs no binds, so the fields are assigned first and
            // bound afterwards.
            val ticketData = HCIRmvTicketData(0)
            // Example: if only sortKey and viaZone arrived, the mask is 2 or 16 = 18, so destZone,
            // startZone and validityBeginDate are set to null.
            ticketData.destZone = if ((seenMask and 1) == 0) null else destZone
            ticketData.sortKey = if ((seenMask and 2) == 0) null else sortKey
            ticketData.startZone = if ((seenMask and 4) == 0) null else startZone
            ticketData.validityBeginDate = if ((seenMask and 8) == 0) null else validityBeginDate
            ticketData.viaZone = if ((seenMask and 16) == 0) null else viaZone
            // The binds run on the fully filled object, with the same strings as the no-argument
            // constructor.
            PropertyVersionBinder.bind(ticketData::destZone, "RMV.10", "RMV.11", "RMV.12")
            PropertyVersionBinder.bind(ticketData::sortKey, "RMV.10", "RMV.11", "RMV.12")
            PropertyVersionBinder.bind(ticketData::startZone, "RMV.10", "RMV.11", "RMV.12")
            PropertyVersionBinder.bind(ticketData::validityBeginDate, "RMV.10", "RMV.11", "RMV.12")
            PropertyVersionBinder.bind(ticketData::viaZone, "RMV.10", "RMV.11", "RMV.12")
            return ticketData
        }

        override fun serialize(encoder: Encoder, value: HCIRmvTicketData) {
            val desc: SerialDescriptor = descriptor
            val composite: CompositeEncoder = encoder.beginStructure(desc)

            // A null field is skipped unless the format forces defaults, and a non-null field is
            // always written.
            if (composite.shouldEncodeElementDefault(desc, 0) || value.destZone != null) {
                composite.encodeNullableSerializableElement(desc, 0, Int.serializer(), value.destZone)
            }
            if (composite.shouldEncodeElementDefault(desc, 1) || value.sortKey != null) {
                composite.encodeNullableSerializableElement(desc, 1, Int.serializer(), value.sortKey)
            }
            if (composite.shouldEncodeElementDefault(desc, 2) || value.startZone != null) {
                composite.encodeNullableSerializableElement(desc, 2, Int.serializer(), value.startZone)
            }
            if (composite.shouldEncodeElementDefault(desc, 3) || value.validityBeginDate != null) {
                composite.encodeNullableSerializableElement(desc, 3, String.serializer(), value.validityBeginDate)
            }
            if (composite.shouldEncodeElementDefault(desc, 4) || value.viaZone != null) {
                composite.encodeNullableSerializableElement(desc, 4, Int.serializer(), value.viaZone)
            }
            composite.endStructure(desc)
        }

        // Order and nullability match the descriptor's elements: nullable ints everywhere except a
        // nullable string at index 3.
        override fun childSerializers(): Array<KSerializer<*>> {
            val intSerializer = Int.serializer()
            return arrayOf(intSerializer.nullable, intSerializer.nullable, intSerializer.nullable, String.serializer().nullable, intSerializer.nullable)
        }

        // The class has no type parameters.
        override fun typeParametersSerializers(): Array<KSerializer<*>> = KernelErrors.EMPTY_DESCRIPTORS
    }

    companion object {
        /**
         * Always returns the single Serializer object.
         */
        fun serializer(): KSerializer<HCIRmvTicketData> = Serializer
    }
}
