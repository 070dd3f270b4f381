/*
 * Robolectric tests of AuthRepository over the database from AuthDatabaseProvider. One test
 * stores, observes, invalidates, saves and clears logins per AuthType. The other writes a
 * version-2 auth table by hand and opens it through the repository to check the migrated columns.
 */
package talnolor.auth

import android.database.sqlite.SQLiteDatabase
import de.rendavia.mobility.auth.persistence.database.AuthEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.AuthDatabaseProvider
import talnolor.AuthRepository
import talnolor.AuthType

@RunWith(RobolectricTestRunner::class)
class AuthDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each call opens the repository anew under the same database name, so a table written
     * beforehand is what gets opened.
     */
    private fun repository() =
        AuthRepository(AuthDatabaseProvider({ context }, { "eos-mobility-auth" }).get().authDao())

    /**
     * Id 0 lets the insert pick the id, which insert returns.
     */
    private fun user(token: String) =
        AuthEntity(0, AuthType.USER, "u1", "anna", "anna@example.org", token, "r-$token", null, "openid", true)

    /** auth-customer-4: a login stored in table auth is observed, replaced per type, invalidated, updated and cleared. */
    @Test
    fun sessionsAreStoredObservedAndCleared() = runBlocking {
        val repo = repository()
        repo.insert(user("a1"))
        // A second USER login replaces the first: only "a2" is observed afterwards.
        val id = repo.insert(user("a2"))
        // A CLIENT row is kept apart from the USER row and survives clear.
        repo.insert(AuthEntity(0, AuthType.CLIENT, null, null, null, "c1", null, null, null, false))

        val users = repo.stateFlow().first()
        assertEquals(listOf("a2"), users.map { it.accessToken })
        assertEquals(id, users.single().id)

        repo.invalidate(id)
        assertTrue(repo.getAuthState(AuthType.USER)!!.accessTokenInvalidated)
        // Saving the observed copy, whose flag was still false, clears the invalidation.
        repo.save(users.single().copy(accessToken = "a3", isConfirmed = true))
        val saved = repo.getAuthState(AuthType.USER)!!
        assertEquals("a3", saved.accessToken)
        assertFalse(saved.accessTokenInvalidated)

        // clear returns the removed USER login and leaves the CLIENT row.
        assertEquals("a3", repo.clear()!!.accessToken)
        assertNull(repo.getAuthState(AuthType.USER))
        assertEquals("c1", repo.getAuthState(AuthType.CLIENT)!!.accessToken)
        // Once the USER row is gone, both save and invalidate of it fail.
        assertTrue(runCatching { repo.save(saved) }.isFailure)
        assertTrue(runCatching { repo.invalidate(id) }.isFailure)
    }

    /** auth-customer-4: a version-2 table gains idToken and hasRelatedBrowserSession (1 for existing rows). */
    @Test
    fun version2TableIsMigrated() = runBlocking {
        // The file is created and set to version 2 before the repository opens it, so opening must
        // migrate it.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("eos-mobility-auth").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL(
                "CREATE TABLE `auth` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `userId` TEXT, " +
                    "`username` TEXT, `email` TEXT, `accessToken` TEXT, `refreshToken` TEXT, `scope` TEXT, " +
                    "`accessTokenInvalidated` INTEGER NOT NULL, `isConfirmed` INTEGER NOT NULL)",
            )
            // Only the NOT NULL columns and the token are filled in; type 0 is read back as USER.
            it.execSQL("INSERT INTO auth (type, accessToken, accessTokenInvalidated, isConfirmed) VALUES (0, 'old', 0, 1)")
            it.version = 2
        }
        val old = repository().getAuthState(AuthType.USER)!!
        assertEquals("old", old.accessToken)
        assertNull(old.idToken)
        // The migrated row gets hasRelatedBrowserSession true and keeps isConfirmed.
        assertTrue(old.hasRelatedBrowserSession && old.isConfirmed)
    }
}
