/*
 * Holds, as Java-visible static fields, the xmlutil serializer for CompactFragment, a list
 * serializer, and a class descriptor built under the name "compactFragment".
 */
package talnolor

import nl.adaptivity.xmlutil.XmlSerializer
import nl.adaptivity.xmlutil.util.CompactFragment

@XmlSerializerMarker
class CompactFragmentSerializer : SerializerBase<CompactFragment>() {

    companion object {
        @JvmField
        val serializer: XmlSerializer<CompactFragment> = CompactFragment.serializer() as XmlSerializer<CompactFragment>

        @JvmField
        val elementSerializer: ElementListSerializer = ListSerializers.create(nl.adaptivity.xmlutil.b.a_4)

        @JvmField
        val descriptor: ClassDescriptor =
            Descriptors.build("compactFragment", emptyArray(), CompactFragmentDescriptorBuilder())
    }
}
