package talnolor

import java.io.File

class TripStore(config: Configuration, context: Context) {

    val storage =
        context.storage.open("cibo/${config.cacheKey}/current_trip.json")

    init {
        // The cast only succeeds when open returns a FileStorage; parent directories must exist
        // before write can create the file.
        val dir = (storage as FileStorage).path().substringBeforeLast('/')
        File(dir).mkdirs()
    }

    // The loaded trip is cached in CurrentTripCache and shared by all instances
    fun getTrip(): Trip? {
        if (CurrentTripCache.loaded) {
            return CurrentTripCache.trip
        }
        val serializer = Trip.serializer()
        val trip = if (storage.exists()) {
            storage.readText()?.let { JsonProvider.json.decode(serializer, it) }
        } else {
            null
        }
        // A null result is cached too, so a missing file is checked only once.
        CurrentTripCache.trip = trip
        CurrentTripCache.loaded = true
        return trip
    }

    fun setTrip(trip: Trip?) {
        // The shared cache is set before storage, so getTrip returns this trip without rereading
        // the file.
        CurrentTripCache.trip = trip
        CurrentTripCache.loaded = true
        val serializer = Trip.serializer()
        if (trip == null) {
            storage.remove()
        } else {
            storage.write(JsonProvider.json.encode(serializer, trip))
        }
    }
}
