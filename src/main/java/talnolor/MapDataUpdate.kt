package talnolor

import android.os.Handler
import android.os.Looper
import de.talnolor.maps.data.MapData

/** An animated move of [mapFragment]'s map to the [mapData] made for [connection]; nothing once the screen has left. */
class MapDataUpdate(private val mapFragment: MapFragment, val connection: Connection2, private val mapData: MapData) : Runnable {
    override fun run() {
        if (mapFragment.isAdded) mapFragment.mapViewModel.zoom(mapData, false)
    }
}

/** The map screen's animated updates, run one after another on the main thread. */
class MapUpdateQueue {
    private val handler = Handler(Looper.getMainLooper())

    fun add(update: MapDataUpdate) = handler.post(update)
}
