/*
 * No-argument function whose callback code picks the work. Code 0 creates the CartFragment's view
 * model from its factory and arguments, and any other code calls replay on the ByteChannelReplay
 * owner.
 */
package talnolor

import de.rendavia.mobility.purchase.ui.CartFragment
import io.ktor.client.plugins.internal.ByteChannelReplay

class ProviderLambda2(@JvmField val callback: Int, @JvmField val owner: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.callback) {
            0 -> {
                val cart = owner as CartFragment
                cart.viewModelFactoryFactory.create(cart, cart.arguments)
            }
            else -> (owner as ByteChannelReplay).replay()
        }
    }
}
