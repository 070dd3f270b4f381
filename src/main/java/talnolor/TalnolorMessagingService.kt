package talnolor

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.siemens.sdk.flow.utils.Utils
import com.siemens.sdk.flow.utils.fcm.TrmFirebaseHandler
import de.talnolor.notification.messaging.PushMessageHandler
import kotlinx.coroutines.runBlocking

/** The app's push service: hands the push token and the data messages to the on-board services SDK. */
class TalnolorMessagingService : FirebaseMessagingService() {

    override fun onCreate() {
        super.onCreate()
        // The SDK keeps the pending token in its preferences, which it reaches once initialised.
        Utils.getInstance().init(this)
    }

    override fun onNewToken(token: String) {
        TrmFirebaseHandler.onNewToken(this, token)
        // Firebase calls this on a worker thread; a failed re-registration is tried again at the next token.
        runBlocking { PushMessageHandler(this@TalnolorMessagingService).onNewToken(token) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        TrmFirebaseHandler.onMessageReceived(this, message)
    }
}
