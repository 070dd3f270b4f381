package talnolor

import androidx.work.Logger

import android.content.Context
import java.io.File

object WorkDatabaseMigrator {

    private val TAG = Logger.tagWithPrefix("WrkDbPathHelper")

    // The SQLite side files that live next to the database file.
    private val SUFFIXES = arrayOf("-journal", "-shm", "-wal")

    /**
     * Migrates the WorkManager database from the default databases directory to the
     * no-backup directory.
     *
     * @param context application context used to migrate resources.
     */

    fun migrateWorkDatabase(context: Context) {
        val workDatabaseFile = context.getDatabasePath("androidx.work.workdb")
        // Current pre-migrated location of the databases
        if (workDatabaseFile.exists()) {
            Logger.get().debug(TAG, "Migrating WorkDatabase to the no-backup directory")
            val newWorkDatabaseFile = File(context.noBackupFilesDir,
                "androidx.work.workdb")
            val oldWorkDatabaseFile =
                context.getDatabasePath("androidx.work.workdb")
            // Moves each suffixed file and the main database to the same names under the no-backup
            // directory; the main file entry comes last.
            val mappings: Map<File, File> =
                SUFFIXES.associate { suffix ->
                    File(oldWorkDatabaseFile.path + suffix) to File(newWorkDatabaseFile.path + suffix)
                } + (oldWorkDatabaseFile to newWorkDatabaseFile)
            for ((key, value) in mappings) {
                if (key.exists()) {
                    // An existing target is only logged; the rename still goes ahead.
                    if (value.exists()) {
                        Logger.get()
                            .warning(TAG,
                                "Over-writing contents of $value")
                    }
                    var renamed: Boolean = key.renameTo(value)
                    if (renamed) {
                        key.toString()
                        value.toString()
                    } else {
                        key.toString()
                        value.toString()
                    }
                    Logger.get().debug(TAG, key.toString())
                }
            }
        }
    }
}
