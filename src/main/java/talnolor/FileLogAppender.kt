/*
 * Writes log messages to a stored file by appending a level-specific action object for each call.
 * The file sits in an atomic reference, and its path is captured once at construction. Equality
 * and hashing use that path only, so two appenders for the same path compare equal.
 */
package talnolor

import java.io.File
import java.util.concurrent.atomic.AtomicReference

class FileLogAppender : LogAppender {
    private val fileRef: AtomicReference<StoredFile>
    private val path: String

    constructor(file: StoredFile) {
        fileRef = AtomicReference(file)
        path = file.path()

        if (!file.exists()) {
            // create the parent directory of the log file
            val parentPath = file.path().substringBeforeLast('/')
            // For a file at logs/app.log the parent is logs, and mkdirs also creates any missing
            // ancestors.
            File(parentPath).mkdirs()
        }
    }

    override fun debug(message: Any?) {
        fileRef.get().append(DebugLogAction(message))
    }

    override fun info(message: Any?) {
        fileRef.get().append(InfoLogAction(message))
    }

    override fun warn(message: Any?) {
        fileRef.get().append(WarnLogAction(message))
    }

    override fun error(message: Any?) {
        fileRef.get().append(ErrorLogAction(message))
    }

    override fun verbose(message: Any?) {
        fileRef.get().append(VerboseLogAction(message))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (javaClass != other?.javaClass) {
            false
        } else {
            other as FileLogAppender 
            path == other.path
        }
    }

    override fun hashCode(): Int = path.hashCode()
}
