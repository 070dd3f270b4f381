/*
 * Holds one response frame from the HCI interface and converts it to and from any
 * kotlinx.serialization format through a hand-written serializer. The descriptor assigns each
 * property a fixed element index 0–9. The companion array, childSerializers, serialize and both
 * deserialize paths all look up elements by that same index, so the four places must stay aligned.
 * Every element is optional: missing keys leave the property at its default. Values equal to their
 * default are written only if the format asks for defaults. The opt-in permits the APIs marked
 * InternalSerializationApi that the serializer is built on.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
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

/**
 * Das HCIServiceResultFrame enthält alle Daten zu einer Antwort aus der HCI Schnittstelle.
 */
public class HciServiceResultFrame {
    /**
     * Element 0, defaults to an empty list; an empty list is left out when encoding unless
     * defaults are requested.
     */
    @SerialName("errSubjectL") public var errorSubjects: List<HciErrorSubject> = emptyList()

    /**
     * Element 1, encoded with HciServiceResultSerializer wrapped as nullable; null is left out
     * unless defaults are requested.
     */
    @SerialName("res") public var result: HciServiceResult? = null

    /**
     * Element 2; like errorSubjects, an empty list is the default and is skipped on output.
     */
    @SerialName("warnL") public var warnings: List<HciWarning> = emptyList()

    @SerialName("ctx") public var context: String? = null

    /**
     * Element 4; OK is the default, so a frame without an "err" key decodes as OK, and OK is
     * omitted when encoding.
     */
    @SerialName("err") public var error: HciError = HciError.OK

    /** Zusätzliche Informationen zum Fehler, falls vorhanden. */
    @SerialName("errTxt") public var errorText: String? = null

    /**
     * Element 6, null by default.
     */
    @SerialName("errTxtOut") public var errorTextOut: String? = null

    /** ID des Request. */
    @SerialName("id") public var id: String? = null

    /**
     * Element 8, decoded with the HciMethod serializer made nullable, so a JSON null or a missing
     * key leaves it null.
     */
    @SerialName("meth") public var method: HciMethod? = null

    /**
     * Element 9, kept as a plain string without further parsing.
     */
    @SerialName("statist") public var statistics: String? = null

    public companion object {
        /**
         * Shared serializers indexed by element index; slots are null where the element's
         * serializer (String or HciServiceResult) is built inline instead, so only indices 0, 2, 4
         * and 8 may be dereferenced with !!.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        internal val serializers: Array<KSerializer<Any>?> =
            arrayOf(
                ListSerializer(HciErrorSubject.ErrorSubjectSerializer) as KSerializer<Any>,
                null,
                ListSerializer(HciWarning.WarningSerializer) as KSerializer<Any>,
                null,
                HciError.serializer() as KSerializer<Any>,
                null,
                null,
                null,
                HciMethod.serializer() as KSerializer<Any>,
                null
            )

        /** Returns the serializer for [HciServiceResultFrame]. */
        public fun serializer(): KSerializer<HciServiceResultFrame> = HciServiceResultFrameSerializer
    }

    /**
     * Writes and reads HciServiceResultFrame field by field against the descriptor below, without
     * reflection.
     */
    public object HciServiceResultFrameSerializer : GeneratedSerializer<HciServiceResultFrame> {
        /**
         * Ten elements; the argument true marks each as optional, so decoding never fails on a
         * missing key.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor(
                "de.talnolor.hci.model.HCIServiceResultFrame",
                HciServiceResultFrameSerializer,
                10
            ).apply {
                // The order of these calls defines the element indices; moving one shifts every
                // index used below and would pair a key with the wrong property.
                addElement("errSubjectL", true)
                addElement("res", true)
                addElement("warnL", true)
                addElement("ctx", true)
                addElement("err", true)
                addElement("errTxt", true)
                addElement("errTxtOut", true)
                addElement("id", true)
                addElement("meth", true)
                addElement("statist", true)
            }

        /**
         * Element types in descriptor order, used by formats that inspect the structure; index 1
         * and the string slots are made nullable here, and the HciMethod serializer from slot 8 is
         * wrapped as nullable to match the nullable property.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            val serializers = HciServiceResultFrame.serializers
            return arrayOf(
                serializers[0]!!,
                HciServiceResult.HciServiceResultSerializer.nullable,
                serializers[2]!!,
                String.serializer().nullable,
                serializers[4]!!,
                String.serializer().nullable,
                String.serializer().nullable,
                String.serializer().nullable,
                serializers[8]!!.nullable,
                String.serializer().nullable
            )
        }

        /**
         * Writes only non-default properties unless the encoder's shouldEncodeElementDefault
         * returns true, e.g. a fresh frame with only id = "1" produces just the "id" element.
         */
        override fun serialize(encoder: Encoder, value: HciServiceResultFrame) {
            val serializers = HciServiceResultFrame.serializers
            val output = encoder.beginStructure(descriptor)
            // Compares by list equality, so any empty list counts as the default, not only the
            // emptyList() instance.
            if (output.shouldEncodeElementDefault(descriptor, 0) || value.errorSubjects != emptyList<HciErrorSubject>()) {
                output.encodeSerializableElement(descriptor, 0, serializers[0]!!, value.errorSubjects)
            }
            if (output.shouldEncodeElementDefault(descriptor, 1) || value.result != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    1,
                    HciServiceResult.HciServiceResultSerializer,
                    value.result
                )
            }
            if (output.shouldEncodeElementDefault(descriptor, 2) || value.warnings != emptyList<HciWarning>()) {
                output.encodeSerializableElement(descriptor, 2, serializers[2]!!, value.warnings)
            }
            if (output.shouldEncodeElementDefault(descriptor, 3) || value.context != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    3,
                    String.serializer(),
                    value.context
                )
            }
            // Enum comparison; a frame whose error is OK produces no "err" element by default.
            if (output.shouldEncodeElementDefault(descriptor, 4) || value.error != HciError.OK) {
                output.encodeSerializableElement(descriptor, 4, serializers[4]!!, value.error)
            }
            if (output.shouldEncodeElementDefault(descriptor, 5) || value.errorText != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    5,
                    String.serializer(),
                    value.errorText
                )
            }
            if (output.shouldEncodeElementDefault(descriptor, 6) || value.errorTextOut != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    6,
                    String.serializer(),
                    value.errorTextOut
                )
            }
            if (output.shouldEncodeElementDefault(descriptor, 7) || value.id != null) {
                output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.id)
            }
            if (output.shouldEncodeElementDefault(descriptor, 8) || value.method != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    8,
                    serializers[8]!!,
                    value.method
                )
            }
            if (output.shouldEncodeElementDefault(descriptor, 9) || value.statistics != null) {
                output.encodeNullableSerializableElement(
                    descriptor,
                    9,
                    String.serializer(),
                    value.statistics
                )
            }
            // Closes the structure opened by beginStructure; every exit path of a successful
            // encode must reach it.
            output.endStructure(descriptor)
        }

        /**
         * The class has no type parameters, so there is nothing to report.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

        /**
         * The casts are unchecked because the shared array is typed KSerializer<Any>; the element
         * serializer at each index determines the real type.
         */
        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): HciServiceResultFrame {
            val serializers = HciServiceResultFrame.serializers
            val descriptor = descriptor
            val input = decoder.beginStructure(descriptor)

            // Starts from a default-filled frame so any element the input lacks keeps its default
            // value.
            val result = HciServiceResultFrame()
            // Sequential mode, offered only by some decoders, delivers all ten elements in index
            // order, so each is read once without asking for an index.
            if (input.decodeSequentially()) {
                result.errorSubjects = input.decodeSerializableElement(descriptor, 0, serializers[0]!!) as List<HciErrorSubject>
                result.result =
                    input.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        HciServiceResult.HciServiceResultSerializer
                    ) as HciServiceResult?
                result.warnings = input.decodeSerializableElement(descriptor, 2, serializers[2]!!) as List<HciWarning>
                result.context =
                    input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        String.serializer()
                    ) as String?
                result.error = input.decodeSerializableElement(descriptor, 4, serializers[4]!!) as HciError
                result.errorText =
                    input.decodeNullableSerializableElement(descriptor, 5, String.serializer()) as String?
                result.errorTextOut =
                    input.decodeNullableSerializableElement(descriptor, 6, String.serializer()) as String?
                result.id = input.decodeNullableSerializableElement(descriptor, 7, String.serializer()) as String?
                result.method =
                    input.decodeNullableSerializableElement(descriptor, 8, serializers[8]!!) as HciMethod?
                result.statistics =
                    input.decodeNullableSerializableElement(descriptor, 9, String.serializer()) as String?
            } else {
                // Otherwise the decoder reports indices in input order until -1 signals the end;
                // repeated keys simply overwrite the property again.
                loop@ while (true) {
                    when (val index = input.decodeElementIndex(descriptor)) {
                        -1 -> break@loop
                        // The current value is passed as the previous value so the decoder can
                        // merge or replace it when a key appears again.
                        0 -> result.errorSubjects = input.decodeSerializableElement(descriptor, 0, serializers[0]!!, result.errorSubjects) as List<HciErrorSubject>
                        1 -> result.result = input.decodeNullableSerializableElement(descriptor, 1, HciServiceResult.HciServiceResultSerializer, result.result) as HciServiceResult?
                        2 -> result.warnings = input.decodeSerializableElement(descriptor, 2, serializers[2]!!, result.warnings) as List<HciWarning>
                        3 -> result.context = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), result.context) as String?
                        4 -> result.error = input.decodeSerializableElement(descriptor, 4, serializers[4]!!, result.error) as HciError
                        5 -> result.errorText = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(), result.errorText) as String?
                        6 -> result.errorTextOut = input.decodeNullableSerializableElement(descriptor, 6, String.serializer(), result.errorTextOut) as String?
                        7 -> result.id = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(), result.id) as String?
                        8 -> result.method = input.decodeNullableSerializableElement(descriptor, 8, serializers[8]!!, result.method) as HciMethod?
                        9 -> result.statistics = input.decodeNullableSerializableElement(descriptor, 9, String.serializer(), result.statistics) as String?
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            // Must be called after the last element so the decoder can check and consume the end
            // of the structure.
            input.endStructure(descriptor)
            return result
        }
    }
}
