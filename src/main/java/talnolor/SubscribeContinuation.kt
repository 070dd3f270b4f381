/*
 * Registers the device for the push item, then subscribes it. A PushException with code -8 on a
 * ConnectionPushAbo first unsubscribes that id, and every PushException is rethrown.
 */
package talnolor

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushItem
import de.talnolor.data.push.PushRequest

suspend fun PushSubscribe.subscribeContinuation(
    pushRequest: PushRequest,
    pushItem: PushItem
) {
    try {
        PushUtils.registerDevice(context, pushItem)
        pushRequest.service.subscribe(pushItem)
    } catch (e: PushException) {
        if (e.code == -8 && pushItem is ConnectionPushAbo) {
            pushRequest.service.unsubscribe(pushItem.id)
        }
        throw e
    }
}
