package talnolor;

import androidx.room.RoomDatabase;

public final class ClearChannelPushIdQuery extends SharedSqlStatement {
    public ClearChannelPushIdQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String getStatement() {
        // With no WHERE clause, every channel row gets the same pushId.
        return "UPDATE channel SET pushId = \"\"";
    }
}
