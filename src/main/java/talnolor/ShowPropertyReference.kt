/*
 * A mutable property reference to the _show flag of a ShowStateHolder, which reads and writes that
 * flag directly on the bound receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ShowPropertyReference(receiver: ShowStateHolder) :
    MutablePropertyReference0Impl(
        receiver,
        ShowStateHolder::class.java,
        "_show",
        "get_show()Z",
        0
    ) {
    override fun get(): Any? {
        return (receiver as ShowStateHolder)._show
    }

    override fun set(value: Any?) {
        (receiver as ShowStateHolder)._show = value as Boolean
    }
}
