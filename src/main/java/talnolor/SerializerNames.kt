@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/* kotlinx.serialization's classes under the names that the model classes' serializers use. */

typealias GeneratedValueSerializer<T> = kotlinx.serialization.internal.GeneratedSerializer<T>
typealias GeneratedStructureDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
typealias UnexpectedElementException = kotlinx.serialization.UnknownFieldException
typealias UnknownElementException = kotlinx.serialization.UnknownFieldException

/** The serializer of a list whose elements [element] serializes. */
fun <T> ListValueSerializer(element: kotlinx.serialization.KSerializer<T>): kotlinx.serialization.KSerializer<List<T>> = ListSerializer(element)

/** The serializer of strings. */
object StringValueSerializer : kotlinx.serialization.KSerializer<String> by String.serializer() {
    val INSTANCE: kotlinx.serialization.KSerializer<String> get() = this
}

object SerializerDefaults {
    /** The type-parameter serializers of a class that has none. */
    @JvmField
    val EMPTY_SERIALIZER_ARRAY: Array<kotlinx.serialization.KSerializer<*>> = arrayOf()
}
