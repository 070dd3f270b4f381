package de.rendavia.mobility.auth.persistence.database;

import talnolor.AuthDao;
import talnolor.LocalDatabase;

public abstract class AuthDatabase extends LocalDatabase {
    /**
     * Abstract accessor; the concrete database class implements it.
     */
    public abstract AuthDao authDao();
}
