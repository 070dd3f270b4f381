package talnolor

import kotlinx.coroutines.channels.SendChannel

/** A runtime permission that a screen may ask for. */
class PermissionSpec(val permission: String)

/** Tells [callback] whether the user should be asked for [spec] (see shouldAsk). */
fun interface ShouldAskChecker {
    fun check(spec: PermissionSpec, callback: ShouldAskCallback)
}

/** Sends each answer of a [ShouldAskChecker] into the flow of shouldAsk. */
class ShouldAskCallback(private val channel: SendChannel<Boolean>) {
    fun onResult(shouldAsk: Boolean) {
        channel.trySend(shouldAsk)
    }
}
