/*
 * Checks that traveler settings written to a proto DataStore file are read back through
 * TravelerSettingsRepository, and that unparsable bytes fail with CorruptionException. withStore
 * gives each block its own store, built on a new IO scope over the given file. It cancels that
 * scope afterwards, so the first test's writing store is gone before a second store opens the same
 * file. DataStore does not allow two active instances on one file.
 */
package talnolor.services

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStoreFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import talnolor.OptionValue
import talnolor.TravelerInfo
import talnolor.TravelerInfoSerializer
import talnolor.TravelerSettings
import talnolor.TravelerSettingsRepository

@RunWith(RobolectricTestRunner::class)
class TravelerSettingsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Runs block against a new store and blocks until it returns. Any exception from block,
     * including one raised while reading, propagates out after the finally has cancelled the
     * scope.
     */
    private fun <T> withStore(file: java.io.File, block: suspend (androidx.datastore.core.DataStore<TravelerInfo>) -> T): T {
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.IO + job)
        try {
            return runBlocking { block(DataStoreFactory.create(TravelerInfoSerializer, scope = scope) { file }) }
        } finally {
            // The store lets go of its file only once its scope has completed.
            runBlocking { job.cancelAndJoin() }
        }
    }

    /** services-18: settings stored in the proto DataStore are read back and observed as journey options. */
    @Test
    fun storedSettingsAreReadAndObserved() {
        val file = folder.root.resolve("travelerInfo.pb")
        withStore(file) { store ->
            store.updateData { TravelerInfo.newBuilder().setNumAdults(2).setNumChildren(1).setNumPets(1).setNumBikes(3).setFirstClass(true).build() }
        }
        // A second, separate store reads the file, so the values must come from disk and not from
        // the first store's memory.
        withStore(file) { store ->
            val repository = TravelerSettingsRepository(store)
            // The stored pets count of 1 has no counterpart in this TravelerSettings value, while
            // the flow map at 229 does carry it as "pets".
            assertEquals(TravelerSettings(numAdults = 2, numChildren = 1, numBikes = 3, firstClass = true), repository.readTravelerSettings())
            assertEquals(
                mapOf("adults" to OptionValue.IntValue(2), "children" to OptionValue.IntValue(1), "pets" to OptionValue.IntValue(1),
                    "bikes" to OptionValue.IntValue(3), "firstClass" to OptionValue.BooleanValue(true)),
                repository.flow.first(),
            )
        }
    }

    /** services-18: a settings file that is no TravelerInfo message fails as corrupted, not with wrong values. */
    @Test
    fun corruptedFile() {
        // These three bytes do not parse as a TravelerInfo message.
        val file = folder.root.resolve("travelerInfo.pb").apply { writeBytes(byteArrayOf(0x0f, 0x7f, 0x01)) }
        assertThrows(CorruptionException::class.java) { withStore(file) { TravelerSettingsRepository(it).readTravelerSettings() } }
    }
}
