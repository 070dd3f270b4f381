@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class, kotlinx.serialization.SealedSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

// The serialization types that the event model (Event.kt) names, over kotlinx.serialization.

/** A model class whose serializer is written out by hand beside it. */
annotation class SerializableModel

/** A hand-written serializer of a model class. */
annotation class InternalSerializer

typealias Serializer<T> = kotlinx.serialization.KSerializer<T>
typealias Descriptor = kotlinx.serialization.descriptors.SerialDescriptor
typealias Serializers = BuiltinSerializers

/** An event's date and time. */
typealias EventDateTime = DateTimeValue

object BooleanValueSerializer {
    val INSTANCE: KSerializer<Boolean> get() = Boolean.serializer()
}

object EventDateTimeSerializer {
    val INSTANCE: KSerializer<EventDateTime> get() = EventDateTime.serializer()
}

object SerializerArrays {
    val EMPTY: Array<Serializer<*>?> get() = arrayOf()
}

object SerialErrors {
    /** Throws the MissingFieldException naming the elements of [descriptor] whose bit of [goldenMask] is not in [seen]. */
    fun missingFields(seen: Int, goldenMask: Int, descriptor: SerialDescriptor) =
        throwMissingFieldException(seen, goldenMask, descriptor)
}

/** A serializer written as the plugin writes one: its elements' serializers by index. */
interface PluginSerializer<T> : KSerializer<T> {
    fun childSerializers(): Array<Serializer<*>?>

    fun typeParametersSerializers(): Array<Serializer<*>?>
}

/** The descriptor of a [PluginSerializer]'s class: its elements added by name, their descriptors from its child serializers. */
class PluginDescriptor private constructor(private val descriptor: PluginGeneratedSerialDescriptor) : SerialDescriptor by descriptor {
    constructor(serialName: String, serializer: PluginSerializer<*>, elementsCount: Int) :
        this(PluginGeneratedSerialDescriptor(serialName, ChildSerializers(serializer), elementsCount))

    fun addElement(name: String, isOptional: Boolean) = descriptor.addElement(name, isOptional)

    override fun equals(other: Any?) = other is PluginDescriptor && descriptor == other.descriptor

    override fun hashCode() = descriptor.hashCode()

    override fun toString() = descriptor.toString()

    private class ChildSerializers(private val serializer: PluginSerializer<*>) : kotlinx.serialization.internal.GeneratedSerializer<Any?> {
        override val descriptor get() = serializer.descriptor

        override fun childSerializers(): Array<KSerializer<*>> = serializer.childSerializers().map { it!! }.toTypedArray()

        @Suppress("UNCHECKED_CAST")
        override fun serialize(encoder: Encoder, value: Any?) = (serializer as KSerializer<Any?>).serialize(encoder, value)

        override fun deserialize(decoder: Decoder): Any? = serializer.deserialize(decoder)
    }
}

fun <T : Any> CompositeDecoder.decodeNullableElement(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T>, previousValue: T?): T? =
    decodeNullableSerializableElement(descriptor, index, deserializer, previousValue)

fun <T> CompositeDecoder.decodeElement(descriptor: SerialDescriptor, index: Int, deserializer: DeserializationStrategy<T>?, previousValue: T?): T =
    decodeSerializableElement(descriptor, index, deserializer!!, previousValue)

fun <T : Any> CompositeEncoder.encodeNullableElement(descriptor: SerialDescriptor, index: Int, serializer: SerializationStrategy<T>, value: T?) =
    encodeNullableSerializableElement(descriptor, index, serializer, value)

fun <T> CompositeEncoder.encodeElement(descriptor: SerialDescriptor, index: Int, serializer: SerializationStrategy<T>?, value: T) =
    encodeSerializableElement(descriptor, index, serializer!!, value)

/** Where an event takes place: a named place, with its coordinates when known. */
class EventLocation(name: String, point: GeoPoint? = null) : GeoPoint2(name, LocationKind.ADDRESS, point) {
    override fun equals(other: Any?) = other is EventLocation && name == other.name && point == other.point

    override fun hashCode() = name.hashCode() * 31 + point.hashCode()

    override fun toString() = "EventLocation(name=$name, point=$point)"

    @kotlinx.serialization.Serializable
    private class Stored(val name: String, val x: Double? = null, val y: Double? = null)

    /** Writes the name and, when known, the coordinates (x longitude, y latitude). */
    class LocationSerializer private constructor() : KSerializer<EventLocation> {
        private val stored = Stored.serializer()

        override val descriptor: SerialDescriptor get() = stored.descriptor

        override fun serialize(encoder: Encoder, value: EventLocation) =
            encoder.encodeSerializableValue(stored, Stored(value.name, value.point?.x, value.point?.y))

        override fun deserialize(decoder: Decoder): EventLocation = decoder.decodeSerializableValue(stored).let {
            EventLocation(it.name, if (it.x != null && it.y != null) GeoPoint(it.x, it.y) else null)
        }

        companion object {
            val INSTANCE = LocationSerializer()
        }
    }
}
