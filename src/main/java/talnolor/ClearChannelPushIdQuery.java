package talnolor;

public final class ClearChannelPushIdQuery extends SharedSqlStatement {
    public ClearChannelPushIdQuery(Database database) {
        super(database);
    }

    @Override
    public final String getStatement() {
        // With no WHERE clause, every channel row gets the same pushId.
        return "UPDATE channel SET pushId = \"\"";
    }
}
