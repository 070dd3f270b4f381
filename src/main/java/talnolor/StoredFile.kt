package talnolor

import android.content.Context
import java.io.File

/** The check-in SDK's files, under the app's files directory. */
class FileStorage(context: Context) {
    private val root: File = context.filesDir

    fun directoryPath(): String = root.path

    /** The file at [path] below the storage's directory (not created). */
    fun resolveFile(path: String): StoredFile = StoredFile(File(root, path))
}

/** One file of the SDK's storage. */
class StoredFile(private val file: File) {
    fun path(): String = file.path

    fun exists(): Boolean = file.exists()

    /** Creates the empty file; false when it could not be created. */
    fun create(): Boolean = runCatching { file.createNewFile() }.getOrDefault(false)

    fun append(text: AppendText) = file.appendText(text.line + "\n")

    fun write(text: String) = file.writeText(text)

    fun readText(): String? = runCatching { file.readText() }.getOrNull()

    fun read(): ByteArray? = runCatching { file.readBytes() }.getOrNull()

    fun remove(): Boolean = file.delete()

    override fun toString(): String = file.path
}

/** A line appended to a stored file. */
open class AppendText(val line: String)

/** The tracking's log. */
object TrackingLogs {
    private val log = MessageLog("Tracking")

    fun log(message: () -> Any?) = log.log(message)

    fun logError(message: () -> Any?) = log.e(message)
}

/** The device's current date and time. */
object DateParser {
    fun now(): DateTimeValue = nowDateTime()

    /** An ISO 8601 date and time; null when there is none or it does not parse. */
    fun parse(value: String?): DateTimeValue? = value?.let { runCatching { XDateTimes.parseIso8601(it) }.getOrNull() }
}

/** Tracks the CiBo clients started from a context. */
class ClientTracker(val context: Context)
