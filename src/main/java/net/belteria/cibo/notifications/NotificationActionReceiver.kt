/*
 * Handles a tap on a notification action. It reads the notification id and the JSON-encoded
 * notification and action from the intent extras, and passes their codes to the session of the
 * running ForegroundService. It then dismisses the notification. If either payload is missing or
 * fails to decode, or no service session exists, it logs a warning and stops, and the notification
 * stays shown.
 */
package net.belteria.cibo.notifications

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import talnolor.InvalidActionEvent
import talnolor.JsonCodec
import talnolor.LazyFactory
import talnolor.LoggerInitializer
import talnolor.NoSessionEvent
import talnolor.Notification
import net.belteria.cibo.service.ForegroundService

internal class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val logger by LazyFactory.lazy { LoggerInitializer }

        if (intent == null || context == null) return
        // Defaults to -1 when the extra is absent, and is used only for the final cancel call.
        val notificationId = intent.getIntExtra("MESSAGE_ID", -1)
        val notification = intent.getStringExtra("NOTIFICATION").let {
            it?.let { json ->
                runCatching { JsonCodec.decode(Notification.serializer(), json) }.getOrNull()
            }
        }
        val action = intent.getStringExtra("ACTION").let {
            it?.let { json ->
                runCatching { JsonCodec.decode(Notification.Action.serializer(), json) }.getOrNull()
            }
        }

        if (notification == null || action == null) {
            logger.warn(InvalidActionEvent())
            return
        }

        // Reaches the session through the static instance, which ForegroundService keeps set only
        // between onCreate and onDestroy.
        val session = ForegroundService.instance?.session
        if (session == null) {
            logger.warn(NoSessionEvent())
            return
        }
        session.onNotificationAction(notification.code, action.code)

        // The cancel happens only after the action has been forwarded, so an early return leaves
        // the notification visible.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }
}
