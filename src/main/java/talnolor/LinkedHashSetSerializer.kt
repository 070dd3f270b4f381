/*
 * Encodes and decodes sets through a LinkedHashSet, so decoded elements keep the order in which
 * they were read. It extends the library's internal CollectionSerializer, which creates a builder,
 * inserts each element and then returns the result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.CollectionSerializer
import kotlinx.serialization.internal.LinkedHashSetClassDesc as LinkedHashSetDescriptor

/**
 * [KSerializer] for [LinkedHashSet].
 */
class LinkedHashSetSerializer<E>(
    eSerializer: KSerializer<E>
) : CollectionSerializer<E, Set<E>, LinkedHashSet<E>>(eSerializer) {

    override val descriptor: SerialDescriptor = LinkedHashSetDescriptor(eSerializer.descriptor)

    override fun builder(): LinkedHashSet<E> = LinkedHashSet()

    override fun LinkedHashSet<E>.builderSize(): Int = size

    override fun LinkedHashSet<E>.checkCapacity(index: Int) {}

    /**
     * A LinkedHashSet is used as the builder directly, and any other Set is copied.
     */
    override fun Set<E>.toBuilder(): LinkedHashSet<E> = this as? LinkedHashSet<E> ?: LinkedHashSet(this)

    override fun LinkedHashSet<E>.toResult(): Set<E> = this

    /**
     * The index is ignored; add drops duplicates, so the set can come out smaller than the encoded
     * list.
     */
    override fun LinkedHashSet<E>.insert(index: Int, element: E) {
        add(element)
    }
}
