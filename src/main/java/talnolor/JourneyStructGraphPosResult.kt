/*
 * Holds a service result with three optional fields and reads and writes it through a hand-written
 * kotlinx.serialization serializer. The descriptor built in the serializer's init lists common,
 * jnyL and techMsgL as optional elements at indices 0 to 2, and fieldSerializers and
 * childSerializers follow the same indices. Decoding records each element seen in a bitmask and
 * builds the object afterwards, so fields missing from the input keep null or an empty list.
 * Encoding writes a field only when it differs from that default or the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlin.reflect.KProperty
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
@Serializable(with = JourneyStructGraphPosResult.JourneyStructGraphPosResultSerializer::class)
class JourneyStructGraphPosResult() : HciServiceResult() {
    companion object {
        private val propertyRefs: Array<KProperty<*>> = arrayOf(
            JourneyStructGraphPosResult::common,
            JourneyStructGraphPosResult::jnyL,
        )

        /**
         * Indexed like the descriptor elements. Slot 0 is null because common uses the nullable
         * CommonData serializer directly.
         */
        @Suppress("UNCHECKED_CAST")
        private val fieldSerializers: Array<KSerializer<Any?>?> = arrayOf(
            null,
            ListSerializer(HciJourney.serializer()) as KSerializer<Any?>,
            ListSerializer(String.serializer()) as KSerializer<Any?>,
        )
    }

    /**
     * Stays null both when the input lacks the element and when it holds an explicit null.
     */
    var common: CommonData? = null
    var jnyL: List<HciJourney> = emptyList<HciJourney>()
    var techMsgL: List<String> = emptyList<String>()

    /**
     * Runs on every instance, including the one deserialize creates before it assigns the decoded
     * fields.
     */
    init {
        ServiceResultLinks.linkCommon(
            this::common,
            "SMARTVMS.1",
            "SMARTVMS.2",
            "SMARTVMS.3",
            "SMARTVMS.4",
        )
        ServiceResultLinks.linkJourneys(
            this::jnyL,
            emptyList(),
            "SMARTVMS.1",
            "SMARTVMS.2",
            "SMARTVMS.3",
            "SMARTVMS.4",
        )
    }

    object JourneyStructGraphPosResultSerializer : GeneratedSerializer<JourneyStructGraphPosResult> {
        override val descriptor: SerialDescriptor
        /**
         * Order must match the descriptor indices; slot 0 wraps CommonData as nullable since
         * fieldSerializers leaves that slot empty.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf<KSerializer<*>>(
                CommonData.serializer().nullable,
                fieldSerializers[1]!!,
                fieldSerializers[2]!!,
            )
        }

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): JourneyStructGraphPosResult {
            val compositeDecoder = decoder.beginStructure(descriptor)
            var common: CommonData?
            var bitMask: Int
            val journeys: List<HciJourney>?
            var techMessages: List<String>?
            if (compositeDecoder.decodeSequentially()) {
                // In sequential mode the format delivers every element in index order, so all
                // three bits are set: 1 or 2 or 4 gives 7.
                common = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, CommonData.serializer(), null)
                journeys = compositeDecoder.decodeSerializableElement(descriptor, 1, fieldSerializers[1]!!, null) as List<HciJourney>?
                techMessages = compositeDecoder.decodeSerializableElement(descriptor, 2, fieldSerializers[2]!!, null) as List<String>?
                bitMask = 7
            } else {
                var running = true
                bitMask = 0
                common = null
                var decodedJourneys: List<HciJourney>? = null
                techMessages = null
                while (running) {
                    // Indices follow the descriptor; -1 is CompositeDecoder.DECODE_DONE and ends
                    // the loop, any other unknown index throws.
                    val decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)
                    when (decodeElementIndex) {
                        -1 -> running = false
                        0 -> {
                            // The previous value is handed back in as the old value when the same
                            // key appears again.
                            common = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, CommonData.serializer(), common)
                            bitMask = 1 or bitMask
                        }

                        1 -> {
                            decodedJourneys = compositeDecoder.decodeSerializableElement(descriptor, 1, fieldSerializers[1]!!, decodedJourneys) as List<HciJourney>?
                            bitMask = 2 or bitMask
                        }

                        2 -> {
                            techMessages = compositeDecoder.decodeSerializableElement(descriptor, 2, fieldSerializers[2]!!, techMessages) as List<String>?
                            bitMask = 4 or bitMask
                        }

                        else -> throw UnknownFieldException(decodeElementIndex)
                    }
                }
                // Assigned here because journeys is a val that both branches set exactly once.
                journeys = decodedJourneys
            }
            compositeDecoder.endStructure(descriptor)
            val journeyStructGraphPosResult = JourneyStructGraphPosResult()
            // Example: input holding only jnyL leaves bitMask at 2, so common becomes null, jnyL
            // takes the decoded list and techMsgL the empty default.
            journeyStructGraphPosResult.common = if ((bitMask and 1) == 0) null else common
            // Bit 2 is set only after the journeys were decoded, in the loop or in sequential mode.
            journeyStructGraphPosResult.jnyL = if ((bitMask and 2) == 0) emptyList<HciJourney>() else journeys!!
            journeyStructGraphPosResult.techMsgL = if ((bitMask and 4) == 0) emptyList<String>() else techMessages!!
            return journeyStructGraphPosResult
        }

        override fun serialize(
            encoder: Encoder,
            value: JourneyStructGraphPosResult,
        ) {
            val compositeEncoder = encoder.beginStructure(descriptor)
            // shouldEncodeElementDefault lets the format force defaults such as a null common into
            // the output; otherwise only a non-null common is written.
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) ||
                value.common != null
            ) {
                compositeEncoder.encodeNullableSerializableElement(
                    descriptor,
                    0,
                    CommonData.serializer(),
                    value.common,
                )
            }
            // The comparison is structural, so any empty list counts as the default and is left
            // out unless defaults are forced.
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.jnyL != emptyList<HciJourney>()) {
                compositeEncoder.encodeSerializableElement(
                    descriptor,
                    1,
                    fieldSerializers[1]!!,
                    value.jnyL,
                )
            }
            if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.techMsgL != emptyList<String>()) {
                compositeEncoder.encodeSerializableElement(
                    descriptor,
                    2,
                    fieldSerializers[2]!!,
                    value.techMsgL,
                )
            }
            compositeEncoder.endStructure(descriptor)
        }

        /**
         * No type parameters, so there are no serializers to report.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return emptyArray()
        }

        init {
            // The serial name and the element count of 3 fix the shape the format sees; the
            // element names are the keys matched in the input.
            val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
                "de.talnolor.hci.model.HCIServiceResult_JourneyStructGraphPos",
                this,
                3,
            )
            // The true flag marks each element optional, so decoding does not fail when it is
            // absent.
            pluginGeneratedSerialDescriptor.addElement("common", true)
            pluginGeneratedSerialDescriptor.addElement("jnyL", true)
            pluginGeneratedSerialDescriptor.addElement("techMsgL", true)
            descriptor = pluginGeneratedSerialDescriptor
        }
    }
}
