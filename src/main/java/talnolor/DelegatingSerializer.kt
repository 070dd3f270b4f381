/*
 * Wraps another deserializer so that it reads through a DocumentDecoder built from the incoming
 * decoder and a fixed Document. The descriptor comes from the delegate.
 */
package talnolor

class DelegatingSerializer<T>(
    val delegate: ValueDeserializer<T>,
    val document: Document,
) : ValueDeserializer<T> {
    override fun deserialize(decoder: ValueDecoder): T {
        val inputDecoder = DocumentDecoder(decoder, document)
        return delegate.deserialize(inputDecoder)
    }

    override val descriptor: TypeDescriptor
        get() = delegate.descriptor
}
