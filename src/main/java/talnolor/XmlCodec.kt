/*
 * Base for XML codecs that carries a serializers module and an XmlConfig. Its inner type holders
 * wrap an XmlDescriptor and read the module from their enclosing codec.
 */
package talnolor

import kotlinx.serialization.modules.SerializersModule as XmlSerialModule
import kotlinx.serialization.modules.SerializersModule as SerialModule
import kotlinx.serialization.descriptors.SerialDescriptor as TypeDescriptor
import nl.adaptivity.xmlutil.serialization.structure.XmlDescriptor
import nl.adaptivity.xmlutil.copy

import javax.xml.namespace.QName

abstract class XmlCodec(
    val serializersModule: XmlSerialModule,
    val config: XmlConfig
) {

    abstract inner class XmlTypeHolder<out D : XmlDescriptor>(val xmlDescriptor: D) {
        /**
         * This delegates to the outer codec, so a holder always sees the same module as its codec.
         */
        val serializersModule: SerialModule get() = this@XmlCodec.serializersModule

        fun QName.withoutNamespace(): QName = copy("")
    }

    abstract class XmlTypeBase<out D : TypeDescriptor>(
        val xmlDescriptor: XmlDescriptor
    )
}
