/*
 * Starts a beacon scan for the given UUIDs and forwards each update to the listener.
 */
package talnolor

internal class UuidBatchLoader(uuids: List<String>, context: ContextHolder3, listener: IvantoProvider, timeout: Int) {
    val listener = listener
    val loader = net.belteria.common.util.BeaconServiceScanner(uuids, ContextHolder(context.context), timeout) { update ->
        this.listener.onUpdate(update)
    }
}
