/*
 * Builds a KProperty1 for the named property of the owner through Kotlin's reflection factory.
 */
package talnolor

import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1

fun property(owner: Class<*>, name: String, signature: String, flags: Int): KProperty1<Any?, Any?> = Reflection.property1(PropertyReference1Impl(owner, name, signature, flags))
