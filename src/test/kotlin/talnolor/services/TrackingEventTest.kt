package talnolor.services

import de.talnolor.data.tracking.TrackingDatabase
import de.talnolor.data.tracking.TrackingEvent
import java.time.Instant
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackingEventTest {

    /** services-23: tracking records are stored in table tracking_event; id 0 gets a new row, a given id replaces its row, a missing time stays null. */
    @Test
    fun eventsStoredInTrackingEventTable() {
        val dao = TrackingDatabase.create(RuntimeEnvironment.getApplication()).trackingDao()
        val time = Instant.ofEpochMilli(1_700_000_000_123)
        // Room refuses the main thread; the app stores its records in the background.
        val events = Executors.newSingleThreadExecutor().submit(Callable {
            dao.insert(TrackingEvent("page", "home", time))
            dao.insert(TrackingEvent("event", "search", null))
            dao.insert(TrackingEvent("page", "tickets", time, id = 1))
            dao.events()
        }).get()
        assertEquals(listOf(1L, 2L), events.map { it.id })
        assertEquals(listOf("tickets", "search"), events.map { it.parameter })
        assertEquals(listOf(time, null), events.map { it.timestamp })
    }
}
