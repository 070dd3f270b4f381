package talnolor

import org.w3c.dom.Attr
import org.w3c.dom.Node

object ValueUnwrapper {
    // Returns the value of the first primitive field of an annotated wrapper; anything else is returned as is.
    fun unwrapPrimitiveField(value: Any?): Any? {
        return value?.let {
            if (it::class.java.annotations.any { annotation -> annotation is KotlinMetadata }) {
                // Throws NoSuchElementException when the annotated class declares no primitive
                // field.
                it::class.java.declaredFields.first { field ->
                    field.type.isPrimitive
                }.let { field ->
                    it::class.java.getDeclaredField(field.name).apply {
                        // Lets the value be read even when the field is private.
                        isAccessible = true
                    }.get(it)
                }
            } else {
                it
            }
        }
    }

    fun Node.toAttrValue(): AttrNode {
        return (this as Attr).wrapAttr()
    }
}
