/*
 * Describes a serializable scalar type that has no elements. The element count is zero, and every
 * per-element lookup throws IllegalStateException naming the serial name. Equality and hashing
 * both use only the serial name and kind, so two separately built descriptors with the same pair
 * are interchangeable.
 */
package talnolor

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Descriptor corresponding to a scalar/primitive type; it has no elements.
 *
 * @property serialName Name of serial type that this descriptor represents.
 * @property kind Primitive kind of the type.
 */
@OptIn(kotlinx.serialization.SealedSerializationApi::class)
internal class PrimitiveDescriptor(override val serialName: String, override val kind: PrimitiveKind) : SerialDescriptor {
    override val elementsCount: Int get() = 0

    /**
     * No name or index is valid here, so each element accessor ends in the same exception rather
     * than returning a sentinel value.
     */
    override fun getElementIndex(name: String): Int = throwNoElements()

    override fun getElementName(index: Int): String = throwNoElements()

    override fun getElementAnnotations(index: Int): List<Annotation> = throwNoElements()

    override fun getElementDescriptor(index: Int): SerialDescriptor = throwNoElements()

    override fun isElementOptional(index: Int): Boolean = throwNoElements()

    /**
     * Its return type is Nothing, so it can serve as the expression body of accessors whose return
     * types all differ.
     */
    private fun throwNoElements(): Nothing {
        throw IllegalStateException("Primitive descriptor $serialName does not have elements")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A different SerialDescriptor implementation is never equal, even if it has the same
        // serial name and kind.
        if (other !is PrimitiveDescriptor) return false

        if (serialName != other.serialName) return false
        if (kind != other.kind) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serialName.hashCode()
        // The hash is 31 times the kind's hash plus the name's hash, built from the same two
        // fields that equals compares.
        result = 31 * kind.hashCode() + result
        return result
    }

    /**
     * Only the serial name is printed, so two descriptors of different kinds that share a name
     * print the same.
     */
    override fun toString(): String = "PrimitiveDescriptor($serialName)"
}
