/*
 * Reports each query to the listener as a TrackingCursor before returning an ordinary
 * SQLiteCursor. The results the caller sees therefore come from a normal cursor, and the factory
 * requires a non-null query.
 */
package talnolor

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

internal class TrackingCursorFactory(private val queryListener: QueryListener) :
    SQLiteDatabase.CursorFactory {
    
    override fun newCursor(
        database: SQLiteDatabase?,
        driver: SQLiteCursorDriver?,
        editTable: String?,
        query: SQLiteQuery?
    ): Cursor {
        queryListener.onQuery(TrackingCursor(query!!))
        return SQLiteCursor(driver, editTable, query)
    }
}
