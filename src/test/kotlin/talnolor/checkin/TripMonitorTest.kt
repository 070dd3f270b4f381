/*
 * Tests TripMonitor and its check-out rules with the clock set through TimeUtils. Each test builds
 * a monitor for trip T1, feeds it stop and location events through onStopUpdate, and moves the
 * clock forward. It then calls onStopUpdate(null) so the rules react to elapsed time alone. Every
 * notification result goes through the callback into shown. Most tests swap the default rule list
 * for a narrower one, and the @After method restores the system clock.
 */
package talnolor.checkin

import android.Manifest
import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.CheckOutNotifications
import talnolor.CheckOutPayload
import talnolor.Configuration
import talnolor.ContextHolder
import talnolor.Coordinate
import talnolor.GisProvider
import talnolor.LocationEvent
import talnolor.NotificationCode
import talnolor.NotificationSpec
import talnolor.PublicTransportCheckOutTracker
import talnolor.ReminderNotifier
import talnolor.StopStayNotifier
import talnolor.TimeUtils
import talnolor.Trip
import talnolor.TripMonitor
import talnolor.nowDateTime
import java.time.Clock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TripMonitorTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val start = Clock.systemDefaultZone()
    /**
     * rules is a lambda, so the ReminderNotifier's nowDateTime() is read each time the rules are
     * built, not when this configuration is created; areaOfValidity lists the global id of the
     * Bushof stop used below.
     */
    private val config = Configuration(
        organization = "avv", client = "app", baseUrl = "http://127.0.0.1/cibo",
        areaOfValidity = Configuration.GlobalIdStopFilter(ArrayList(), listOf("de:05334:1001")),
        rules = { _, _, _ -> listOf(CheckOutNotifications(0), ReminderNotifier(nowDateTime(), 10.0), StopStayNotifier(1)) },
    )
    /**
     * Collects every result passed to a monitor's callback, in order, so last() is the most
     * recent.
     */
    private val shown = mutableListOf<NotificationSpec.NotificationResult>()

    /**
     * Monitor for trip T1 with an empty GIS; the callback ignores its second argument.
     */
    private fun monitor() = TripMonitor(Trip("T1", null), GisProvider(), config, ContextHolder(app), emptyList()) { result, _ -> shown += result }

    @After
    fun resetClock() {
        TimeUtils.clock = Clock.systemDefaultZone()
    }

    /** checkin-15: after a stop is found, the trip's rules remind the traveller to check out 20 minutes later, at that stop. */
    @Test
    fun checkOutReminderAfterAStop() {
        // Granted first, because a monitor built without fine location asks for a forced check-out
        // at once, as missingPermissionForcesCheckOut shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        TimeUtils.clock = Clock.fixed(start.instant(), start.zone)
        val monitor = monitor()
        val bushof = LocationEvent.StopInfo(globalId = "de:05334:1001", name = "Aachen Bushof", coordinate = Coordinate(50.7767, 6.0898))
        monitor.onStopUpdate(LocationEvent(LocationEvent.EventType.StopFound, "T1", stops = listOf(bushof), time = nowDateTime()))
        // Ten minutes after the stop, nothing is due yet.
        TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(10))
        monitor.onStopUpdate(null)
        assertEquals(emptyList<Any>(), shown)
        // Eleven more minutes make 21, past the reminder due 20 minutes after the stop, and
        // exactly one result is shown.
        TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(11))
        monitor.onStopUpdate(null)
        val reminder = shown.single()
        assertEquals(NotificationCode.RemindToCheckOut.code, reminder.notification!!.code)
        assertEquals("Aachen Bushof", reminder.notification!!.stop!!.name)
        assertEquals(CheckOutPayload.CheckOutType.AssistRemindToCheckOut, reminder.checkOutType)
        // At 25 minutes the check-out starts, its text naming the stop.
        TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(5))
        monitor.onStopUpdate(null)
        assertEquals("You are now checked out at the Aachen Bushof stop.", shown.last().notification!!.text)
    }

    /** checkin-15: without the location permission the trip monitor asks for a forced check-out at once. */
    @Test
    fun missingPermissionForcesCheckOut() {
        // No permission is granted here, so construction alone produces the result, and the
        // monitor is not even kept.
        monitor()
        val result = shown.single()
        assertEquals(NotificationCode.MissingLocationPermission.code, result.notification!!.code)
        assertEquals(true, result.notification!!.isForcedCheckOut)
        assertEquals(CheckOutPayload.CheckOutType.BeOutMissingLocationPermission, result.checkOutType)
    }

    /** checkin-15: a stop-stay of an hour at a stop ends in a forced check-out; leaving the stop drops the alerts. */
    @Test
    fun stopStayEndsInCheckOutUnlessTheStopIsLeft() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        TimeUtils.clock = Clock.fixed(start.instant(), start.zone)
        // Only the stop-stay rule, so no other rule can add to shown.
        val stayOnly = Configuration("avv", "app", "http://127.0.0.1/cibo", areaOfValidity = config.areaOfValidity, rules = { _, _, _ -> listOf(StopStayNotifier(1)) })
        val monitor = TripMonitor(Trip("T1", null), GisProvider(), stayOnly, ContextHolder(app), emptyList()) { result, _ -> shown += result }
        val bushof = LocationEvent.StopInfo(globalId = "de:05334:1001", name = "Aachen Bushof")
        monitor.onStopUpdate(LocationEvent(LocationEvent.EventType.StopFound, stops = listOf(bushof)))
        // At 31 minutes the stay raises only its warning.
        TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(31))
        monitor.onStopUpdate(null)
        assertEquals(NotificationCode.MaxStopStayDurationExceededWarning.code, shown.single().notification!!.code)
        // Thirty more minutes make 61, past the hour, and the stay ends in a forced check-out.
        TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(30))
        monitor.onStopUpdate(null)
        assertEquals(NotificationCode.MaxStopStayDurationExceeded.code, shown.last().notification!!.code)
        assertEquals(true, shown.last().notification!!.isForcedCheckOut)
        // A new stay that is left in time raises nothing.
        shown.clear()
        monitor.onStopUpdate(LocationEvent(LocationEvent.EventType.StopFound, stops = listOf(bushof)))
        // StopLost follows StopFound before any time passes, so the 61 minutes below, which would
        // otherwise reach both the warning and the check-out, raise nothing.
        monitor.onStopUpdate(LocationEvent(LocationEvent.EventType.StopLost, stops = listOf(bushof)))
        TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(61))
        monitor.onStopUpdate(null)
        assertEquals(emptyList<Any>(), shown)
    }

    /** checkin-15: walking slowly away from a stop with no vehicle around warns the traveller, and two minutes later checks out at that stop. */
    @Test
    fun stoppedUsingPublicTransport() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        TimeUtils.clock = Clock.fixed(start.instant(), start.zone)
        // Only the public-transport check-out tracker is active.
        val tracker = Configuration("avv", "app", "http://127.0.0.1/cibo", areaOfValidity = config.areaOfValidity, rules = { _, _, _ -> listOf(PublicTransportCheckOutTracker()) })
        val monitor = TripMonitor(Trip("T1", null), GisProvider(), tracker, ContextHolder(app), emptyList()) { result, _ -> shown += result }
        val hbf = LocationEvent.StopInfo(globalId = "de:05334:1002", name = "Aachen Hbf", coordinate = Coordinate(50.7679, 6.0912))
        // Leaving Aachen Hbf sets the stop that the warning names later.
        monitor.onStopUpdate(LocationEvent(LocationEvent.EventType.StopLost, stops = listOf(hbf)))
        // Each minute the fix moves 0.001° east, about 70 m at this latitude, and reports a speed
        // of 1.0; two such fixes raise the warning.
        for (minute in 1L..2L) {
            TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(1))
            // 1 m/s is walking, well under 10 km/h.
            monitor.onStopUpdate(LocationEvent(LocationEvent.EventType.LocationUpdate, location = LocationEvent.Location(Coordinate(50.7679, 6.0912 + minute * 0.001), 10, 1.0, "gps")))
        }
        // Exactly one warning is shown after the two fixes.
        val warning = shown.single()
        assertEquals(NotificationCode.StoppedUsingPublicTransportWarning.code, warning.notification!!.code)
        assertTrue(warning.notification!!.text, warning.notification!!.text.contains("Aachen Hbf"))
        // Two more minutes without a new fix make the tracker carry out the check-out.
        TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(2))
        monitor.onStopUpdate(null)
        val checkOut = shown.last()
        // The monitor turns the forced check-out into the check-out start notice.
        assertEquals(NotificationCode.CheckOutStarted.code, checkOut.notification!!.code)
        assertEquals(true, checkOut.notification!!.isForcedCheckOut)
        assertEquals(CheckOutPayload.CheckOutType.BeOutStoppedUsingPublicTransport, checkOut.checkOutType)
    }

    /** checkin-15: two fixes without a speed of their own in one second are no fast travel; the due check-out reminder is raised. */
    @Test
    fun reminderDueAfterTwoFixesInOneSecond() {
        TimeUtils.clock = Clock.fixed(start.instant(), start.zone)
        // Evaluated on its own, outside any TripMonitor.
        val reminder = ReminderNotifier(nowDateTime(), 10.0)
        // Two fixes 0.0001° of latitude apart, about 11 m, at the same frozen instant, with a null
        // speed.
        for (lat in listOf(50.7767, 50.7768)) {
            reminder.evaluate(nowDateTime(), LocationEvent(LocationEvent.EventType.LocationUpdate, location = LocationEvent.Location(Coordinate(lat, 6.0898), 10, null, "gps")))
        }
        // After 31 minutes the reminder must be raised by an evaluation without an event.
        TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(31))
        assertEquals(NotificationCode.RemindToCheckOut.code, reminder.evaluate(nowDateTime(), null)?.notification?.code)
    }
}
