/*
 * Modifier node holding one subscription handle. On read changes, it finds the source by observing
 * reads and, while attached, releases the old handle and subscribes to the new source; F1 releases
 * the handle and clears it.
 */
package talnolor

import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Ref

class SubscriptionModifierNode :
    Modifier.Node(),
    LocalsConsumerNode,
    ObserverNode {
    @JvmField
    var subscription: SubscriptionSource.Handle? = null
    @JvmField
    var attached = false

    override fun onReadsChanged() {
        val source = Ref.ObjectRef<SubscriptionSource?>()
        ObserverNodes.observeReads(this, ReadSubscriptionSource(source, this))
        val it: SubscriptionSource? = source.element
        // A detached node leaves its current handle untouched.
        if (attached) {
            subscription?.release()
            subscription = it?.subscribe()
        }
    }

    override fun A1() = false

    override fun F1() {
        subscription?.release()
        subscription = null
    }
}
