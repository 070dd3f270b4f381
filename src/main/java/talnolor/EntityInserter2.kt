/*
 * Supplies Room insert helpers on top of a SharedSQLiteStatement, whose prepared insert statement
 * is reused across calls. A subclass writes one value into the statement through bind. Each insert
 * method acquires the statement, then binds and executes once per value. It releases the statement
 * in finally, so the statement is handed back even when bind or executeInsert throws partway.
 */
package talnolor

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

abstract class EntityInserter2<T>(database: RoomDatabase) : SharedSQLiteStatement(database) {
    /**
     * Fills the placeholders of the acquired statement for one value, and runs again for every
     * value in a batch.
     */
    abstract fun bind(statement: SupportSQLiteStatement, value: T)

    fun insertAll(entities: Iterable<T>) {
        val statement = acquire()
        try {
            for (value in entities) {
                bind(statement, value)
                statement.executeInsert()
            }
        } finally {
            release(statement)
        }
    }

    fun insert(value: T) {
        val statement = acquire()
        try {
            bind(statement, value)
            statement.executeInsert()
        } finally {
            release(statement)
        }
    }

    fun insertAll(entities: Array<out T>) {
        val statement = acquire()
        try {
            for (value in entities) {
                bind(statement, value)
                statement.executeInsert()
            }
        } finally {
            release(statement)
        }
    }

    /**
     * Returns executeInsert's result, the row ID of the inserted row, or -1 if SQLite reports the
     * insert failed.
     */
    fun insertAndGetId(value: T): Long {
        val statement = acquire()
        return try {
            bind(statement, value)
            statement.executeInsert()
        } finally {
            release(statement)
        }
    }
}
