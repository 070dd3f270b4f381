/*
 * Keeps a per-id directory under belteria/<id>/ that records a tracking session: log entries,
 * location events, distinct beacon sightings and check-out info, each held by a
 * SerializedFileStore as one JSON record per line. registerListeners has to run first. It creates
 * the files and only then attaches the recorders to a TrackingController and the log appender to
 * LogConfig, because writes to a missing file are dropped. detach removes those attachments, and
 * remove deletes the whole directory.
 */
package talnolor

import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class BundleBuilder(context: ContextHolder3, id: String) {
    /**
     * Only remove uses this; each store below resolves its own file path inside the same
     * directory.
     */
    private val directory = context.storage.resolveFile("belteria/$id/")

    val logs = LogFileAppender(file = context.storage.resolveFile("belteria/$id/logs.txt"))
    val events = EventRecorder(file = context.storage.resolveFile("belteria/$id/events.txt"))
    val beacons = BeaconRecorder(file = context.storage.resolveFile("belteria/$id/beacons.txt"))
    val checkOutInfo = CheckOutInfoWriter(file = context.storage.resolveFile("belteria/$id/checkOutInfo.txt"))
    val lastSent = context.storage.resolveFile("belteria/$id/lastSent.txt")

    var lastSentInfo: LastSentInfo? = null

    /**
     * Wraps one file as an append-only list of T values, encoded and decoded with
     * kotlinx.serialization Json.
     */
    class SerializedFileStore<T>(val file: StoredFile, private val serializer: KSerializer<T>) {
        fun write(value: T) {
            // Writing never creates the file, so prepareFile must have run first or the value is
            // silently lost.
            if (!file.exists()) return

            val encoded = Json.encodeToString(serializer, value)
            file.append(AppendText(encoded))
        }

        fun readAll(): List<T> {
            if (!file.exists()) {
                return emptyList()
            }

            val contents = file.readText() ?: return emptyList()
            // Each non-blank line is decoded on its own, so a line that is not valid JSON for T
            // makes the whole read throw rather than being skipped.
            return contents.lineSequence()
                .filter { it.isNotBlank() }
                .map { Json.decodeFromString(serializer, it) }
                .toList()
        }

        internal fun prepareFile() {
            TrackingLogs.run {
                log { "preparing json file for writing: ${this@SerializedFileStore}" }

                // Example: a path ending in belteria/abc/events.txt yields the directory
                // belteria/abc, and a path with no '/' yields itself unchanged.
                val directoryPath = file
                    .path()
                    .substringBeforeLast('/')

                if (!File(directoryPath).exists()) {
                    log { "creating missing directory $directoryPath" }
                    val createSucceeded = File(directoryPath).mkdirs()
                    // A failure here is only logged and the method still returns normally, so
                    // later writes may be dropped by write's existence check.
                    if (!createSucceeded) {
                        logError { "could not create directory $directoryPath" }
                    }
                } else {
                    log { "directory $directoryPath already exists" }
                }

                if (!file.exists()) {
                    log { "log file ${this@SerializedFileStore} does not exist yet" }
                    val createSucceeded = file.create()
                    if (!createSucceeded) {
                        logError { "could not create log file $directoryPath" }
                    }
                } else {
                    log { "log file ${this@SerializedFileStore} already exists" }
                }
            }
        }
    }

    class LogFileAppender(file: StoredFile) : LogAppender {
        private val writer = SerializedFileStore(file, LogEntry.serializer())

        /**
         * Debug and verbose messages are discarded, so only info, warn and error reach the file.
         */
        override fun debug(message: Any?) {}
        override fun info(message: Any?) = appendEntry(2, "$message")
        override fun warn(message: Any?) = appendEntry(3, "$message")
        override fun error(message: Any?) = appendEntry(4, "$message")
        override fun verbose(message: Any?) {}

        // levels are stored one-based
        private fun appendEntry(level: Int, message: String) {
            val entry = LogEntry(
                message = message.substringAfter(": "),
                level = (level + 1),
                time = DateParser.now(),
            )
            writer.write(entry)
        }
    }

    class EventRecorder(file: StoredFile) : TrackingController.Listener {
        internal val writer = SerializedFileStore(file, LocationEvent.serializer())

        fun readAll(): List<LocationEvent> = writer.readAll()

        override fun onEvent(event: LocationEvent) {
            // Beacon updates are left to BeaconRecorder.
            if (event.type == LocationEvent.EventType.BeaconUpdate) return

            writer.write(
                value = event.beacons?.let { event.copy(beacons = null) } ?: event
            )
        }
    }

    class BeaconRecorder(file: StoredFile) : TrackingController.Listener {
        /**
         * Held in memory only, so deduplication restarts with each new recorder and ignores
         * beacons already in the file.
         */
        private val seenBeacons = mutableSetOf<Beacon>()
        internal val writer = SerializedFileStore(file, Beacon.serializer())

        fun readAll(): List<Beacon> = writer.readAll()

        override fun onEvent(event: LocationEvent) {
            if (event.type != LocationEvent.EventType.BeaconUpdate) return

            event
                .beacons!!
                .map {
                    // Each beacon is stamped with the event's time, not a time of its own.
                    Beacon(
                        it.major,
                        it.minor,
                        event.time,
                        it.uuid,
                    )
                }
                .forEach {
                    // add returns false for a beacon equal to one already seen, so only the first
                    // sighting is written.
                    if (seenBeacons.add(it)) {
                        writer.write(it)
                    }
                }
        }
    }

    class CheckOutInfoWriter(file: StoredFile) {
        internal val writer = SerializedFileStore(file, CheckOutInfo.serializer())

        fun add(info: CheckOutInfo) = writer.write(info)

        fun readAll(): List<CheckOutInfo> = writer.readAll()
    }

    @Serializable
    @SerialName("net.belteria.tracking.BundleBuilder.LastSentInfo")
    data class LastSentInfo(
        val numEvents: Int,
        val waypoints: List<TrackingRequest.Waypoint>,
        val datetime: DateTimeValue = DateParser.now(),
    )

    /** Stops recording: the recorders and the log file leave [trackingController] and the log. */
    fun detach(trackingController: TrackingController) {
        trackingController.removeListener(events)
        trackingController.removeListener(beacons)
        LogConfig.removeAppender(logs)
    }

    /** Deletes the trip's files. */
    fun remove(): Boolean = File(directory.path()).deleteRecursively()

    fun registerListeners(trackingController: TrackingController) {
        // Each store's file is created before its recorder gets events; until then writes are dropped.
        events.writer.prepareFile()
        beacons.writer.prepareFile()
        checkOutInfo.writer.prepareFile()
        trackingController.addListener(events)
        trackingController.addListener(beacons)
        LogConfig.addAppender(logs)
    }
}
