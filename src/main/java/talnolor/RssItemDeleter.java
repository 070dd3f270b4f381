/*
 * Deletes an RSS item row by id. bind puts the item's id into the single placeholder at position
 * 1, so the entity must be an RssItem.
 */
package talnolor;

import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.AppDatabase;
import de.talnolor.data.rss.RssItem;

public final class RssItemDeleter extends EntityInserter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `item` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        statement.bindString(1, ((RssItem) entity).getId());
    }

    public RssItemDeleter(AppDatabase database) {
        super(database);
    }
}
