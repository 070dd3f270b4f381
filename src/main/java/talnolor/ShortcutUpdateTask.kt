/*
 * Keeps the launcher's app shortcuts in step with the candidates stored in ShortcutDatabase.
 * execute runs start and then always finishes the broadcast's pending result. By default, start
 * runs a single update pass, which only acts when dynamic shortcuts are enabled in AppConfig. That
 * pass records which pinned shortcuts this task created and disables pinned ones that no longer
 * have a candidate. It then replaces the dynamic set with all candidates, refreshes the pinned
 * ones, and lets the database drop entries the manager did not keep.
 */
package talnolor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.PersistableBundle
import androidx.annotation.RequiresApi
import de.talnolor.shortcuts.ShortcutCandidate
import java.lang.ref.WeakReference
import java.util.stream.Collectors

open class ShortcutUpdateTask(
    context: Context?,
    private val db: ShortcutDatabase,
    private val pendingResult: BroadcastReceiver.PendingResult?
) {

    /**
     * The context is held weakly, so this task does not keep it alive; if it has been collected,
     * the update returns without changing anything.
     */
    private val contextRef: WeakReference<Context> = WeakReference<Context>(context)

    /**
     * Subclasses may override start, but the finally block still finishes the pending result for
     * any override.
     */
    @RequiresApi(25)
    suspend fun execute() {
        try {
            start()
        } finally {
            // finish() runs only after start() returns or throws, so the broadcast stays open while
            // shortcuts are written.
            if (pendingResult != null) {
                pendingResult.finish()
            }
        }
    }

    open suspend fun start() {
        updateShortcuts(null)
    }

    @RequiresApi(25)
    private suspend fun updateShortcuts(usedCandidate: ShortcutCandidate?) {
        // The flag defaults to false, so a missing setting disables all shortcut work.
        if (AppConfig.instance.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            val context = contextRef.get() ?: return
            val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return

            // Ids of pinned shortcuts that were created by this task
            val existingIds =
                shortcutManager.getPinnedShortcuts().stream()
                    .filter { shortcut: ShortcutInfo ->
                        shortcut.getExtras()?.getBoolean(TYPE_DYNAMIC) ?: false
                    }
                    .map(ShortcutInfo::getId)
                    .collect(Collectors.toCollection(::ArrayList))
            // Only pinned shortcuts whose extras carry the TYPE_DYNAMIC marker count here; that
            // marker is set in buildShortcutInfos.
            db.markPinned(existingIds)

            if (usedCandidate != null) {
                shortcutManager.reportShortcutUsed(usedCandidate.systemId)
            }

            val candidates: MutableList<ShortcutCandidate> = db.loadCandidates(existingIds)
            val candidateIds = candidates.map { it.systemId }
            // Pinned shortcuts without a candidate can no longer be used
            shortcutManager.disableShortcuts(existingIds.filter { it !in candidateIds })
            // Setting dynamicShortcuts replaces the whole dynamic set rather than merging with it.
            val allCandidates: MutableList<ShortcutCandidate> = db.loadAllCandidates()
            shortcutManager.dynamicShortcuts = buildShortcutInfos(context, allCandidates)

            // Pinned shortcuts that still have a candidate are rebuilt with current data; those
            // without one were disabled above.
            shortcutManager.updateShortcuts(buildShortcutInfos(context, candidates))

            // The ids are read back after setting, so removeStale sees what the manager actually
            // kept, not the candidate list.
            val updatedIds: List<String> = shortcutManager.dynamicShortcuts.map { it.id }
            db.removeStale(updatedIds)
        }
    }

    companion object {
        private const val TYPE_DYNAMIC = "de.talnolor.shortcuts.type.dynamic"

        /**
         * A lower rank is shown earlier, so subtracting priority from Int.MAX_VALUE puts higher
         * priorities first. For example, priority 5 gives rank 2147483642 and priority 0 gives
         * 2147483647.
         */
        @RequiresApi(25)
        fun buildShortcutInfos(
            context: Context,
            candidates: List<ShortcutCandidate>
        ): ArrayList<ShortcutInfo> {
            val shortcuts = ArrayList<ShortcutInfo>()

            for (candidate in candidates) {
                val builder =
                    ShortcutInfo.Builder(context, candidate.systemId).setRank(Int.MAX_VALUE - candidate.priority)

                // A candidate whose type declines to configure the builder is left out entirely,
                // so the result can be shorter than the input.
                if (!candidate.type.configure(context, candidate, builder)) {
                    continue
                }

                // This marker is what lets a later pass recognise pinned shortcuts created here.
                val extras = PersistableBundle()
                extras.putBoolean(TYPE_DYNAMIC, true)
                builder.setExtras(extras)
                shortcuts.add(builder.build())
            }
            return shortcuts
        }
    }
}
