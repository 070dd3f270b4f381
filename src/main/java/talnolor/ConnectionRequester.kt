package talnolor

import android.content.Context
import kotlin.coroutines.Continuation

/**
 * Starts the connection search of a request, in the calling convention of a suspending call: the
 * result comes through [continuation], COROUTINE_SUSPENDED is returned while it runs.
 * ContextRequestReference hands it a connection's request.
 */
fun interface ConnectionRequester {
    fun request(context: Context, request: ConnectionRequest, continuation: Continuation<Unit>): Any?
}
