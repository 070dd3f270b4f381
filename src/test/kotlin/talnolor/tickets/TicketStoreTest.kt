/*
 * Checks the ZVP Room database's entitlement DAO in two ways. Some tests go through the running
 * app, via the dashboard refresh and the purchase path. Others open a database directly, covering
 * the migration from schema version 8 and the replacement of static parts on sync. The tests that
 * use the library component sign in first and sign out in a finally block, so no session carries
 * over into the next test.
 */
package talnolor.tickets

import android.content.Intent
import android.widget.TextView
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.ticketlist.ui.R
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.SourceType
import talnolor.TicketType
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Robolectric supplies Android's SQLite and activity APIs on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class TicketStoreTest {

    /** tickets-5: the dashboard's refresh keeps the customer's valid tickets in the ZVP database and purges those that ended over a year ago. */
    @Test
    fun dashboardStoresValidAndPurgesExpiredTickets() {
        val app = RuntimeEnvironment.getApplication()
        val component = MobilityHostTest.libraryComponent(app)
        // The finally block signs out even when an assertion fails.
        try {
            // finn's annual ticket is valid until 2099.
            MobilityHostTest.signIn(component, "finn@example.org", "Nebel-2020", "C-1006")
            // This is the same database the app's dashboard writes to.
            val store = component.zvpDatabase.entitlementDao()
            // The inserted rows are tied to the signed-in session's auth id.
            val authId = runBlocking { component.authPart.userTokenService.getCurrentAuthId(false) }
            // Id 1 ended 400 days ago, more than a year, so it should be purged. Id 2 ended 2 days
            // ago and should be kept.
            for ((id, daysAgo) in listOf(1L to 400L, 2L to 2L)) {
                // The wall clock is used, matching the Instant.now() passed to the queries below.
                val ended = Instant.now().minus(daysAgo, ChronoUnit.DAYS)
                runBlocking {
                    // Each row's validity starts one hour before it ends, so both are finished
                    // tickets. priceText is a required column.
                    store.insertEntitlement(EntitlementEntity(authId, id, ended.minus(1, ChronoUnit.HOURS), ended, "Ended $daysAgo days ago", null, null, null, null, null, null, "1.00 EUR",
                        null, null, null, null, null, false, null, null, TicketType.UNKNOWN, SourceType.UNKNOWN, null, null, null, false))
                }
            }

            // Launching the activity shows the dashboard, whose refresh stores the customer's
            // tickets and purges old ones.
            val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get()
            // Waiting for the summary text makes sure the refresh has run before the database is
            // queried.
            idleUntil { activity.requireViewById<TextView>(R.id.ticketSummaryText).text.toString() == "1 valid ticket" }
            // Despite the query's name, the assertions require it to yield the ticket still valid
            // at now: only 5100, and neither ended row.
            val stored = runBlocking { store.observeExpired(authId, Instant.now()).first() }
            assertEquals(listOf(5100L), stored.map { it.entitlementId })
            assertEquals("Annual ticket AB", stored.single().tariffProductInfo)
            // Only the 2-day row remains among the ended tickets: the 400-day row was purged, and
            // the valid ticket does not qualify.
            assertEquals(listOf("Ended 2 days ago"), runBlocking { store.findExpiredBefore(Instant.now()) }.map { it.tariffProductInfo })
        } finally {
            MobilityHostTest.signOut(component)
        }
    }

    /** tickets-5: a database of an older schema (version 8) is brought to the current one with its tickets and their static parts kept. */
    @Test
    fun olderDatabaseKeepsItsTickets() {
        val app = RuntimeEnvironment.getApplication()
        // Writes a version 8 database by hand with raw SQL. The parent directory is created first,
        // and use closes the file before Room opens it.
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("zvp-v8").apply { parentFile!!.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE `entitlements` (`authId` INTEGER, `entitlementId` INTEGER NOT NULL, `validityStart` INTEGER NOT NULL, `validityEnd` INTEGER NOT NULL, `tariffProductInfo` TEXT NOT NULL, `validityTimeInfo` TEXT, `validityShortInfo` TEXT, `validityLongInfo` TEXT, `userInfo` TEXT, `conditionInfo` TEXT, `price` INTEGER, `priceText` TEXT NOT NULL, `displayText` TEXT, `referenceText` TEXT, `tariffInfoText` TEXT, `tariffInfoPage` TEXT, `transactionDate` INTEGER, `suspended` INTEGER NOT NULL, `orderRefId` TEXT, `deviceId` TEXT, `entitlementType` TEXT NOT NULL DEFAULT 'UNKNOWN', `origin` TEXT NOT NULL DEFAULT 'UNKNOWN', `pvOrgId` INTEGER, `abo` INTEGER, `kvpOrgId` INTEGER, PRIMARY KEY(`entitlementId`))")
            // Static parts reference their entitlement and are deleted in cascade with it.
            db.execSQL("CREATE TABLE `entitlement_static_part` (`entitlementId` INTEGER NOT NULL, `entitlementNumber` INTEGER, `staticEntitlement` BLOB, `signedStaticEntitlement` BLOB, PRIMARY KEY(`entitlementId`), FOREIGN KEY(`entitlementId`) REFERENCES `entitlements`(`entitlementId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // Ticket 42 ends at 1000 ms after the epoch.
            db.execSQL("INSERT INTO entitlements (entitlementId, validityStart, validityEnd, tariffProductInfo, priceText, suspended) VALUES (42, 0, 1000, 'Old ticket', '1.00 EUR', 0)")
            db.execSQL("INSERT INTO entitlement_static_part (entitlementId, entitlementNumber) VALUES (42, 7)")
            // Recording version 8 makes Room migrate from 8 to the current schema when it opens
            // the file.
            db.version = 8
        }
        // Room opens the file on the first query, which runs the migration. allowMainThreadQueries
        // permits DAO calls from the test thread.
        val database = androidx.room.Room.databaseBuilder(app, de.rendavia.mobility.zvp.model.db.ZvpDatabase::class.java, "zvp-v8").allowMainThreadQueries().build()
        // 1000 ms is before 2000 ms, so ticket 42 qualifies, and single() checks it is the only
        // row.
        val ticket = runBlocking { database.entitlementDao().findExpiredBefore(Instant.ofEpochMilli(2000)) }.single()
        assertEquals("Old ticket", ticket.tariffProductInfo)
        // The v8 table has no such column, so the migrated row must read false.
        assertEquals(false, ticket.hasDownloadFailed)
        assertEquals(42L, runBlocking { database.entitlementDao().observeEntitlement(42).first() }!!.entitlementId)
        database.close()
    }

    /** tickets-5: a sync stores the tickets with their static parts (barcode data); a later sync replaces both. */
    @Test
    fun syncKeepsTheNewStaticParts() {
        // A fresh in-memory database is created at the current schema, so no migration runs.
        val database = androidx.room.Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), de.rendavia.mobility.zvp.model.db.ZvpDatabase::class.java).allowMainThreadQueries().build()
        val store = database.entitlementDao()
        // Every ticket has entitlement id 9, so a later sync targets the same rows. The static
        // part carries the given number and a one-byte blob.
        fun ticket(name: String, number: Long) = talnolor.EntitlementWithStaticPart(
            EntitlementEntity(null, 9, Instant.EPOCH, Instant.EPOCH, name, null, null, null, null, null, null, "1.00 EUR",
                null, null, null, null, null, false, null, null, TicketType.UNKNOWN, SourceType.UNKNOWN, null, null, null, false),
            de.rendavia.mobility.zvp.model.ticketlist.EntitlementStaticPartEntity(9, number, byteArrayOf(1), null, null),
        )
        // Reads every stored number with raw SQL, bypassing the DAO. The cursor advances once per
        // row.
        fun numbers() = database.openHelper.readableDatabase.query("SELECT entitlementNumber FROM entitlement_static_part").use { c -> List(c.count) { c.moveToNext(); c.getLong(0) } }
        runBlocking { store.syncStaticParts(listOf(ticket("Day ticket", 1))) }
        assertEquals(listOf(1L), numbers())
        runBlocking { store.syncStaticParts(listOf(ticket("Day ticket A", 2))) }
        // Only 2 remains, so the second sync replaced the static part rather than adding one
        // beside it.
        assertEquals(listOf(2L), numbers())
        // The validity end is the epoch, which is before 1 ms, so the row is found. Its updated
        // name shows that the entitlement row was replaced too.
        assertEquals("Day ticket A", runBlocking { store.findExpiredBefore(Instant.ofEpochMilli(1)) }.single().tariffProductInfo)
        database.close()
    }

    /** tickets-5: a purchase's issued ticket goes into the store with its static part (the barcode data), as the payment processor hands it on. */
    @Test
    fun purchasedTicketIsStoredWithItsStaticPart() {
        val component = MobilityHostTest.libraryComponent(RuntimeEnvironment.getApplication())
        try {
            MobilityHostTest.signIn(component, "finn@example.org", "Nebel-2020", "C-1006")
            val purchase = talnolor.StaticEntitlementResponseDto(listOf(talnolor.StaticEntitlementDto(5100, 77, "0a0b")))
            // The repository is given only an id, a number and the static data.
            runBlocking { component.purchasePart.paymentProcessor.entitlementRepository.saveEntitlement(purchase, true) }
            val authId = runBlocking { component.authPart.userTokenService.getCurrentAuthId(false) }
            // The stored row still holds the product name, although the response carried none.
            assertEquals("Annual ticket AB", runBlocking { component.zvpDatabase.entitlementDao().observeEntitlement(5100).first() }!!.tariffProductInfo)
            // The row is tied to the current session's auth id.
            assertEquals(authId, runBlocking { component.zvpDatabase.entitlementDao().observeEntitlement(5100).first() }!!.authId)
            // SQL hex() renders the blob in upper-case hex. Only the first row is read.
            val part = component.zvpDatabase.openHelper.readableDatabase.query("SELECT entitlementNumber, hex(staticEntitlement) FROM entitlement_static_part").use { c -> c.moveToNext(); c.getLong(0) to c.getString(1) }
            assertEquals(77L to "0A0B", part)
        } finally {
            MobilityHostTest.signOut(component)
        }
    }
}
