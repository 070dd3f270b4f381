/*
 * Maps an EntitlementMeta onto the positional parameters of an insert-or-replace statement for the
 * entitlementMeta table. The base adapter receives the database, createQuery supplies the SQL
 * text, and bind fills its 19 placeholders from the entity's fields in column order. Absent
 * nullable fields bind SQL NULL, enums are written as their constant names, and loading state,
 * options and display state go through the converter.
 */
package talnolor

import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.data.ticketing.EntitlementType
import de.talnolor.data.ticketing.EntitlementsDatabase_Impl

class EntitlementMetaInsertionAdapter(
    @JvmField val converter: EntitlementConverter,
    database: EntitlementsDatabase_Impl
) : InsertStatementAdapter<EntitlementMeta>(database) {

    /**
     * With INSERT OR REPLACE, a row that breaks a uniqueness constraint replaces the existing row
     * instead of failing; the column order here must match bind indexes 1 to 19.
     */
    override fun createQuery(): String = "INSERT OR REPLACE INTO `entitlementMeta` (" +
            "`id`,`sortingIndex`,`name`,`info`,`price`,`providerIconUrl`,`loadURL`,`errorURL`," +
            "`entitlementObjectType`,`loadingState`,`httpStatus`,`purchasedAt`,`validFrom`," +
            "`validUntil`,`entitlementStatus`,`bookingId`,`entitlementOptions`,`displayState`," +
            "`bookeeType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SqlStatement, entity: EntitlementMeta) = with(entity) {
        statement.bindString(1, id)
        statement.bindLong(2, sortingIndex.toLong())
        // Each nullable text column uses this pattern: bind the value when present, otherwise bind
        // NULL at that index explicitly.
        name?.let { statement.bindString(3, it) } ?: statement.bindNull(3)
        info?.let { statement.bindString(4, it) } ?: statement.bindNull(4)
        price?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
        providerIconUrl?.let { statement.bindString(6, it) } ?: statement.bindNull(6)
        loadURL?.let { statement.bindString(7, it) } ?: statement.bindNull(7)
        errorURL?.let { statement.bindString(8, it) } ?: statement.bindNull(8)
        // Only HTML and LIB are mapped; any other value throws IllegalArgumentException and aborts
        // the bind.
        entitlementObjectType?.let {
            statement.bindString(
                9,
                when (it) {
                    EntitlementType.HTML -> "HTML"
                    EntitlementType.LIB -> "LIB"
                    else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: $it")
                }
            )
        } ?: statement.bindNull(9)
        loadingState?.let { statement.bindString(10, converter.loadingStateToString(it)) } ?: statement.bindNull(10)
        // These four are bound as longs with no null branch, so these columns never receive NULL
        // from this adapter.
        statement.bindLong(11, httpStatus.toLong())
        statement.bindLong(12, purchasedAt.toLong())
        statement.bindLong(13, validFrom.toLong())
        statement.bindLong(14, validUntil.toLong())
        entitlementStatus?.let {
            statement.bindString(
                15,
                when (it) {
                    EntitlementStatus.ACTIVE -> "ACTIVE"
                    EntitlementStatus.CANCELLED -> "CANCELLED"
                    EntitlementStatus.EXPIRED -> "EXPIRED"
                    EntitlementStatus.VALID -> "VALID"
                    else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: $it")
                }
            )
        } ?: statement.bindNull(15)
        bookingId?.let { statement.bindString(16, it) } ?: statement.bindNull(16)
        // Options and display state are turned into text first; a null result from the converter
        // binds NULL.
        converter.typeConverters.fromEntitlementOptions(entitlementOptions)?.let {
            statement.bindString(17, it)
        } ?: statement.bindNull(17)
        converter.typeConverters.fromDisplayState(displayState)?.let {
            statement.bindString(18, it)
        } ?: statement.bindNull(18)
        // Eight BookeeType values are spelled out; any other value throws, as with the other
        // enums.
        bookeeType?.let {
            statement.bindString(
                19,
                when (it) {
                    BookeeType.UNKNOWN -> "UNKNOWN"
                    BookeeType.TAXI -> "TAXI"
                    BookeeType.SCOOTER -> "SCOOTER"
                    BookeeType.MOPED -> "MOPED"
                    BookeeType.BIKE -> "BIKE"
                    BookeeType.CAR -> "CAR"
                    BookeeType.TICKET -> "TICKET"
                    BookeeType.SUBSCRIPTION -> "SUBSCRIPTION"
                    else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: $it")
                }
            )
        } ?: statement.bindNull(19)
    }
}
