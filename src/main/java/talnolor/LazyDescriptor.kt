/*
 * SerialDescriptor whose real descriptor is built only on first access to any member. Every
 * property and method then delegates to that built descriptor, so its answers are identical to
 * those of the descriptor the initializer returns.
 */
package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

@OptIn(ExperimentalSerializationApi::class, kotlinx.serialization.SealedSerializationApi::class)
class LazyDescriptor(initializer: () -> SerialDescriptor) : SerialDescriptor {
    /**
     * Default lazy is synchronized, so the initializer runs at most once across threads. If it
     * throws, the value stays uninitialized and the next access runs it again.
     */
    private val descriptor: SerialDescriptor by lazy(initializer)
    override val kind: SerialKind get() = descriptor.kind
    override val serialName: String get() = descriptor.serialName
    override fun getElementIndex(name: String): Int = descriptor.getElementIndex(name)
    override val elementsCount: Int get() = descriptor.elementsCount
    override fun getElementName(index: Int): String = descriptor.getElementName(index)
    override fun getElementAnnotations(index: Int): List<Annotation> = descriptor.getElementAnnotations(index)
    override fun getElementDescriptor(index: Int): SerialDescriptor = descriptor.getElementDescriptor(index)
    override fun isElementOptional(index: Int): Boolean = descriptor.isElementOptional(index)
}
