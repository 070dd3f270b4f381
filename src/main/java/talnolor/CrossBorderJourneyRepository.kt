/*
 * Keeps a cross-border journey flag in a Preferences DataStore and reports it as active only when
 * the external activation flow also reports true. Setting the flag writes this DataStore first.
 * Switching it on then also rewrites the traveler settings store with cross-border defaults.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.combine

internal class CrossBorderJourneyRepository(
    private val crossBorderJourneyActivation: CrossBorderJourneyActivation,
    private val dataStore: DataStore<Preferences>,
    private val journeyOptionsRepository: TravelerSettingsRepository,
) : CrossBorderJourneyPort {
    private companion object {
        val CrossBorderJourneyActiveKey = booleanPreferencesKey("crossBorderJourneyActive")
    }

    override suspend fun setCrossBorderJourneyActive(isActive: Boolean) {
        // The preferences are copied into a mutable instance, changed and returned, so the store
        // replaces its data with the copy in one update.
        dataStore.updateData { it.toMutablePreferences().also { preferences ->
            preferences[CrossBorderJourneyActiveKey] = isActive
        } }
        if (!isActive) return
        // Only switching it on also updates the stored journey options.
        journeyOptionsRepository.dataStore.updateData { journeyOptions ->
            journeyOptions.withCrossBorderDefaults()
        }
    }

    override fun observeActivation(): Flow<Boolean> {
        // A missing key counts as false. combine emits once both flows have emitted, then again on
        // each change of either flow.
        return crossBorderJourneyActivation.observe().combine(dataStore.data) { activated, preferences -> activated && preferences[CrossBorderJourneyActiveKey] == true }
    }
}
