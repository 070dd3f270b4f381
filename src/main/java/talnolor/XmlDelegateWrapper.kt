/*
 * Pairs a serial descriptor delegate with XML naming data. The delegate is exposed as the
 * SerialDescriptor, while the primitive descriptor and optional name are wrapped once in an
 * XmlDescriptorInfo that also supplies qName.
 */
package talnolor

import javax.xml.namespace.QName
import kotlinx.serialization.descriptors.SerialDescriptor

class XmlDelegateWrapper(
    delegate: DescriptorDelegate,
    xmlDescriptor: PrimitiveDescriptor,
    name: QName?
): XmlDescriptorHolder {
    private val delegateDescriptor: DescriptorDelegate = delegate

    override val delegate: SerialDescriptor get() = delegateDescriptor
    override val qName: QName get() = xmlDescriptorWrapper.qName
    override val xmlDescriptor: XmlDescriptorInfo get() = xmlDescriptorWrapper

    private val xmlDescriptorWrapper: XmlDescriptorInfo = XmlDescriptorInfo(xmlDescriptor, name)
}
