package de.talnolor.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import talnolor.ShortcutDatabase

/** The app's database (SQLite file app.db): the candidates of the dynamic launcher shortcuts. */
class AppDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "app.db", null, 1) {

    private val shortcuts = ShortcutDatabase(this)

    fun shortcutDao(): ShortcutDatabase = shortcuts

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE shortcut (system_id TEXT PRIMARY KEY, type TEXT NOT NULL, shortcut_key TEXT NOT NULL, " +
                "data TEXT NOT NULL, priority INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: AppDatabase(context.applicationContext).also { instance = it }
        }
    }
}
