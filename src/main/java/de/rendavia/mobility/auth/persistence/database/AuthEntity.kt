package de.rendavia.mobility.auth.persistence.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import talnolor.AuthType

/**
 * Persisted authentication record of the `auth` table.
 */
@Entity(tableName = "auth")
data class AuthEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val type: AuthType,
    val userId: String?,
    val username: String?,
    val email: String?,
    val accessToken: String?,
    val refreshToken: String?,
    val idToken: String?,
    val scope: String?,
    @ColumnInfo(defaultValue = "1")
    val hasRelatedBrowserSession: Boolean,
    val accessTokenInvalidated: Boolean = false,
    val isConfirmed: Boolean = false,
)
