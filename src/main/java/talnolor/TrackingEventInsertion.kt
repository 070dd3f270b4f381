/*
 * Writes TrackingEvent rows into tracking_event, binding the key, the parameter, the converted
 * timestamp and the id to the insert statement.
 */
package talnolor

import de.talnolor.data.tracking.TrackingDatabase_Impl
import de.talnolor.data.tracking.TrackingEvent

class TrackingEventInsertion(
  private val __db: TrackingDaoImpl,
  impl: TrackingDatabase_Impl
) : EntityInserter2<TrackingEvent>(impl) {
  /**
   * nullif turns id 0 into NULL so SQLite assigns a new rowid. OR REPLACE overwrites any row that
   * collides on a key.
   */
  override fun createQuery(): String =
      "INSERT OR REPLACE INTO `tracking_event` (`trackingKey`,`parameter`,`timestamp`,`id`) VALUES (?,?,?,nullif(?, 0))"

  override fun bind(statement: SqlStatement, entity: TrackingEvent) {
    statement.bindString(1, entity.trackingKey)
    statement.bindString(2, entity.parameter)
    val timestamp: Long? = __db.converters.instantToTimestamp(entity.timestamp)
    // The converter can yield null, and then the column stores NULL.
    if (timestamp == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, timestamp)
    }
    statement.bindLong(4, entity.id)
  }
}
