/*
 * Turns the results of a login and check-in session into state changes and user notifications.
 * Each callback logs first and then writes stateService.status; check-in and check-out also set or
 * clear ticketService.currentTicket. Login and check-in results use compareAndSet against the
 * pending state, so they only apply while that request is still in progress; the other callbacks
 * overwrite the state outright. onNotification posts a system notification whose buttons start
 * BelteriaCiBoNotificationActionService through pending intents.
 */
package talnolor

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import de.rendavia.mobility.xixo.model.belteria.BelteriaCiBoNotificationActionService
import de.rendavia.mobility.xixo.model.belteria.NotificationExtras
import de.rendavia.mobility.xixo.model.belteria.R
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.flow.update

class BelteriaCheckInCallbacks(
    val stateService: StateService,
    val ticketService: TicketService,
    val notificationService: NotificationExtras
) : ResultSink.Callback {

    override fun onLoggedIn() {
        XixoBelteriaLogger.xixoBelteriaLogInfo("Successfully logged in")
        // Only moves on from LoggingIn; if the status has changed meanwhile, for example to
        // LoggedOut, this result is dropped.
        stateService.status.compareAndSet(LoggingIn, CheckedOut())
    }

    override fun onCheckIn(forRequest: CheckInData, ticket: CheckIn.Response) {
        XixoBelteriaLogger.xixoBelteriaLogInfo("CheckIn: $forRequest")

        // Set unconditionally, whatever the previous status was.
        stateService.status.value = CheckedIn()

        ticketService.currentTicket.value = TicketService.CheckedInTicket(forRequest, ticket)
    }

    override fun onCheckOut(data: CheckOutData, checkInData: CheckInData) {
        XixoBelteriaLogger.xixoBelteriaLogInfo("CheckOut: $data")

        // The event captures the current ticket before it is cleared below; swapping these steps
        // would record a null ticket.
        val checkOutStatus = CheckedOut(
            listOf(JourneyEvent.CheckedOut(data.timestamp, ticketService.currentTicket.value))
        )
        stateService.status.value = checkOutStatus

        ticketService.currentTicket.value = null
    }

    override fun onCheckInFailed(error: Error) {
        XixoBelteriaLogger.xixoBelteriaLogError(error.asThrowable())

        val throwable = error.asThrowable()

        val items = listOf(JourneyEvent.Failure(throwable))
        // Not checked in: the journey stays checked out, with the failure.
        val newState = CheckedOut(items)
        // Applies only while the status still equals CheckingIn; otherwise the failure is logged
        // but not stored.
        stateService.status.compareAndSet(CheckingIn, newState)
    }

    override fun onNotification(notification: Notification) {
        XixoBelteriaLogger.xixoBelteriaLogInfo(notification.toString())

        /* show notification to the user */
        val symbolicName = NotificationCode.values().find { it.code == notification.code }

        // An unknown code is logged and nothing is shown.
        if (symbolicName == null) {
            XixoBelteriaLogger.xixoBelteriaLogError("Notification code does not exist.")
            return
        }

        // The ordinal is ORed into the low byte of the request code, so it must fit in eight bits.
        if (symbolicName.ordinal > 0xFF) {
            throw IllegalArgumentException("Notification ordinal exceeds 255.")
        }

        // The base has a zero low byte, so ordinal 3 gives 0xEC389903; each code maps to one
        // notification id, and a repeat of the same code replaces the notification already shown.
        val requestCode = 0xEC389900.toInt() or symbolicName.ordinal
        val context = notificationService.context
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // The channel is created on every notification; Android keeps an existing channel with the
        // same id.
        val channel = NotificationChannel(
            "de.rendavia.mobility.belteria.cibo.error",
            context.getString(R.string.eos_mob_belteria__notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT,
        )
        notificationManagerCompat.createNotificationChannel(channel)

        // This channel id must match the one created above, or the notification has no channel.
        val builder = NotificationCompat.Builder(
            context,
            "de.rendavia.mobility.belteria.cibo.error",
        )
            .setSmallIcon(R.drawable.eos_mobility__xixo_belteria_ic_notification)
            .setContentTitle(notification.text)
            .setStyle(NotificationCompat.BigTextStyle())

        // With null actions the notification gets no buttons.
        notification.actions?.forEach { action ->
            val actionIcon = when (action) {
                // Matched by equality against instances returned by the factory calls; unmatched
                // actions get the generic icon.
                Notification.Action.checkOutAction() -> R.drawable.eos_mobility__xixo_belteria_ic_checkout
                Notification.Action.continueAction() -> R.drawable.eos_mobility__xixo_belteria_ic_continue
                else -> R.drawable.eos_mobility__xixo_belteria_ic_notification
            }
            val intent = Intent(
                context,
                BelteriaCiBoNotificationActionService::class.java
            ).apply {
                // These extras tell the service which notification and which action were tapped,
                // plus the posted notification's id.
                putExtra(NotificationExtras.notificationCodeKey, symbolicName.code)
                putExtra(NotificationExtras.actionCodeKey, action.code)
                putExtra(NotificationExtras.notificationIdKey, requestCode)
            }

            // Same low-byte rule as the ordinal, which goes into the byte above. Pending intents for
            // the same notification code and action id share a request code, and
            // FLAG_UPDATE_CURRENT replaces the extras of any earlier one.
            if (action.code > 0xFF) {
                throw IllegalArgumentException("Int exceeds 255.")
            }
            // The base's low 16 bits are zero, so ordinal 3 and action code 1 give 0xEC380301.
            val pendingRequestCode =
                0xEC380000.toInt() or (symbolicName.ordinal shl 8) or action.code
            // FLAG_IMMUTABLE keeps the receiving side from altering the intent's extras.
            val pendingIntent = PendingIntent.getService(
                context,
                pendingRequestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            builder.addAction(actionIcon, action.title, pendingIntent)
        }

        // Without POST_NOTIFICATIONS nothing is posted, though the channel has already been
        // created.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            notificationManagerCompat.notify(null, requestCode, builder.build())
        }
    }

    override fun onCheckOutFailed(error: Error) {
        XixoBelteriaLogger.xixoBelteriaLogError(error.asThrowable())

        val throwable = error.asThrowable()

        // The update is applied atomically; only CheckingOut becomes CheckedOut with the failure,
        // every other state is kept, and currentTicket is left unchanged.
        stateService.status.update {
            when (it) {
                is CheckingOut -> CheckedOut(listOf(JourneyEvent.Failure(throwable)))

                else -> it
            }
        }
    }

    override fun onLoggedOut() {
        XixoBelteriaLogger.xixoBelteriaLogInfo("Successfully logged out")

        // Set unconditionally, even if a login or check-in is still pending.
        stateService.status.value = LoggedOut
    }

    override fun onLoginFailed(error: Error) {
        XixoBelteriaLogger.xixoBelteriaLogError(error.asThrowable(), "Login failed")

        // Only a pending login falls back to LoggedOut; any other status is kept.
        stateService.status.compareAndSet(LoggingIn, LoggedOut)
    }
}
