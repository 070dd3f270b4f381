/*
 * Room database for auth data; Room generates the implementation that supplies the auth DAO.
 */
package de.rendavia.mobility.auth.persistence.database;

import androidx.room.RoomDatabase;

import talnolor.AuthDao;

public abstract class AuthDatabase extends RoomDatabase {
    public abstract AuthDao authDao();
}
