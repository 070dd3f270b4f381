/*
 * Runs a prepared Room query and turns each cursor row into an EntitlementEntity. Column indexes
 * are looked up by name once. Each row is then read field by field: stored longs become Instants
 * through the DAO's TimeConverter, and SQLite integers become booleans. A row without a validity
 * start or end aborts the whole load with an exception. The cursor is closed after each run, but
 * the statement is released only when this loader is finalized.
 */
package talnolor;

import android.database.Cursor;

import de.rendavia.mobility.zvp.model.db.ZvpDatabase_Impl;
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity;

import java.time.Instant;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class EntitlementLoader implements Callable {
    /**
     * Supplies both the database and the time converter. Both are read again on every call.
     */
    public final EntitlementDaoImpl dao;
    /**
     * The bound query that call runs. It is kept until finalize releases it.
     */
    public final RoomSQLiteQuery statement;

    public EntitlementLoader(EntitlementDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        ZvpDatabase_Impl database = this.dao.database;
        TimeConverter timeConverter = this.dao.timeConverter;
        // false and null mean the cursor is not copied and no cancellation signal is used.
        Cursor cursor = DBUtil.query(database, this.statement, false, null);
        try {
            // getColumnIndexOrThrow fails before any row is read if an expected column is missing
            // from the result.
            int authIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "authId");
            int entitlementIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "entitlementId");
            int validityStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validityStart");
            int validityEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validityEnd");
            int tariffProductInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tariffProductInfo");
            int validityTimeInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validityTimeInfo");
            int validityShortInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validityShortInfo");
            int validityLongInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validityLongInfo");
            int userInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userInfo");
            int conditionInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "conditionInfo");
            int priceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "price");
            int priceTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priceText");
            int displayTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayText");
            int referenceTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "referenceText");
            int tariffInfoTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tariffInfoText");
            int tariffInfoPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tariffInfoPage");
            int transactionDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transactionDate");
            int suspendedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "suspended");
            int orderRefIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderRefId");
            int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
            int entitlementTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "entitlementType");
            int originIndex = CursorUtil.getColumnIndexOrThrow(cursor, "origin");
            int pvOrgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pvOrgId");
            int aboIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abo");
            int kvpOrgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "kvpOrgId");
            int hasDownloadFailedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasDownloadFailed");
            // Presized to the row count. An empty result returns an empty list, not null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Reset for each row, so a NULL end column reaches the converter as null.
                Long validityEndMillis = null;
                // isNull is checked first so that a NULL stays null instead of being read as a
                // number.
                Long authId = cursor.isNull(authIdIndex) ? null : Long.valueOf(cursor.getLong(authIdIndex));
                long entitlementId = cursor.getLong(entitlementIdIndex);
                // The converter receives null for a NULL column. A null result is rejected just
                // below because validityStart is required.
                Instant validityStart = timeConverter.convertToEntityProperty(cursor.isNull(validityStartIndex) ? null : Long.valueOf(cursor.getLong(validityStartIndex)));
                if (validityStart != null) {
                    if (!cursor.isNull(validityEndIndex)) {
                        validityEndMillis = Long.valueOf(cursor.getLong(validityEndIndex));
                    }
                    // validityEnd is converted the same way and is also required.
                    Instant validityEnd = timeConverter.convertToEntityProperty(validityEndMillis);
                    if (validityEnd != null) {
                        // tariffProductInfo, and priceText below, are read without an isNull
                        // check, so a NULL there is passed on exactly as getString returns it.
                        String tariffProductInfo = cursor.getString(tariffProductInfoIndex);
                        String validityTimeInfo = cursor.isNull(validityTimeInfoIndex) ? null : cursor.getString(validityTimeInfoIndex);
                        String validityShortInfo = cursor.isNull(validityShortInfoIndex) ? null : cursor.getString(validityShortInfoIndex);
                        String validityLongInfo = cursor.isNull(validityLongInfoIndex) ? null : cursor.getString(validityLongInfoIndex);
                        String userInfo = cursor.isNull(userInfoIndex) ? null : cursor.getString(userInfoIndex);
                        String conditionInfo = cursor.isNull(conditionInfoIndex) ? null : cursor.getString(conditionInfoIndex);
                        Long price = cursor.isNull(priceIndex) ? null : Long.valueOf(cursor.getLong(priceIndex));
                        String priceText = cursor.getString(priceTextIndex);
                        String displayText = cursor.isNull(displayTextIndex) ? null : cursor.getString(displayTextIndex);
                        String referenceText = cursor.isNull(referenceTextIndex) ? null : cursor.getString(referenceTextIndex);
                        String tariffInfoText = cursor.isNull(tariffInfoTextIndex) ? null : cursor.getString(tariffInfoTextIndex);
                        String tariffInfoPage = cursor.isNull(tariffInfoPageIndex) ? null : cursor.getString(tariffInfoPageIndex);
                        Instant transactionDate = timeConverter.convertToEntityProperty(cursor.isNull(transactionDateIndex) ? null : Long.valueOf(cursor.getLong(transactionDateIndex)));
                        // Any nonzero stored value counts as suspended; 1 and 2 both give true,
                        // and only 0 gives false.
                        boolean suspended = true;
                        if (cursor.getInt(suspendedIndex) == 0) {
                            suspended = false;
                        }
                        String orderRefId = cursor.isNull(orderRefIdIndex) ? null : cursor.getString(orderRefIdIndex);
                        String deviceId = cursor.isNull(deviceIdIndex) ? null : cursor.getString(deviceIdIndex);
                        // The type and origin columns hold strings that static DAO helpers map to
                        // enum values.
                        TicketType ticketType = EntitlementDaoImpl.toTicketType(cursor.getString(entitlementTypeIndex));
                        SourceType sourceType = EntitlementDaoImpl.toSourceType(cursor.getString(originIndex));
                        Integer pvOrgId = cursor.isNull(pvOrgIdIndex) ? null : Integer.valueOf(cursor.getInt(pvOrgIdIndex));
                        Integer aboValue = cursor.isNull(aboIndex) ? null : Integer.valueOf(cursor.getInt(aboIndex));
                        // abo has three states: NULL stays null, 0 gives false, and any other
                        // number gives true.
                        Boolean abo = aboValue == null ? null : Boolean.valueOf(aboValue.intValue() != 0);
                        Integer kvpOrgId = cursor.isNull(kvpOrgIdIndex) ? null : Integer.valueOf(cursor.getInt(kvpOrgIdIndex));
                        // hasDownloadFailed is read as nonzero-means-true with no null check,
                        // unlike abo. The arguments must follow the order of the EntitlementEntity
                        // constructor.
                        arrayList.add(new EntitlementEntity(authId, entitlementId, validityStart, validityEnd, tariffProductInfo, validityTimeInfo, validityShortInfo, validityLongInfo, userInfo, conditionInfo, price, priceText, displayText, referenceText, tariffInfoText, tariffInfoPage, transactionDate, suspended, orderRefId, deviceId, ticketType, sourceType, pvOrgId, abo, kvpOrgId, cursor.getInt(hasDownloadFailedIndex) != 0));
                    } else {
                        // A missing validityEnd also stops the load.
                        throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
                    }
                } else {
                    // A missing validityStart throws, and rows already collected are dropped
                    // because the list is never returned.
                    throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
                }
            }
            return arrayList;
        } finally {
            // Closing in finally frees the cursor even when a row throws.
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        // The statement is released here rather than in call, so it stays usable across repeated
        // calls until the loader is collected.
        this.statement.release();
    }
}
