/*
 * Defines the intent extra keys that the notification action service reads.
 */
package de.rendavia.mobility.xixo.model.belteria

import android.content.Context
import javax.inject.Inject

class NotificationExtras @Inject constructor(
    val context: Context,
) {

    companion object {
        /**
         * Each key is prefixed with this class's full name so it does not clash with other extras.
         */
        val notificationCodeKey: String = "${NotificationExtras::class.java.name}.NOTIFICATION_CODE"
        val actionCodeKey: String = "${NotificationExtras::class.java.name}.ACTION_CODE"
        val notificationIdKey: String = "${NotificationExtras::class.java.name}.NOTIFICATION_ID"
    }
}
