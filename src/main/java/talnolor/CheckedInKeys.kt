/*
 * Holds the Preferences DataStore boolean key stored as "isCheckedIn".
 */
package talnolor

import androidx.datastore.preferences.core.booleanPreferencesKey

internal object CheckedInKeys {
    val checkedInKey = booleanPreferencesKey("isCheckedIn")
}
