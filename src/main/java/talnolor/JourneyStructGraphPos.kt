/*
 * Holds a request's optional structured-graph input, journey filter list, interval size and step,
 * and train position mode, and converts it to and from a kotlinx.serialization structure by hand.
 * Both the public constructor and the deserializer pass a property wrapper for each of the five
 * fields to Registry under the keys SMARTVMS.1 to SMARTVMS.4. The filter list and mode are
 * registered with their default values. The secondary constructor skips registration, so the
 * serializer builds with it, fills the fields, and registers afterwards. Serialization omits
 * fields equal to their defaults unless the format asks for defaults, and deserialization restores
 * those same defaults from a bit mask.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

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

class JourneyStructGraphPos : HciServiceRequest {

    /**
     * Null by default, and left out of the output while null.
     */
    var input : StructGraphInputReference? = null

    /**
     * Defaults to an empty list, which serialize treats as a default and does not write.
     */
    var jnyFltrL : List<JourneyFilter> = listOf()

    /**
     * Null means the value is not sent; serialize writes each of these only when it is non-null.
     */
    var intervalSize: Int? = null
    var intervalStep: Int? = null

    /**
     * CALC_ONLY is the default here, in the registry value and in the deserializer fallback, so a
     * changed default must be changed in all three places.
     */
    var trainPosMode : TrainPosMode = TrainPosMode.CALC_ONLY

    /**
     * Registers the five properties in field order, each under the same four keys.
     */
    constructor() : super() {
        Registry.register(
            InputReferenceProperty(this), "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3",
            "SMARTVMS.4")
        Registry.registerWithValue(
            JnyFltrLProperty(this), listOf<Any>(), "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3",
            "SMARTVMS.4")
        Registry.register(IntervalSizeProperty(this), "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3",
            "SMARTVMS.4")
        Registry.register(IntervalStepProperty(this), "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3",
            "SMARTVMS.4")
        Registry.registerWithValue(
            TrainPosModeProperty(this), TrainPosMode.CALC_ONLY, "SMARTVMS.1", "SMARTVMS.2",
            "SMARTVMS.3", "SMARTVMS.4")
    }

    // Used by the serializer, which registers the properties itself after filling the fields.
    constructor(seenFields: Int) : super(0)

    companion object {
        // Pairs each field name with a getter signature string, in the same order as descriptor
        // indices 0 to 4.
        @JvmField val properties = arrayOf(PropertyReferences.create(JourneyStructGraphPos::class.java, "input", "getInput()Lde/talnolor" + "/hci/model/HCIStructGraphInputReference;", 0), PropertyReferences.create(JourneyStructGraphPos::class.java, "jnyFltrL", "getJnyFltrL()Ljava/util/List;", 0), PropertyReferences.create(JourneyStructGraphPos::class.java, "intervalSize", "getIntervalSize()I", 0), PropertyReferences.create(JourneyStructGraphPos::class.java, "intervalStep", "getIntervalStep()I", 0), PropertyReferences.create(JourneyStructGraphPos::class.java, "trainPosMode", "getTrainPosMode()Lde/talnolor/hci/model/HCIJourneyTrainPosMode;", 0))
        // Indexed by element index. Null entries are for elements whose serializer is built
        // inline, and entries 1 and 4 are read with !!, so they must stay non-null.
        @JvmField val serializers = arrayOf<KSerializer<*>?>(
            null,
            ListSerializer(JourneyFilter.Serializer),
            null,
            null,
            TrainPosMode.serializer())
        fun serializer() : KSerializer<JourneyStructGraphPos> { return JourneyStructGraphPos.JourneyStructGraphPosSerializer
        }
    }
    @OptIn(InternalSerializationApi::class)
    object JourneyStructGraphPosSerializer : GeneratedSerializer<JourneyStructGraphPos> {
        /**
         * Declares five elements, all marked optional, so any of them may be missing from the
         * input. Their indices must match the bits used in deserialize.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIServiceRequest_JourneyStructGraphPos", this, 5).apply { addElement("input", true) ; addElement("jnyFltrL", true) ; addElement("intervalSize", true) ; addElement("intervalStep", true) ; addElement("trainPosMode", true) }
        /**
         * The order matches the descriptor. The input and both Ints are wrapped as nullable
         * because their fields may be null.
         */
        override fun childSerializers(): Array<KSerializer<*>> { return arrayOf(StructGraphInputReference.Serializer.nullable,
            JourneyStructGraphPos.serializers[1]!!, Int.serializer().nullable, Int.serializer().nullable,
            JourneyStructGraphPos.serializers[4]!!) }
        override fun deserialize(decoder: Decoder): JourneyStructGraphPos { var compositeDecoder = decoder.beginStructure(descriptor)
            var readMore = true
            var input : StructGraphInputReference? = null
            // Bit n is set once element n has been read: 0x1 input, 0x2 filters, 0x4 size, 0x8
            // step, 0x10 mode. For example, input holding only intervalStep leaves the mask at
            // 0x8, so the filter list becomes empty and the mode becomes CALC_ONLY.
            var seenMask = 0
            var jnyFltrL : List<JourneyFilter>? = null
            var intervalSize : Int? = null
            var intervalStep : Int? = null
            var trainPosMode : TrainPosMode? = null
            // When the format promises every element in order, all five are read directly and
            // every bit is set.
            if (compositeDecoder.decodeSequentially()) {
                input = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StructGraphInputReference.Serializer, input)
                seenMask = (seenMask or 0x1)
                // The cast is needed because the serializers array is typed KSerializer<*>.
                jnyFltrL = compositeDecoder.decodeSerializableElement(descriptor, 1, JourneyStructGraphPos.serializers[1]!!, jnyFltrL) as List<JourneyFilter>
                seenMask = (seenMask or 0x2)
                intervalSize = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), intervalSize)
                seenMask = (seenMask or 0x4)
                intervalStep = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), intervalStep)
                seenMask = (seenMask or 0x8)
                trainPosMode = compositeDecoder.decodeSerializableElement(descriptor, 4, JourneyStructGraphPos.serializers[4]!!, trainPosMode) as TrainPosMode
                seenMask = (seenMask or 0x10)
            } else {
                while (readMore) {
                    // Returns the next element present in the input, or -1 at the end. Any other
                    // index throws UnknownFieldException.
                    val index = compositeDecoder.decodeElementIndex(descriptor)
                    when (index) {
                        0-> {
                            input = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StructGraphInputReference.Serializer, input)
                            seenMask = (seenMask or 0x1)
                        }
                        1-> {
                            jnyFltrL = compositeDecoder.decodeSerializableElement(descriptor, 1, JourneyStructGraphPos.serializers[1]!!, jnyFltrL) as List<JourneyFilter>
                            seenMask = (seenMask or 0x2)
                        }
                        2-> {
                            intervalSize = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), intervalSize)
                            seenMask = (seenMask or 0x4)
                        }
                        3-> {
                            intervalStep = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), intervalStep)
                            seenMask = (seenMask or 0x8)
                        }
                        4-> {
                            trainPosMode = compositeDecoder.decodeSerializableElement(descriptor, 4, JourneyStructGraphPos.serializers[4]!!, trainPosMode) as TrainPosMode
                            seenMask = (seenMask or 0x10)
                        }
                        -1-> {
                            // Reaching the end of the structure stops the loop; any elements not
                            // seen keep their null locals.
                            readMore = false
                        }
                        else-> throw UnknownFieldException(index)
                    }
                }
            }
            // Must follow the last element read and come before the object is built.
            compositeDecoder.endStructure(descriptor)
            // Uses the int constructor so no registry calls happen before the fields are filled;
            // they are made below instead.
            val result = JourneyStructGraphPos(0)
            result.input = if ((seenMask and 0x1) == 0) null else input
            // The !! holds because bit 0x2 is set only after decodeSerializableElement has
            // assigned the list.
            result.jnyFltrL = if ((seenMask and 0x2) == 0) listOf() else jnyFltrL!!
            result.intervalSize = if ((seenMask and 0x4) == 0) null else intervalSize
            result.intervalStep = if ((seenMask and 0x8) == 0) null else intervalStep
            result.trainPosMode = if ((seenMask and 0x10) == 0) TrainPosMode.CALC_ONLY else trainPosMode!!
            // Repeats the public constructor's registrations against the filled result, with the
            // same keys and default values.
            Registry.register(
                InputReferenceProperty(result), "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3",
                "SMARTVMS.4")
            Registry.registerWithValue(
                JnyFltrLProperty(result), listOf<Any>(), "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3",
                "SMARTVMS.4")
            Registry.register(IntervalSizeProperty(result), "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3",
                "SMARTVMS.4")
            Registry.register(IntervalStepProperty(result), "SMARTVMS.1", "SMARTVMS.2", "SMARTVMS.3",
                "SMARTVMS.4")
            Registry.registerWithValue(
                TrainPosModeProperty(result), TrainPosMode.CALC_ONLY, "SMARTVMS.1", "SMARTVMS.2",
                "SMARTVMS.3", "SMARTVMS.4")
            return result }
        override fun serialize(encoder: Encoder, value: JourneyStructGraphPos) { var compositeEncoder = encoder.beginStructure(descriptor)
            val companion = JourneyStructGraphPos.Companion
            // Each element is written when the format wants defaults or the value differs from its
            // default. With defaults off, a null input is skipped here and read back as null.
            if ((compositeEncoder.shouldEncodeElementDefault(descriptor, 0)) || (value.input != null)) { compositeEncoder.encodeNullableSerializableElement(descriptor, 0, StructGraphInputReference.Serializer, value.input) }
            // Compares by equals with an empty list, so any empty filter list counts as the
            // default and is omitted.
            if ((compositeEncoder.shouldEncodeElementDefault(descriptor, 1)) || (value.jnyFltrL != listOf<Any>())) { compositeEncoder.encodeSerializableElement(descriptor, 1, JourneyStructGraphPos.serializers[1] as KSerializer<List<JourneyFilter>>, value.jnyFltrL) }
            if ((compositeEncoder.shouldEncodeElementDefault(descriptor, 2)) || (value.intervalSize != null)) { compositeEncoder.encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.intervalSize) }
            if ((compositeEncoder.shouldEncodeElementDefault(descriptor, 3)) || (value.intervalStep != null)) { compositeEncoder.encodeNullableSerializableElement(descriptor, 3, Int.serializer(), value.intervalStep) }
            // A mode of CALC_ONLY is omitted unless defaults are requested; deserialize restores
            // it from the cleared 0x10 bit.
            if ((compositeEncoder.shouldEncodeElementDefault(descriptor, 4)) || (value.trainPosMode != TrainPosMode.CALC_ONLY)) { compositeEncoder.encodeSerializableElement(descriptor, 4, JourneyStructGraphPos.serializers[4] as KSerializer<TrainPosMode>, value.trainPosMode) }
            compositeEncoder.endStructure(descriptor)
        }
        /**
         * The class has no type parameters, so this just returns the inherited default.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> { return super.typeParametersSerializers() }
    }
}
