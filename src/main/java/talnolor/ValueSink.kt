/*
 * Writes a structure's elements one at a time, with one encode call per primitive type and further
 * calls for nested values that are serializable or nullable. Each call names its element by a
 * descriptor and an index. shouldWrite returns true unless overridden, so by default every element
 * is written.
 */
package talnolor

import kotlinx.serialization.SerializationStrategy

interface ValueSink {
    fun shouldWrite(descriptor: SerialDescriptor, index: Int): Boolean = true
    fun getWriter(): ValueWriter
    fun encodeBoolean(descriptor: SerialDescriptor, index: Int, value: Boolean)
    /**
     * encodeChar, encodeByte and encodeShort take an ElementDescriptor, not a SerialDescriptor.
     */
    fun encodeChar(descriptor: ElementDescriptor, index: Int, value: Char)
    fun encodeByte(descriptor: ElementDescriptor, index: Int, value: Byte)
    fun encodeShort(descriptor: ElementDescriptor, index: Int, value: Short)
    /**
     * Unlike the other encoders, encodeInt takes the index first and the descriptor last.
     */
    fun encodeInt(index: Int, value: Int, descriptor: SerialDescriptor)
    fun encodeLong(descriptor: SerialDescriptor, index: Int, value: Long)
    fun encodeFloat(descriptor: SerialDescriptor, index: Int, value: Float)
    fun encodeDouble(descriptor: SerialDescriptor, index: Int, value: Double)
    fun encodeString(descriptor: SerialDescriptor, index: Int, value: String)
    fun <T> encodeSerializable(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    )

    /**
     * The serializer is bound to a non-null type while the value itself may be null.
     */
    fun <T : Any> encodeNullableSerializable(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?
    )

    /**
     * beginCollection returns an Encoder for the collection's contents.
     */
    fun beginCollection(descriptor: ElementDescriptor, index: Int): Encoder
    fun endStructure(descriptor: SerialDescriptor)
}
