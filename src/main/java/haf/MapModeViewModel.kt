package haf

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.talnolor.maps.data.MapData
import de.talnolor.maps.pojo.MapMode

/** The map types of the map data and the one picked (at first the configuration's first). */
class MapModeViewModel(application: Application) : AndroidViewModel(application) {

    private val mapData by lazy { MapData.load(application) }

    val selectedMode = MutableLiveData<MapMode>(mapData().configuration()?.mapModes?.firstOrNull())

    fun mapData(): MapData = mapData

    /** Picks the mode with [id]; an unknown id changes nothing. */
    fun select(id: String) {
        mapData().configuration()?.mapModes?.firstOrNull { it.id == id }?.let { selectedMode.value = it }
    }
}
