/*
 * Checks Notification.create, which picks its text by NotificationCode and the default Locale and
 * fills in stop, date and time, or durations. It adds actions or leaves them out depending on its
 * boolean argument. The Locale is saved when the test object is built and restored after the test,
 * because the test changes it twice.
 */
package talnolor.checkin

import kotlinx.datetime.LocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import talnolor.Notification
import talnolor.NotificationCode
import talnolor.Stop
import java.util.Locale

class CheckInNotificationTest {
    private val locale = Locale.getDefault()

    @After
    fun restore() = Locale.setDefault(locale)

    /** checkin-18: a check-in notification gets the device language's text with stop, date and time filled in, and continue/check-out actions unless the check-out is forced. */
    @Test
    fun notificationTextAndActions() {
        Locale.setDefault(Locale.GERMAN)
        val stop = Stop("Aachen Bushof", "de:05334:1001")
        // With true, the notification comes without actions.
        val finished = Notification.create(NotificationCode.CheckOutFinished, true, stop, LocalDateTime(2026, 3, 4, 7, 5))
        // The date is written day.month.year and the time with a two-digit hour, here 07:05.
        assertEquals("Sie wurden am 04.03.2026 um 07:05 Uhr an der Haltestelle Aachen Bushof erfolgreich ausgecheckt.", finished.text)
        assertEquals(NotificationCode.CheckOutFinished.code, finished.code)
        assertNull(finished.actions)

        Locale.setDefault(Locale.ENGLISH)
        // maxDuration 180 and currentDuration 150 appear in the text as minutes.
        val warning = Notification.create(NotificationCode.MaxTravelTimeExceededWarning, false, maxDuration = 180, currentDuration = 150)
        // Continue has action code 0 and Check out has code 1.
        assertEquals(listOf("Continue" to 0, "Check out" to 1), warning.actions!!.map { it.title to it.code })
        assertEquals("You have been traveling on buses and trains for 150 minutes. After 180 minutes, your ticket will expire.", warning.text)
    }
}
