package talnolor

import android.content.Context
import de.talnolor.data.AppDatabase
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.shortcuts.ShortcutType

/** Brings the take-me-there launcher shortcuts in line with the history's quick access favourites. */
class FullHistoryUpdater(private val context: Context) {

    suspend fun trackQuickAccessLocations() {
        val locations = History.quickAccessLocationHistory.items.map { it.data as SmartLocation }
        val db = AppDatabase.getInstance(context).shortcutDao()
        // Favourites no longer for quick access lose their candidates; the update disables their pinned shortcuts.
        db.retain(ShortcutType.TAKE_ME_THERE, locations.map(ShortcutType::keyOf))
        val repository = ShortcutRepository(context)
        for (location in locations) repository.addTakeMeThereShortcut(location as SmartLocationCandidate)
        if (locations.isEmpty()) ShortcutUpdateTask(context, db, null).execute()
    }
}
