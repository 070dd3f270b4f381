package talnolor

import android.content.Context
import de.talnolor.data.AppDatabase
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.shortcuts.ShortcutType

/**
 * A repository that provides access to the shortcuts stored in the [AppDatabase].
 *
 * @property context A [Context] that is used for the shortcut tasks.
 */
class ShortcutRepository(private val context: Context) {
    /**
     * Shortcut access of the app database.
     */
    private val db = AppDatabase.getInstance(context).shortcutDao()

    /**
     * Adds the given [candidate] as a take me there shortcut, if it is complete.
     * @param candidate A [SmartLocationCandidate] to add as a shortcut.
     */
    public suspend fun addTakeMeThereShortcut(candidate: SmartLocationCandidate) {
        // Incomplete candidates are ignored silently, and no task runs for them.
        if (candidate.isComplete()) {
            // Shortcut data is passed as a lambda, so the conversion runs only if the task invokes
            // the supplier.
            ShortcutCandidateTask(context, db, ShortcutType.TAKE_ME_THERE, null, supplier = { ShortcutType.toShortcutData(candidate) }).execute()
        }
    }

    /**
     * Adds the given [location] as a take me there shortcut.
     * @param location A [SmartLocation] to add as a shortcut.
     */
    public suspend fun addTakeMeThereShortcut(location: SmartLocation) {
        // Unlike the candidate overload, this has no completeness check. The shortcut is keyed by
        // the location itself.
        ShortcutTakeMeThereTask(context, db, ShortcutType.TAKE_ME_THERE, SmartLocationShortcutKey(location)).execute()
    }
}
