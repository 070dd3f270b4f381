package talnolor

import android.content.Context
import de.talnolor.notification.registration.PushRegistrationHandler
import java.util.concurrent.atomic.AtomicInteger

/** Keeps the device's push registration in line with its push token. */
class PushSync(val context: Context) {
    companion object {
        /** Registers the device under [token] (again, if it was registered under another). */
        suspend fun syncSubscription(sync: PushSync, token: String) = PushRegistrationHandler.getInstance().onNewToken(sync.context, token)
    }
}

/** Counts the token syncs under way. */
object SyncTracker {
    private val running = AtomicInteger()

    val isRunning: Boolean get() = running.get() > 0

    fun start() {
        running.incrementAndGet()
    }

    fun finish() {
        running.updateAndGet { if (it > 0) it - 1 else 0 }
    }
}
