/*
 * Room migration from schema version 2 to 3 that adds two columns to the auth table.
 */
package de.rendavia.mobility.auth.persistence.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration2To3 extends Migration {
    public Migration2To3() {
        super(2, 3);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `auth` ADD COLUMN `idToken` TEXT DEFAULT NULL");
        // Adding a NOT NULL column needs a default, so existing rows get 1, while the new idToken
        // column starts as NULL.
        database.execSQL("ALTER TABLE `auth` ADD COLUMN `hasRelatedBrowserSession` INTEGER NOT NULL DEFAULT 1");
    }
}
