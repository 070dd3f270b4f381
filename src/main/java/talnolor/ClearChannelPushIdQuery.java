/*
 * Shared Room statement that blanks pushId on every channel row, because the UPDATE has no WHERE
 * clause.
 */
package talnolor;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearChannelPushIdQuery extends SharedSQLiteStatement {
    public ClearChannelPushIdQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE channel SET pushId = \"\"";
    }
}
