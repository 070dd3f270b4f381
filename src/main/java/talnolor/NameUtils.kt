/*
 * Prefers a class's serializer serial name, falls back to its qualified name, and tests for ASCII
 * digits.
 */
package talnolor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.serializerOrNull
import kotlin.reflect.KClass

@OptIn(InternalSerializationApi::class)
fun KClass<*>.getQualifiedClassName(): String? {
    return serializerOrNull()?.descriptor?.serialName ?: qualifiedName
}

internal fun Char.isAsciiDigit(): Boolean = this in '0'..'9'
