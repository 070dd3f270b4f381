package talnolor

import android.database.sqlite.SQLiteQuery

/** A query on the tracking database, handed to a [QueryListener] before its cursor is made. */
class TrackingCursor(val query: SQLiteQuery)

/** Hears each query on the tracking database. */
fun interface QueryListener {
    fun onQuery(cursor: TrackingCursor)
}
