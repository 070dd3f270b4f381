/*
 * Exposes the `_bfAndroidEnd` field of a `ConfigProperties` instance as a mutable, no-argument
 * property reference. Both `get` and `set` cast the bound receiver back to `ConfigProperties` and
 * go straight to that field.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Property reference to [ConfigProperties._bfAndroidEnd].
 */
class BfAndroidEndProperty(
    owner: ConfigProperties
) : MutablePropertyReference0Impl(
    owner,
    ConfigProperties::class.java,
    "_bfAndroidEnd",
    "get_bfAndroidEnd()Ljava/lang/String;",
    0
) {
    override fun get(): Any? = (receiver as ConfigProperties)._bfAndroidEnd

    /**
     * The value is cast to `String?`, so a non-null value of any other type throws
     * `ClassCastException` instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as ConfigProperties)._bfAndroidEnd = value as String?
    }
}
