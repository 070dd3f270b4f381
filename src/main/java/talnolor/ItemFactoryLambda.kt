/*
 * Each invoke builds a new ItemFactory with 0; instance is one shared zero-arity holder of this
 * lambda.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ItemFactoryLambda(arity: Int) : Lambda<ItemFactory>(arity), Function0<ItemFactory> {
    override operator fun invoke(): ItemFactory {
        return ItemFactory(0)
    }

    companion object {
        val instance = ItemFactoryLambda(0)
    }
}
