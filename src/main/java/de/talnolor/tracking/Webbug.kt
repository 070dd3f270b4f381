/*
 * STAND-IN for the app's usage tracking (web analytics, which is not rebuilt): the screens and
 * events that the app tracks are kept in [events] in this process and stored in the app's tracking
 * database (table tracking_event); none is sent anywhere.
 */
package de.talnolor.tracking

import android.content.Context
import de.talnolor.data.tracking.TrackingDatabase
import de.talnolor.data.tracking.TrackingEvent
import java.time.Instant
import java.util.concurrent.Executors
import talnolor.TrackingDaoImpl

object Webbug {
    /** A named value sent with an event. */
    class Parameter(val key: String, val value: String)

    /** The tracked screens and events, oldest first, with their parameters. */
    val events = mutableListOf<Pair<String, List<Parameter>>>()

    @Volatile
    private var store: TrackingDaoImpl? = null

    /** Room refuses the main thread: the records are written one after another in the background. */
    private val writer = Executors.newSingleThreadExecutor()

    /** The app's start opens the tracking database that the events go to. */
    @JvmStatic
    fun init(context: Context) {
        store = TrackingDatabase.create(context.applicationContext).trackingDao()
    }

    @JvmStatic
    fun trackEvent(name: String, vararg parameters: Parameter) {
        synchronized(events) { events += name to parameters.toList() }
        val record = TrackingEvent(name, parameters.joinToString("&") { it.key + "=" + it.value }, Instant.now())
        store?.let { dao -> writer.execute { dao.insert(record) } }
    }

    @JvmStatic
    fun trackScreen(context: Context?, name: String) = trackEvent(name)
}
