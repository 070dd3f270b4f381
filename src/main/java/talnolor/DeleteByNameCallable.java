/*
 * Deletes rows by name: it acquires the DAO's shared delete statement, binds the name as the first
 * parameter, runs it inside a transaction and returns Unit.
 */
package talnolor;

import androidx.room.SharedSQLiteStatement;
import kotlin.Unit;

import java.util.concurrent.Callable;
import androidx.room.RoomDatabase;

public final class DeleteByNameCallable implements Callable {
    public final NamedEntryDao database;
    public final String name;

    public DeleteByNameCallable(NamedEntryDao database, String name) {
        this.database = database;
        this.name = name;
    }

    @Override
    public final Object call() {
        NamedEntryDao dao = this.database;
        SharedSQLiteStatement sharedStatement = dao.deleteByNameStatement;
        RoomDatabase db = dao.database;
        CompiledStatement statement = sharedStatement.acquire();
        // The name is bound before the transaction starts; Room's SQLite placeholders are numbered
        // from 1.
        statement.bindString(1, this.name);
        // The outer finally returns the statement to the shared statement even if the transaction
        // throws; the inner finally ends the transaction, which commits only if
        // setTransactionSuccessful was reached.
        try {
            db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                db.endTransaction();
            }
        } finally {
            sharedStatement.release(statement);
        }
    }
}
