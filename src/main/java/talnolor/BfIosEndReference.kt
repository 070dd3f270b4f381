/*
 * Exposes the _bfIOSEnd field of one TripSearchAttributes as a mutable property reference; get and
 * set read and write that receiver's field directly.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class BfIosEndReference(attributes: TripSearchAttributes) : MutablePropertyReference0Impl(
    attributes, TripSearchAttributes::class.java, "_bfIOSEnd", "get_bfIOSEnd()Ljava/lang/String;", 0
) {
  override fun get(): Any? { return (receiver as TripSearchAttributes)._bfIOSEnd }
  override fun set(value: Any?) {
      (receiver as TripSearchAttributes)._bfIOSEnd = value as String?
  }
}
