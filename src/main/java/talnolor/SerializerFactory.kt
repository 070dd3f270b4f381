/*
 * Lazily creates the descriptor for the element of an XML list. The policy picks the output kind
 * from the serializer parent, and the element is described as child index 0 of `owner`. Its tag
 * context comes from `tagParent`.
 */
package talnolor

import kotlinx.serialization.modules.SerializersModule

class SerializerFactory(
    private val config: XmlConfig,
    private val serializerParent: ParentContext,
    private val owner: XmlListDescriptor,
    private val tagParent: ParentContext,
    private val serializersModule: SerializersModule
) : () -> XmlDescriptor {
    override fun invoke(): XmlDescriptor {
        val kind = config.policy.outputKindFor(serializerParent)
        return XmlDescriptor.from(
            config,
            serializersModule,
            ParentInfo(owner, 0, kind),
            TagParentInfo(owner.typeDescriptor.elementDescriptors.value[0], kind, tagParent.tagContext()),
            true
        )
    }
}
