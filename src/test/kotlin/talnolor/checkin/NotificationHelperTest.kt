/*
 * Shows one check-out-started notification through NotificationHelper2 and reads it back from the
 * shadow NotificationManager. The test checks its text, the titles of its two actions, and the
 * intent behind the second action.
 */
package talnolor.checkin

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import net.belteria.cibo.notifications.NotificationActionReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.Configuration
import talnolor.ContextHolder3
import talnolor.Notification
import talnolor.NotificationCode
import talnolor.NotificationHelper2
import talnolor.Stop

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** checkin-18: a check-in notification shown as a system notification carries its text and continue/check-out actions that reach the action receiver. */
    @Test
    fun systemNotificationWithActions() {
        val notification = Notification.create(NotificationCode.CheckOutStarted, false, Stop("Aachen Hbf", "de:05334:1002"))
        // With true as the second argument the notification is posted to the system, and the
        // shadow manager must then hold exactly one, as single() requires.
        NotificationHelper2(ContextHolder3(app), Configuration.NotificationConfiguration(), emptyList()).show(notification, true)
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val shown = manager.allNotifications.single()
        assertEquals("You are now checked out at the Aachen Hbf stop.", shown.extras.getString(android.app.Notification.EXTRA_TEXT))
        assertEquals(listOf("Continue", "Check out"), shown.actions.map { it.title.toString() })
        // savedIntent is the Intent wrapped by the Check out action's PendingIntent; it must
        // target NotificationActionReceiver and carry CODE 1, with -1 standing for a missing
        // extra.
        val intent = shadowOf(shown.actions[1].actionIntent).savedIntent
        assertEquals(NotificationActionReceiver::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("CODE", -1))
    }
}
