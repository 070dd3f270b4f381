/*
 * Inserts a batch of entities through one shared Room statement, which a subclass fills through
 * bind before each executeInsert.
 */
package talnolor

import androidx.room.RoomDatabase as Database
import androidx.room.SharedSQLiteStatement as SharedStatement

internal abstract class EntityInserter<T>(
    database: Database
) : SharedStatement(database) {

    abstract fun bind(statement: SqlStatement, entity: T)

    fun insertAll(entities: Array<out T>) {
        val stmt: SqlStatement = acquire()
        try {
            for (entity in entities) {
                bind(stmt, entity)
                stmt.executeInsert()
            }
        } finally {
            // This runs even when a bind or insert throws.
            release(stmt)
        }
    }
}
