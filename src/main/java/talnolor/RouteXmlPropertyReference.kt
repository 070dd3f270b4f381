/*
 * Mutable property reference bound to one RequestOptions instance that reads and writes its
 * _getRouteXml Boolean.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class RouteXmlPropertyReference(options: RequestOptions) : MutablePropertyReference0Impl(
    options,
    RequestOptions::class.java,
    "_getRouteXml",
    "get_getRouteXml()Z",
    0
) {
    override fun get(): Any? {
        return (this.receiver as RequestOptions)._getRouteXml
    }

    /**
     * A value that is not a Boolean throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as RequestOptions)._getRouteXml = value as Boolean
    }
}
