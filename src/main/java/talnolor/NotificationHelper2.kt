/*
 * Creates the notification channel once, at construction, and then routes each show call. Unless
 * the system path is forced, a foreground or visible process hands the notification to every
 * delegate and posts nothing. In every other case a system notification is built whose tap opens
 * the launcher activity with the notification as JSON, plus one broadcast button for each action
 * other than the close action. requestCode and messageId are counters held by the instance that
 * give each PendingIntent and each posted notification its own number.
 */
package talnolor

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import net.belteria.cibo.R
import net.belteria.cibo.notifications.NotificationActionReceiver

/**
 * Shows each Notification either through the delegates, while the app is in the foreground or
 * visible, or as a system notification on the "net.belteria.cibo.notifications" channel.
 */
class NotificationHelper2(holder: ContextHolder3, val configuration: Configuration.NotificationConfiguration, val delegates: Iterable<ResultSink.Delegate>) {
    val context: Context = holder.context
    val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Distinct request codes keep a new PendingIntent from being matched to an earlier one that
     * carries different extras.
     */
    var requestCode = 0
    /**
     * The id for the next posted notification, also sent to the action broadcasts as MESSAGE_ID.
     */
    var messageId = 0

    init {
        // The channel name can come from manifest metadata and otherwise falls back to a fixed
        // default.
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val channelName = appInfo.metaData?.getString("net.belteria.cibo.notification.channel.name", "CiBo Notifications") ?: "CiBo Notifications"
        val channel = NotificationChannel(
                "net.belteria.cibo.notifications",
                channelName,
                NotificationManagerCompat.IMPORTANCE_DEFAULT
        )
        // Creating a channel whose id already exists does not add a second channel; only its name
        // is updated.
        notificationManager.createNotificationChannel(channel)
    }

    fun show(notification: Notification, useSystem: Boolean) {

        if (!useSystem) {
            val processInfo = ActivityManager.RunningAppProcessInfo()

            // Fills processInfo with this process's current importance.
            ActivityManager.getMyMemoryState(processInfo)

            // While the app is visible the delegates present the notification in-app
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                // Delegates alone present it, and no system notification is posted.
                for (it in delegates) {
                    it.showNotification(notification)
                }
                return
            }
        }

        val context = context

        val pm = context.packageManager
        val appInfo = context.applicationInfo
        val app = appInfo.packageName

        // Raised before use, so the first content intent of an instance gets request code 1.
        requestCode++
        val launchIntent = pm.getLaunchIntentForPackage(app)!!
        val className = launchIntent.component!!.className
        val intent = Intent(context, Class.forName(className))
                .apply {
                    putExtra("IS_CIBO_NOTIFICATION", true)
                    putExtra("NOTIFICATION", JsonCodec.json.encodeToString(Notification.serializer(), notification))
                }
        val pi =
                PendingIntent.getActivity(
                        context,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )

        val builder = NotificationCompat.Builder(context, "net.belteria.cibo.notifications")
                .setContentIntent(pi)
                .setAutoCancel(true)

        // A labelRes of 0 means the app declares no label resource, so the non-localized label is
        // used.
        val appLabel = if (context.applicationInfo.labelRes == 0)
            context.applicationInfo.nonLocalizedLabel.toString()
        else
            context.getString(context.applicationInfo.labelRes)

        builder.setContentTitle(appLabel)
        builder.setContentText(notification.text)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(notification.text))

        // Manifest metadata can override the icon and color; with no metadata bundle the bundled
        // icon and color 0 are used.
        builder.setSmallIcon(context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getInt("net.belteria.cibo.notification.smallIcon", R.drawable.ic_cibo_notification) ?: R.drawable.ic_cibo_notification)
        builder.setColor(context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getInt("net.belteria.cibo.notification.color", 0) ?: 0)
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)

        if (configuration.showActions)
            notification.actions?.forEach { action ->

                // The plain close action gets no button
                if (action != Notification.Action(ErrorMessages.translate("Notification.Action.Close", null) ?: "OK", 2)) {

                    // Each button gets a fresh request code, so its broadcast is not merged with
                    // another button's intent.
                    requestCode++
                    val actionIntent = Intent(context, NotificationActionReceiver::class.java)
                            .apply {
                                putExtra("NOTIFICATION", JsonCodec.json.encodeToString(Notification.serializer(), notification))
                                putExtra("ACTION", JsonCodec.json.encodeToString(Notification.Action.serializer(), action))
                                putExtra("CODE", action.code)
                                // Holds the id this notification is about to be posted under,
                                // which lets the receiver link the action to it.
                                putExtra("MESSAGE_ID", messageId)
                            }
                    val actionPendingIntent =
                            PendingIntent.getBroadcast(
                                    context,
                                    requestCode,
                                    actionIntent,
                                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                            )
                    builder.addAction(context.applicationInfo.icon, action.title, actionPendingIntent)
                }
            }

        // Uses the same messageId that was placed in the action intents above.
        notificationManager.notify(messageId, builder.build())

        // Raised after posting, so the next show call posts under a new id and does not replace
        // this notification.
        messageId++
    }


}
