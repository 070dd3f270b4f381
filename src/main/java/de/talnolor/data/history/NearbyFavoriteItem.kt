package de.talnolor.data.history

import talnolor.GeoPoint

/** A favourite among the nearby locations: its [data], whose metadata hold its position. */
class NearbyFavoriteItem(val data: Data) {
    class Data(val metaData: MetaData?)

    class MetaData(val location: GeoPoint?)
}
