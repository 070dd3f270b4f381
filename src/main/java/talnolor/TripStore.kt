package talnolor

import java.io.File

class TripStore(config: Configuration, context: ContextHolder3) {

    val storage =
        context.storage.resolveFile("cibo/${config.cacheKey}/current_trip.json")

    init {
        // Parent directories must exist before write can create the file.
        val dir = storage.path().substringBeforeLast('/')
        File(dir).mkdirs()
    }

    // The loaded trip is cached in CurrentTripCache and shared by all instances of the same file
    fun get(): CheckInState? {
        if (CurrentTripCache.loaded && CurrentTripCache.path == storage.path()) {
            return CurrentTripCache.trip
        }
        val serializer = CheckInState.serializer()
        val trip = if (storage.exists()) {
            storage.readText()?.let { JsonProvider.json.decodeFromString(serializer, it) }
        } else {
            null
        }
        // A null result is cached too, so a missing file is checked only once.
        CurrentTripCache.trip = trip
        CurrentTripCache.path = storage.path()
        CurrentTripCache.loaded = true
        return trip
    }

    fun save(trip: CheckInState?) {
        // The shared cache is set before storage, so getTrip returns this trip without rereading
        // the file.
        CurrentTripCache.trip = trip
        CurrentTripCache.path = storage.path()
        CurrentTripCache.loaded = true
        val serializer = CheckInState.serializer()
        if (trip == null) {
            storage.remove()
        } else {
            storage.write(JsonProvider.json.encodeToString(serializer, trip))
        }
    }
}

/** The check-in state read last, shared by all [TripStore]s of the process. */
object CurrentTripCache {
    var loaded: Boolean = false
    var path: String? = null
    var trip: CheckInState? = null
}

/** The JSON of the SDK's stored files. */
object JsonProvider {
    val json = kotlinx.serialization.json.Json { ignoreUnknownKeys = true }
}
