package de.talnolor.notification.messaging

import android.content.Context
import android.util.Log
import kotlinx.coroutines.coroutineScope
import talnolor.PushSync
import talnolor.SyncTracker
import talnolor.UpdateSubscriptionContinuation

/** Hands a new push token on to the device's push subscriptions ([PushSync]); [Callback] hears the outcome. */
class PushMessageHandler(private val context: Context) {

    interface Callback {
        fun onSuccess()

        fun onError(message: String?)
    }

    /** Re-registers the device under [token]; a failure is logged and tried again at the next token. */
    suspend fun onNewToken(token: String, callback: Callback = LoggingCallback) = coroutineScope {
        SyncTracker.start()
        UpdateSubscriptionContinuation(callback, PushSync(context), token).invoke(this)
    }

    private object LoggingCallback : Callback {
        override fun onSuccess() = Unit

        override fun onError(message: String?) {
            Log.w("PushMessageHandler", "push token not registered: $message")
        }
    }
}
