package talnolor

import android.content.Context
import de.talnolor.notification.registration.PushRegistrationHandler

/** Whether the user agreed to pushes (shared preferences "push_registration", key "agreement"). */
object PushAgreement {
    fun isAccepted(context: Context): Boolean =
        context.getSharedPreferences("push_registration", Context.MODE_PRIVATE).getBoolean("agreement", false)
}

/** A start worker: sends the device's push token to the server again when [PushRegistrationCheck] allows it. */
class PushRegistrationUpdater(actionBarHost: ActionBarHost?) : BaseWorker(actionBarHost) {
    override suspend fun run() {
        val context = baseContext.applicationContext
        if (PushRegistrationHandler.getInstance().getToken(context) != null && PushRegistrationCheck(context).run()) {
            runCatching { PushRegistrationHandler.getInstance().register(context) }
        }
    }
}
