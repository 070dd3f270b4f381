/*
 * Holds a replaceable hook that fills in the foreground service's ongoing notification. The
 * default hook configures a given Notification.Builder, taking its icon and colour from manifest
 * meta-data, the app label as title and a translated text, then builds it. The check-in variant
 * fills time, date and stop name into its text and attaches a launch PendingIntent. The other
 * variant shows only a started text and sets no content intent. Each step is logged through one
 * shared logger.
 */
package talnolor

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import kotlin.random.Random
import net.belteria.cibo.R
import net.belteria.cibo.service.ForegroundService

/**
 * Object to hold optional hook functionality for ForegroundService notification.
 *
 * @see NotificationBuilderHook
 */
object ServiceNotificationHolder {

    /**
     * Class acting as an optional hook for notification setup
     */
    var serviceNotificationBuilder: NotificationBuilderHook = object : NotificationBuilderHook {
        private val logger = MessageFactory.createSpan("ServiceNotificationBuilder", "name", "ServiceNotificationBuilder")

        override fun createNotification(
            context: Context,
            checkInData: CheckInData,
            ticket: CheckIn.Response,
            notificationBuilder: Notification.Builder
        ): Notification {
            logger.log(CheckInNotificationLog())

            // If validFrom cannot be parsed, the current time is used. The translated template's
            // -time-, -date- and -from- placeholders are then replaced with HH:mm, dd.MM.yyyy and
            // the stop name. If translate returns null, the content text is null.
            val checkInTime = DateParser.parse(ticket.validFrom) ?: DateParser.now()
            // Ongoing, so it cannot be swiped away. Icon and colour come from manifest meta-data,
            // defaulting to the bundled icon and transparent.
            return notificationBuilder
                .setOngoing(true)
                .setSmallIcon(
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    ).metaData?.getInt("net.belteria.cibo.notification.smallIcon", R.drawable.ic_cibo_notification) ?: R.drawable.ic_cibo_notification
                )
                .setColor(
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    ).metaData?.getInt("net.belteria.cibo.notification.color", Color.TRANSPARENT) ?: Color.TRANSPARENT
                )
                .setContentTitle(resolveAppName(context))
                .setContentText(
                    ErrorMessages.translate("Notification.Service.CheckedIn", null)
                        ?.replace("-time-", checkInTime.format("HH:mm"))
                        ?.replace("-date-", checkInTime.format("dd.MM.yyyy"))
                        ?.replace("-from-", checkInData.stop.name)
                )
                .apply {
                    // Runs on the builder after title and text are set, just before build.
                    logger.log(LogMessageSelector(1))

                    // Looks up the app's own launch intent. If there is none, no content intent is
                    // set on the notification.
                    val activity = context.packageManager.getLaunchIntentForPackage(
                        context.applicationInfo.packageName
                    )?.let {
                        // A random request code keeps this PendingIntent from matching an earlier
                        // one with the same intent. FLAG_UPDATE_CURRENT refreshes a matching one,
                        // and FLAG_IMMUTABLE stops receivers from changing it.
                        PendingIntent.getActivity(
                            context,
                            Random.nextInt(),
                            it,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                        )
                    }

                    activity?.let { setContentIntent(it) }
                }
                .build()
        }

        // Used without check-in data. It does the same icon and colour lookup, with the
        // Notification.Service.Started text and no content intent.
        override fun createNotificationBuilder2(
            context: ForegroundService,
            builder: Notification.Builder
        ): Notification {
            logger.log(StartedNotificationLog())

            return builder
                .setOngoing(true)
                .setSmallIcon(
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    ).metaData?.getInt("net.belteria.cibo.notification.smallIcon", R.drawable.ic_cibo_notification) ?: R.drawable.ic_cibo_notification
                )
                .setColor(
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    ).metaData?.getInt("net.belteria.cibo.notification.color", Color.TRANSPARENT) ?: Color.TRANSPARENT
                )
                .setContentTitle(resolveAppName(context))
                .setContentText(ErrorMessages.translate("Notification.Service.Started", null))
                .build()
        }

        /**
         * Resolve app name for given [Context]
         */
        private fun resolveAppName(context: Context): String {
            logger.log(AppNameLog())
            // A labelRes of 0 means the label has no string resource, so the literal label is
            // used. Otherwise the localized string is loaded.
            return if (context.applicationInfo.labelRes == 0) {
                context.applicationInfo.nonLocalizedLabel.toString()
            } else {
                context.getString(context.applicationInfo.labelRes)
            }
        }
    }

}

/** Builds the foreground service's ongoing notification: while checked in, and before. */
interface NotificationBuilderHook {
    /**
     * The given builder is configured from the check-in data and ticket, then turned into the
     * finished Notification.
     */
    fun createNotification(context: Context, checkInData: CheckInData, ticket: CheckIn.Response, notificationBuilder: Notification.Builder): Notification

    /**
     * Gets only the service and a builder, so no check-in details can appear in the result.
     */
    fun createNotificationBuilder2(context: ForegroundService, builder: Notification.Builder): Notification
}
