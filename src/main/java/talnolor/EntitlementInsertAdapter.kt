/*
 * Binds an EntitlementEntity into a prepared INSERT OR IGNORE statement for the entitlements
 * table. Under SQLite, a row that conflicts with an existing unique or primary key is skipped, not
 * replaced. createQuery supplies SQL with 26 positional placeholders. bind fills them in column
 * order: nullable values bind NULL, time values pass through the DAO's time converter, booleans
 * become 0 or 1, and the type and origin fields become text through DAO helpers.
 */
package talnolor

import de.rendavia.mobility.zvp.model.db.ZvpDatabase_Impl
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity

class EntitlementInsertAdapter(
    @JvmField val dao: EntitlementDaoImpl,
    database: ZvpDatabase_Impl,
) : EntityInserter2<EntitlementEntity>(database) {
    /**
     * The column list and the 26 '?' placeholders must stay in step with the indexes used in bind.
     * Adding, removing or reordering a column means renumbering every later bind call.
     */
    override fun createQuery(): String =
        "INSERT OR IGNORE INTO `entitlements` (`authId`,`entitlementId`,`validityStart`,`validityEnd`,`tariffProductInfo`,`validityTimeInfo`,`validityShortInfo`,`validityLongInfo`,`userInfo`,`conditionInfo`,`price`,`priceText`,`displayText`,`referenceText`,`tariffInfoText`,`tariffInfoPage`,`transactionDate`,`suspended`,`orderRefId`,`deviceId`,`entitlementType`,`origin`,`pvOrgId`,`abo`,`kvpOrgId`,`hasDownloadFailed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Indexes are 1-based, and each index equals the column's position in the query. For example,
     * authId is 1 and hasDownloadFailed is 26.
     */
    override fun bind(
        statement: SqlStatement,
        entity: EntitlementEntity,
    ) {
        val authId = entity.authId
        if (authId == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, authId)
        }
        statement.bindLong(2, entity.entitlementId)
        // One converter handles validityStart, validityEnd and transactionDate. Whenever it
        // returns null for a value, that column binds NULL.
        val timeConverter = this.dao.timeConverter
        val _tmp = timeConverter.convertToDatabaseValue(entity.validityStart)
        if (_tmp == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, _tmp)
        }
        val _tmp_1 = timeConverter.convertToDatabaseValue(entity.validityEnd)
        if (_tmp_1 == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, _tmp_1)
        }
        // tariffProductInfo is bound without a null branch, unlike the neighbouring optional text
        // columns.
        statement.bindText(5, entity.tariffProductInfo)
        val validityTimeInfo = entity.validityTimeInfo
        if (validityTimeInfo == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, validityTimeInfo)
        }
        val validityShortInfo = entity.validityShortInfo
        if (validityShortInfo == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, validityShortInfo)
        }
        val validityLongInfo = entity.validityLongInfo
        if (validityLongInfo == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, validityLongInfo)
        }
        val userInfo = entity.userInfo
        if (userInfo == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, userInfo)
        }
        val conditionInfo = entity.conditionInfo
        if (conditionInfo == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, conditionInfo)
        }
        val price = entity.price
        if (price == null) {
            statement.bindNull(11)
        } else {
            statement.bindLong(11, price)
        }
        // priceText, like tariffProductInfo, is bound directly with no null branch.
        statement.bindText(12, entity.priceText)
        val displayText = entity.displayText
        if (displayText == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, displayText)
        }
        val referenceText = entity.referenceText
        if (referenceText == null) {
            statement.bindNull(14)
        } else {
            statement.bindText(14, referenceText)
        }
        val tariffInfoText = entity.tariffInfoText
        if (tariffInfoText == null) {
            statement.bindNull(15)
        } else {
            statement.bindText(15, tariffInfoText)
        }
        val tariffInfoPage = entity.tariffInfoPage
        if (tariffInfoPage == null) {
            statement.bindNull(16)
        } else {
            statement.bindText(16, tariffInfoPage)
        }
        val _tmp_2 = timeConverter.convertToDatabaseValue(entity.transactionDate)
        if (_tmp_2 == null) {
            statement.bindNull(17)
        } else {
            statement.bindLong(17, _tmp_2)
        }
        // suspended is a plain boolean, stored as 1 for true and 0 for false.
        statement.bindLong(18, (if (entity.suspended) 1 else 0).toLong())
        val orderRefId = entity.orderRefId
        if (orderRefId == null) {
            statement.bindNull(19)
        } else {
            statement.bindText(19, orderRefId)
        }
        val deviceId = entity.deviceId
        if (deviceId == null) {
            statement.bindNull(20)
        } else {
            statement.bindText(20, deviceId)
        }
        // The entitlement type and origin are stored as the text the DAO helpers return for them,
        // in columns 21 and 22.
        statement.bindText(21, EntitlementDaoImpl.ticketTypeName(this.dao, entity.entitlementType))
        statement.bindText(22, EntitlementDaoImpl.sourceTypeName(this.dao, entity.origin))
        val pvOrgId = entity.pvOrgId
        if (pvOrgId == null) {
            statement.bindNull(23)
        } else {
            // pvOrgId is widened to Long because the statement only binds integers as longs.
            statement.bindLong(23, pvOrgId.toLong())
        }
        val abo = entity.abo
        // abo has three states: null binds NULL, true binds 1 and false binds 0.
        val _tmp_3 = if (abo == null) null else if (abo) 1 else 0
        if (_tmp_3 == null) {
            statement.bindNull(24)
        } else {
            statement.bindLong(24, _tmp_3.toLong())
        }
        val kvpOrgId = entity.kvpOrgId
        if (kvpOrgId == null) {
            statement.bindNull(25)
        } else {
            statement.bindLong(25, kvpOrgId.toLong())
        }
        // The last slot, 26, stores hasDownloadFailed as 1 or 0, so it closes the 26 placeholders
        // of the query.
        statement.bindLong(26, (if (entity.hasDownloadFailed) 1 else 0).toLong())
    }
}
