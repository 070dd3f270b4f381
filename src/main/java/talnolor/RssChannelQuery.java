/*
 * Runs a Room query for one RSS channel and its items inside a database transaction. call first
 * walks every row to collect channel ids as keys of a map of empty item lists and hands that map
 * to fetchItems. It then builds an RssChannel from the first row only and pairs it with the list
 * stored under that row's id. The query object is kept until this object is finalized.
 */
package talnolor;

import android.database.Cursor;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssChannelWithItems;
import de.talnolor.data.rss.RssImage;
import de.talnolor.data.rss.RssItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.data.AppDatabase;

public final class RssChannelQuery implements Callable {

    public final RssChannelDao database;
    public final RoomSQLiteQuery query;

    public RssChannelQuery(RssChannelDao database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public final Object call() {
        Object result;
        RssChannelDao database = this.database;
        AppDatabase db = database.database;
        // The transaction covers both the channel read and the item fetch, so both see the same
        // database state. It commits only if setTransactionSuccessful is reached.
        db.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(db, query, true);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "subscribable");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "automaticDisplay");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "publishDate");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "listPosition");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "pushId");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "hasSubscribed");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "image_url");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "image_externalUrl");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "image_data");
                    ArrayMap<String, ArrayList<RssItem>> itemMap = new ArrayMap<String, ArrayList<RssItem>>();
                    // Repeated ids are stored once, so the map holds one list per distinct id.
                    while (cursor.moveToNext()) {
                        String key = cursor.getString(columnIndexOrThrow);
                        if (itemMap.containsKey(key)) {
                        } else {
                            itemMap.put(key, new ArrayList<RssItem>());
                        }
                    }
                    // Rewinds to before the first row once the id pass is done.
                    cursor.moveToPosition(-1);
                    database.fetchItems(itemMap);
                    // A query with no rows gives null; rows after the first only contribute ids.
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(columnIndexOrThrow);

                        String name = cursor.getString(columnIndexOrThrow2);
                        String url = cursor.getString(columnIndexOrThrow3);
 
                        RssImage imageContent;

                        // link and description are nullable and read as null when their column is
                        // null.
                        String link = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                        // Boolean columns are stored as integers, and any non-zero value reads as
                        // true, so 0 is false while 1 or 2 is true.
                        boolean subscribable = cursor.getInt(columnIndexOrThrow5) != 0;

                        boolean checked = cursor.getInt(columnIndexOrThrow6) != 0;
                        String description = cursor.isNull(columnIndexOrThrow7) ? null : cursor.getString(columnIndexOrThrow7);
 
                        long publishDate = cursor.getLong(columnIndexOrThrow8);

                        int listPosition = cursor.getInt(columnIndexOrThrow9);
                        String pushId = cursor.getString(columnIndexOrThrow10);
                        boolean hasSubscribed = cursor.getInt(columnIndexOrThrow11) != 0;

                        // The image spans three columns. When all three are null there is no
                        // image; otherwise an RssImage is built with null for each missing part.
                        if (cursor.isNull(columnIndexOrThrow12) && cursor.isNull(columnIndexOrThrow13) && cursor.isNull(columnIndexOrThrow14)) {
                            imageContent = null;
                        } else {
                            String imageUrl = cursor.isNull(columnIndexOrThrow12) ? null : cursor.getString(columnIndexOrThrow12);

                            String externalUrl = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                            byte[] imageData  = null;
                            if(!cursor.isNull(columnIndexOrThrow14)){
                                imageData = cursor.getBlob(columnIndexOrThrow14);
                            }

                            imageContent = new RssImage(imageUrl, externalUrl, imageData);
                        }
                        RssChannel rssChannel = new RssChannel(id, name, url, link, subscribable, checked, description, publishDate, listPosition, imageContent, pushId, hasSubscribed);
                        // Reads the id column again to find the list stored under the key added
                        // during the first pass.
                        ArrayList<RssItem> rssItemlist = itemMap.get(cursor.getString(columnIndexOrThrow));
                        result = new RssChannelWithItems(rssChannel, rssItemlist);
                    } else {
                        result = null;
                    }
                    // Reached only when reading finished without an exception; otherwise
                    // endTransaction rolls the transaction back.
                    db.setTransactionSuccessful();
                } finally {
                    // The cursor is closed before the transaction ends.
                    cursor.close();
                }
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Releases the query only when the garbage collector finalizes this object, so every call
     * before then reuses it.
     */
    @Override
    public final void finalize() {
        query.release();
    }
}
