package de.rendavia.mobility.auth.persistence.database;

import talnolor.SchemaMigration;
import talnolor.SqlDatabase;

final class Migration2To3 extends SchemaMigration {
    public Migration2To3() {
        super(2, 3);
    }

    @Override
    public final void migrate(SqlDatabase database) {
        // Existing rows get a null idToken.
        database.execSQL("ALTER TABLE `auth` ADD COLUMN `idToken` TEXT DEFAULT NULL");
        // NOT NULL needs a default so existing rows can be filled; they all get 1.
        database.execSQL("ALTER TABLE `auth` ADD COLUMN `hasRelatedBrowserSession` INTEGER NOT NULL DEFAULT 1");
    }
}
