/*
 * Builds a Room AuthDatabase from a supplied context and database name and attaches
 * authDatabaseCallback before building.
 */
package talnolor

import android.content.Context
import androidx.room.Room
import de.rendavia.mobility.auth.persistence.database.AuthDatabase

internal class AuthDatabaseProvider(
    private val contextProvider: InstanceSupplier<Context>,
    private val databaseNameProvider: InstanceSupplier<String>,
) : Provider2<AuthDatabase> {
    /**
     * Each call builds a new database instance, and nothing is cached here.
     */
    override fun get() =
        Room.databaseBuilder(
            contextProvider.get(),
            AuthDatabase::class.java,
            databaseNameProvider.get(),
        ).addCallback(authDatabaseCallback)
            .build()
}
