package talnolor

/** Something that is done on request: an action (ActionLambda) or a fallback (ConnectionCheckAction). */
fun interface HandleAction {
    fun handle()
}

/** A view model whose screen or message can be dismissed (ActionLambda). */
interface DismissibleViewModel {
    fun dismiss()
}

/** Whether the device is online; [callback] hears when a check finds it connected (ConnectionCheckAction). */
interface NetworkState {
    val isConnected: Boolean
    val callback: ConnectedCallback?
}

fun interface ConnectedCallback {
    fun onConnected()
}
