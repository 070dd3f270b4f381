package talnolor

import android.content.Context
import de.rendavia.mobility.auth.persistence.database.AuthDatabase

internal class AuthDatabaseProvider(
    private val contextProvider: InstanceSupplier<Context>,
    private val databaseNameProvider: InstanceSupplier<String>,
) : Provider2<AuthDatabase> {
    /**
     * Each call builds a new database object with authDatabaseCallback attached.
     */
    override fun get() =
        Room.databaseBuilder(
            contextProvider.value,
            AuthDatabase::class.java,
            databaseNameProvider.value,
        ).addCallback(authDatabaseCallback)
            .build()
}
