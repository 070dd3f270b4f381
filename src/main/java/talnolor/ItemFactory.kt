/*
 * Zero-argument factory that returns a new ItemHolder for the captured index on each call.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ItemFactory(private val itemIndex: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return ItemHolder(itemIndex)
    }
}
