/*
 * Decides whether push registration should go ahead, and reads the subscription state on the IO
 * dispatcher.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PushRegistrationCheck(
        private val context: Context
) {

    suspend fun run(): Boolean {
        // When the forced update flag is set, the subscription check is skipped.
        if (MainConfig.instance.getBoolean("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false)) {
            return true
        } else {
            val isSubscribed = withContext(Dispatchers.IO) { PushUtils.isSubscribed() }

            // This is true when subscribed or when no agreement is required; if an agreement is
            // required, an accepted one also counts.
            return isSubscribed || (PushAgreement.isAccepted(context) && MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false)) || !MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false)
        }
    }
}
