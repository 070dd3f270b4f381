/*
 * Builds today's log file path and, during construction, deletes dated log files older than a week
 * from the storage directory.
 */
package talnolor

import java.io.File

class LogFileHelper(contextHolder: ContextHolder3) {

    val logDirectory: String
    val fileNamePattern: Regex
    val currentLogFile: String

    // Deletes log files older than 7 days
    init {
        // Trailing slashes are removed so that joining with "/" gives exactly one separator.
        logDirectory = contextHolder.storage.directoryPath().trimEnd('/')
        fileNamePattern = Regex("MENTZ_CIBO_(\\d{4})-(\\d{2})-(\\d{2}).txt")
        currentLogFile = logDirectory + "/BELTERIA_CIBO_" + DateParser.now().format("yyyy-MM-dd") + ".txt"
        try {
            // Cutoff as a yyyyMMdd integer for the day seven days ago; since digits run year,
            // month, day, integer order matches date order.
            val todayMinus7Days =
                Integer.parseInt(DateParser.now().minusSeconds(7 * 86_400).format("yyyyMMdd"))

            File(logDirectory).listFiles()
                .orEmpty()
                .map { it.name }
                .filter { fileNamePattern.matchEntire(it) != null }
                .filter {
                    // The three captured groups, joined, give the same yyyyMMdd form, so files
                    // dated before the cutoff day are deleted and the cutoff day is kept.
                    val fileDate = fileNamePattern.matchEntire(it)?.groupValues?.takeLast(3)?.joinToString("")
                        ?: return@filter false
                    Integer.parseInt(fileDate) < todayMinus7Days
                }
                .map { logDirectory + "/" + it }
                .forEach { File(it).delete() }
        } catch (t: Throwable) {
            // Any failure while listing, parsing or deleting is logged and swallowed, so
            // construction still succeeds.
            MessageFactory.createSpan("LogFileHelper").error({ "old log files not deleted" }, "LogFileHelper", t)
        }
    }
}
