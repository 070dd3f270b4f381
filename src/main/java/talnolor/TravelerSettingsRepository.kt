/*
 * Reads and writes TravelerInfo through a DataStore. The flow field exposes the stored value as
 * option maps.
 */
package talnolor

import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.first

class TravelerSettingsRepository(val dataStore: DataStore<TravelerInfo>) {
    val flow = TravelerSettingsFlow(dataStore.data)

    suspend fun readTravelerSettings(): TravelerSettings {
        // first() suspends until the DataStore yields its current value. The settings are then
        // built from four of its fields.
        val t = dataStore.data.first()
        return TravelerSettings(
            numAdults = t.numAdults,
            numChildren = t.numChildren,
            numBikes = t.numBikes,
            firstClass = t.firstClass
        )
    }

    /** Stores [info] as the traveller settings. */
    suspend fun save(info: TravelerInfo) {
        // The stored value is replaced wholesale, and the current one is ignored.
        dataStore.updateData { info }
    }
}
