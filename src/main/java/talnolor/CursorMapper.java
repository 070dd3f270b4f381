/*
 * Reads the first column of the next cursor row as a long and pairs it with the index id captured
 * at construction.
 */
package talnolor;

import android.database.Cursor;

public final class CursorMapper implements EventStore.Function {
    public final long $indexId;

    public CursorMapper(long indexId) {
        this.$indexId = indexId;
    }

    @Override
    public final Object apply(Object object0) {
        Cursor cursor0 = (Cursor) object0;
        cursor0.moveToNext();
        long value = cursor0.getLong(0);
        return new CursorResult(value, this.$indexId);
    }
}
