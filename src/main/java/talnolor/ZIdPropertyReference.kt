package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound mutable reference to the `_aZId` property of a [ZIdHolder].
 */
class ZIdPropertyReference(holder: ZIdHolder) : MutablePropertyReference0Impl(
        holder,
        ZIdHolder::class.java,
        "_aZId",
        "get_aZId()Ljava/lang/String;",
        0
) {
    public override fun get(): Any? = (receiver as ZIdHolder)._aZId

    /**
     * A non-null value that is not a String throws ClassCastException.
     */
    public override fun set(`value`: Any?) {
        (receiver as ZIdHolder)._aZId = `value` as String?
    }
}
