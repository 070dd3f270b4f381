/*
 * Binds an RssChannel to a Room insert statement for the channel table. Room takes the SQL from
 * createQuery and calls bind for each entity. Parameter indexes follow the column order in that
 * SQL, and the channel's icon is flattened into the three image_ columns.
 */
package talnolor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.rss.RssChannel;

public final class ChannelInsertAdapter extends EntityInsertionAdapter {
    public ChannelInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // INSERT OR REPLACE replaces a row that conflicts on a unique or primary key instead of
        // failing, so inserting an existing channel again overwrites all of its columns.
        return "INSERT OR REPLACE INTO `channel` (`id`,`name`,`url`,`link`,`subscribable`,`automaticDisplay`,`description`,`publishDate`,`listPosition`,`pushId`,`hasSubscribed`,`image_url`,`image_externalUrl`,`image_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object0) {
        RssChannel rssChannel0 = (RssChannel) object0;
        // Unlike link and description, the id, name, url and pushId values are bound without a
        // null check, so they are expected to be non-null.
        statement.bindString(1, rssChannel0.getId());
        statement.bindString(2, rssChannel0.getName());
        statement.bindString(3, rssChannel0.getUrl());
        if (rssChannel0.getLink() == null) {
            statement.bindNull(4);
        }
        else {
            statement.bindString(4, rssChannel0.getLink());
        }
        // SQLite has no boolean type, so flags are stored as the integers 1 and 0.
        statement.bindLong(5, ((long) (rssChannel0.getSubscribable() ? 1 : 0)));
        statement.bindLong(6, ((long) (rssChannel0.getAutomaticDisplay() ? 1 : 0)));
        if (rssChannel0.getDescription() == null) {
            statement.bindNull(7);
        }
        else {
            statement.bindString(7, rssChannel0.getDescription());
        }
        statement.bindLong(8, rssChannel0.getPublishDate());
        statement.bindLong(9, rssChannel0.getListPosition());
        statement.bindString(10, rssChannel0.getPushId());
        statement.bindLong(11, ((long) (rssChannel0.getHasSubscribed() ? 1 : 0)));
        // Without an icon, all three image columns get NULL. With an icon, each of its fields is
        // checked on its own, so an icon with only a url stores NULL in just the externalUrl and
        // data columns.
        de.talnolor.data.rss.RssImage image = rssChannel0.getIcon();
        if (image != null) {
            String url = image.url;
            if (url == null) {
                statement.bindNull(12);
            }
            else {
                statement.bindString(12, url);
            }
            String externalUrl = image.externalUrl;
            if (externalUrl == null) {
                statement.bindNull(13);
            }
            else {
                statement.bindString(13, externalUrl);
            }
            byte[] data = image.data;
            if (data == null) {
                statement.bindNull(14);
            }
            else {
                statement.bindBlob(14, data);
            }
        }
        else {
            statement.bindNull(12);
            statement.bindNull(13);
            statement.bindNull(14);
        }
    }
}
