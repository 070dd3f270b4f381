/*
 * Describes an XML node whose serializer is chosen by context, so it has no elements of its own
 * and reports an inline kind, no children, and neither primitive nor nullable. At construction it
 * resolves a KClass from the parent's serializer and keeps the inline flag. Once the actual
 * SerialDescriptor is known, withDescriptor builds the concrete descriptor under the same parents,
 * while appendTo prints only a CONTEXTUAL marker with the tag name.
 */
package talnolor

import kotlinx.serialization.modules.SerializersModule
import kotlin.reflect.KClass

class ContextualDescriptor(config: XmlCodecSettings, serializerParent: XmlParentDescriptor, tagParent: XmlParentDescriptor, inline: Boolean) : XmlNodeDescriptor(config.configuration, serializerParent, tagParent) {
    val inline: Boolean
    val serializer: KClass<*>?

    override val kind: XmlKind
        get() = XmlKind.Inline

    init {
        this.inline = inline
        serializer = TypeResolver.resolve(serializerParent.serializer())
    }

    override fun appendTo(builder: StringBuilder, indent: Int, seen: LinkedHashSet<SerialDescriptor>) {
        builder.append("CONTEXTUAL(")
        val nameInfo = tagParent.tagInfo()
        // Prefers the text of the qualified name and falls back to the plain name when qName is
        // null.
        val s = nameInfo.qName?.toString() ?: nameInfo.name
        builder.append(s).append(")")
    }

    override val childKind: XmlKind
        get() = XmlKind.Inline
    override val elementCount: Int
        get() = 0
    override val isNullableElement: Boolean
        get() = false

    override fun isPrimitive(): Boolean =
        false

    override fun isNullable(): Boolean =
        false


    fun withDescriptor(descriptor: SerialDescriptor, config: XmlCodecSettings, serializersModule: SerializersModule): XmlNodeDescriptor {
        val options = XmlDescriptorOptions(descriptor, serializerParent, false, null, 24)
        // The inline flag given at construction is passed on, so the concrete descriptor keeps it.
        return XmlNodeDescriptor.Companion.create(config, serializersModule, options, tagParent, inline)
    }
}
