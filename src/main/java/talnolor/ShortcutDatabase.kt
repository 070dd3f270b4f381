package talnolor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import de.talnolor.shortcuts.ShortcutCandidate
import de.talnolor.shortcuts.ShortcutType

/** The shortcut candidates of the app database: one row a shortcut id, with its label data, priority and pinned mark. */
class ShortcutDatabase(private val helper: SupportSQLiteOpenHelper) {

    /** Stores the candidate [key] of [type] (label [data]; null keeps a stored one, else the key) and raises its priority. */
    fun put(type: ShortcutType, key: String, data: String?) {
        val db = helper.writableDatabase
        val systemId = type.systemId(key)
        val stored = db.query("SELECT data, priority FROM shortcut WHERE system_id = ?", arrayOf(systemId)).use {
            if (it.moveToFirst()) it.getString(0) to it.getInt(1) else null
        }
        db.insert("shortcut", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
            put("system_id", systemId)
            put("type", type.name)
            put("shortcut_key", key)
            put("data", data ?: stored?.first ?: key)
            put("priority", (stored?.second ?: 0) + 1)
        })
    }

    /** Drops the candidates of [type] whose keys are not in [keys]. */
    fun retain(type: ShortcutType, keys: Collection<String>) {
        val db = helper.writableDatabase
        val ids = keys.map(type::systemId).toSet()
        for (candidate in loadAllCandidates()) {
            if (candidate.type == type && candidate.systemId !in ids) db.delete("shortcut", "system_id = ?", arrayOf(candidate.systemId))
        }
    }

    /** Marks the candidates of [ids] as pinned, and the others as not. */
    fun markPinned(ids: List<String>) {
        val db = helper.writableDatabase
        db.execSQL("UPDATE shortcut SET pinned = 0")
        for (id in ids) db.execSQL("UPDATE shortcut SET pinned = 1 WHERE system_id = ?", arrayOf(id))
    }

    /** The candidates of the shortcuts [ids]. */
    fun loadCandidates(ids: List<String>): MutableList<ShortcutCandidate> = loadAllCandidates().filterTo(ArrayList()) { it.systemId in ids }

    fun loadAllCandidates(): MutableList<ShortcutCandidate> =
        helper.readableDatabase.query("SELECT system_id, type, shortcut_key, data, priority FROM shortcut ORDER BY priority DESC").use {
            val list = ArrayList<ShortcutCandidate>()
            while (it.moveToNext()) list.add(ShortcutCandidate(it.getString(0), ShortcutType.valueOf(it.getString(1)), it.getString(2), it.getString(3), it.getInt(4)))
            list
        }

    /** Drops the candidates that are neither published ([publishedIds]) nor pinned. */
    fun removeStale(publishedIds: List<String>) {
        val db = helper.writableDatabase
        for (candidate in loadAllCandidates()) {
            if (candidate.systemId !in publishedIds) db.delete("shortcut", "system_id = ? AND pinned = 0", arrayOf(candidate.systemId))
        }
    }
}

/** Something that names the key of a shortcut. */
interface KeyProvider {
    fun getKey(): String
}

/** Stores the candidate that [supplier] gives (keyed by [keyProvider] when given), then publishes the shortcuts. */
class ShortcutCandidateTask(
    context: Context,
    private val db: ShortcutDatabase,
    private val type: ShortcutType,
    private val keyProvider: KeyProvider?,
    private val supplier: () -> ShortcutType.ShortcutData,
) : ShortcutUpdateTask(context, db, null) {
    override suspend fun start() {
        val data = supplier()
        db.put(type, keyProvider?.getKey() ?: data.key, data.label)
        super.start()
    }
}

/** Stores the take-me-there location of [keyProvider] (its stored label kept), then publishes the shortcuts. */
class ShortcutTakeMeThereTask(
    context: Context,
    private val db: ShortcutDatabase,
    private val type: ShortcutType,
    private val keyProvider: KeyProvider,
) : ShortcutUpdateTask(context, db, null) {
    override suspend fun start() {
        db.put(type, keyProvider.getKey(), null)
        super.start()
    }
}
