/*
 * Writes an AuthEntity into the `auth` table through Room's insertion adapter. createQuery
 * supplies one INSERT with twelve placeholders, and bind fills them in column order from the
 * entity's fields. The parent DAO's converters turn the type into an integer, nullable strings
 * become SQL NULL when absent, and booleans are stored as 1 or 0.
 */
package talnolor

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import de.rendavia.mobility.auth.persistence.database.AuthDatabase_Impl
import de.rendavia.mobility.auth.persistence.database.AuthEntity

internal class AuthEntityInsertAdapter(
    val parent: AuthDaoImpl,
    database: AuthDatabase_Impl,
) : EntityInsertionAdapter<AuthEntity>(database) {
    /**
     * nullif(?, 0) sends an id of 0 as NULL, so such an entity is inserted without an explicit id;
     * OR ABORT makes a constraint conflict fail the statement instead of replacing the row.
     */
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `auth` (`id`,`type`,`userId`,`username`,`email`,`accessToken`,`refreshToken`,`idToken`,`scope`,`hasRelatedBrowserSession`,`accessTokenInvalidated`,`isConfirmed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Indices are 1-based and must follow the column order in createQuery; moving a column on
     * either side without the other shifts values into the wrong columns.
     */
    protected override fun bind(statement: SupportSQLiteStatement, entity: AuthEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, parent.__converters.authTypeToInt(entity.type).toLong())
        val _tmpUserId: String? = entity.userId
        // Each nullable text field is checked because bindString needs a non-null value; null
        // binds as SQL NULL.
        if (_tmpUserId == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, _tmpUserId)
        }
        val _tmpUsername: String? = entity.username
        if (_tmpUsername == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, _tmpUsername)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, _tmpEmail)
        }
        val _tmpAccessToken: String? = entity.accessToken
        if (_tmpAccessToken == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, _tmpAccessToken)
        }
        val _tmpRefreshToken: String? = entity.refreshToken
        if (_tmpRefreshToken == null) {
            statement.bindNull(7)
        } else {
            statement.bindString(7, _tmpRefreshToken)
        }
        val _tmpIdToken: String? = entity.idToken
        if (_tmpIdToken == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, _tmpIdToken)
        }
        val _tmpScope: String? = entity.scope
        if (_tmpScope == null) {
            statement.bindNull(9)
        } else {
            statement.bindString(9, _tmpScope)
        }
        // Booleans are bound as integers, for example true as 1 and false as 0.
        val _tmp: Int = if (entity.hasRelatedBrowserSession) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmp_1: Int = if (entity.accessTokenInvalidated) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isConfirmed) 1 else 0
        statement.bindLong(12, _tmp_2.toLong())
    }
}
