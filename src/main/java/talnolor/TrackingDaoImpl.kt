/*
 * Writes tracking events one at a time inside a database transaction and reads the whole table
 * back as a list, with stored timestamps turned back into instants by the shared converters.
 */
package talnolor

import de.talnolor.data.tracking.TrackingConverters
import de.talnolor.data.tracking.TrackingDatabase_Impl
import de.talnolor.data.tracking.TrackingEvent

/** The tracking records of table tracking_event: stored through [TrackingEventInsertion], read oldest first. */
class TrackingDaoImpl(private val __db: TrackingDatabase_Impl) {
    val converters = TrackingConverters()

    private val insertion = TrackingEventInsertion(this, __db)

    fun insert(event: TrackingEvent) = __db.runInTransaction { insertion.insert(event) }

    /**
     * The cursor is read row by row until moveToNext fails and is then closed by use; a null
     * timestamp column passes null to the converter.
     */
    fun events(): List<TrackingEvent> =
        __db.query("SELECT `trackingKey`, `parameter`, `timestamp`, `id` FROM `tracking_event` ORDER BY `id`", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) TrackingEvent(cursor.getString(0), cursor.getString(1), converters.timestampToInstant(if (cursor.isNull(2)) null else cursor.getLong(2)), cursor.getLong(3)) else null }.toList()
        }
}
