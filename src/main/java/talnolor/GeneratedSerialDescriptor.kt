// typeParameterDescriptors is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Plugin-generated descriptor with one element, always reported as inline.
 */
class GeneratedSerialDescriptor(
    name: String, generatedSerializer: GeneratedSerializer<*>
) : PluginGeneratedSerialDescriptor(name, generatedSerializer, 1) {

    val inline = true

    override val isInline: Boolean
        get() = inline

    /**
     * Equal when serial name, inline flag, type parameter descriptors and each element
     * descriptor's serial name and kind all match; element names are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedSerialDescriptor) return false
        if (this.serialName != other.serialName) return false
        if (other.inline != this.inline) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false
        // With the count of 1 passed to the superclass, this loop checks a single element.
        for (i in 0 until elementsCount) {
            if (getElementDescriptor(i).serialName != other.getElementDescriptor(i).serialName) return false
            if (getElementDescriptor(i).kind != other.getElementDescriptor(i).kind) return false
        }

        return true
    }

    override fun hashCode(): Int = super.hashCode() * 31
}
