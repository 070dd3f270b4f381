package talnolor

import android.content.Context
import de.talnolor.data.LinePushAbo
import de.talnolor.data.push.PushRequest
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.concurrency.ControlledRunner

/**
 * The pushes of lines (config key ENABLE_LINE_PUSH): subscribes a line and removes it again, one
 * removal after the other ([unsubscribeRunner]); the outcome goes to [callback].
 */
class PushLineService(val context: Context, val callback: Callback) {

    interface Callback {
        fun onUnsubscribed(lineId: String)
        fun onError(message: String)
    }

    val unsubscribeRunner = ControlledRunner<Unit>()

    /** The line abos that the server has for the device, as loaded before the last removal. */
    var info: List<LinePushAbo> = emptyList()

    suspend fun subscribe(abo: LinePushAbo) = PushSubscribe(context).subscribe(abo)

    /** The device's line abos, with their state at the server (SUBSCR_SEARCH). */
    suspend fun fetchUnsubscribeInfo(): List<LinePushAbo> {
        val abos = PushRequest.getInstance().repository.all().filterIsInstance<LinePushAbo>()
        return PushUtils.loadAbos(context, PushRegistrationHandler.getInstance().getUserId(context), abos.map { it.id }).pushAbos.filterIsInstance<LinePushAbo>()
    }

    /** Removes the abo of line [lineId]; a line without one is refused. */
    suspend fun unsubscribe(lineId: String) {
        val abo = info.firstOrNull { it.lineId == lineId } ?: throw PushException(-1, "no push for line $lineId")
        PushRequest.getInstance().service.unsubscribe(abo.id)
    }

    /** Removes the abo of line [lineId] after the removals asked for before. */
    suspend fun remove(lineId: String) = PushLineUnsubscribeJob(this, lineId).run()
}
