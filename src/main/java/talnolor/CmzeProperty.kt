/*
 * A mutable property reference to a holder's _cMZE field. Get returns the value boxed, and set
 * accepts any Number and stores its Int value.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class CmzeProperty(holder: CmzeHolder) :
    MutablePropertyReference0Impl(holder, CmzeHolder::class.java, "_cMZE", "get_cMZE()I", 0) {

    override fun get(): Any? {
        return (receiver as CmzeHolder)._cMZE
    }

    override fun set(value: Any?) {
        (receiver as CmzeHolder)._cMZE = (value as Number).toInt()
    }
}
