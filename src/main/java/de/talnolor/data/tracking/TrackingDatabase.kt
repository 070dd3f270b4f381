package de.talnolor.data.tracking

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import java.time.Instant
import talnolor.TrackingDaoImpl

/** A page or event tracking record (table tracking_event); id 0 lets SQLite assign one. */
class TrackingEvent(val trackingKey: String, val parameter: String, val timestamp: Instant?, val id: Long = 0)

/** Room's conversions of the tracking records' columns. */
class TrackingConverters {
    fun instantToTimestamp(instant: Instant?): Long? = instant?.toEpochMilli()

    fun timestampToInstant(timestamp: Long?): Instant? = timestamp?.let(Instant::ofEpochMilli)
}

/** The app's tracking database (file tracking.db) with its table tracking_event. */
abstract class TrackingDatabase : RoomDatabase() {
    abstract fun trackingDao(): TrackingDaoImpl

    companion object {
        fun create(context: Context): TrackingDatabase =
            Room.databaseBuilder(context, TrackingDatabase::class.java, "tracking.db").build()
    }
}
