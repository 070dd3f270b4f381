package de.talnolor.map.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import talnolor.GeoPoint
import talnolor.GeoPoint2
import talnolor.GeoPosRequestParams
import talnolor.HciConfigurationProvider
import talnolor.HciLocationRepository
import talnolor.LayerItem
import talnolor.LocationGeoPosSearchAreaCenter
import de.talnolor.android.R
import talnolor.TalnolorViewFragment

/**
 * The state of a map stack: the stations around the camera (LOC_GEO_POS), the selected location,
 * the one whose flyout was dismissed, whether the camera follows the user, and a pending request
 * for the journeys nearby.
 */
class MapViewModel(application: Application) : AndroidViewModel(application) {

    /** A value handed out once. */
    class ConsumableEvent<T>(private val content: T) {
        private var consumed = false

        fun consume(): T? = content.takeUnless { consumed }.also { consumed = true }
    }

    /** The map's events (EventDispatcher), while the flyout lets them pass (GeoEventForwarder). */
    val events = kotlinx.coroutines.flow.MutableSharedFlow<de.talnolor.maps.events.GeoEvent>(extraBufferCapacity = 16)

    val nearbyJourneyParamsEvent = MutableLiveData<ConsumableEvent<GeoPoint>?>()
    val stations = MutableLiveData<List<GeoPoint2>>(emptyList())
    val selection = MutableLiveData<GeoPoint2?>()
    val dismissed = MutableLiveData<GeoPoint2?>()
    val followPosition = MutableLiveData(false)

    /** The provider that the map screen's flyout shows. */
    class ViewerState(val viewer: talnolor.FlyoutViewer?)

    /** The box of the selected location: its coordinates. */
    class LocationBox(val coordinates: List<GeoPoint>)

    /** The box of the selection, [data] null for none. */
    class LocationBoxState(val data: LocationBox?)

    val viewerState = MutableLiveData<ViewerState?>(null)

    val locationBox = MutableLiveData<LocationBoxState?>(null)

    /** Where the map's camera is to go next (applyZoomPosition). */
    val zoomPosition = MutableLiveData<de.talnolor.maps.component.ZoomPositionBuilder>()

    /** Moves the map of this stack to [position]. */
    fun applyZoomPosition(position: de.talnolor.maps.component.ZoomPositionBuilder) {
        zoomPosition.value = position
    }

    /** The map data that the map shows besides the stations (a connection's route and stops). */
    val mapData = kotlinx.coroutines.flow.MutableStateFlow<Set<talnolor.MapDataHolder>>(emptySet())

    /** Moves the map to [data]'s lines and locations; [immediately]: without animation. */
    fun zoom(data: de.talnolor.maps.data.MapData, immediately: Boolean) {
        val points = with(talnolor.ConnectionJourneyFilter) { data.collectGeoPoints() }.map { GeoPoint(it.longitude, it.latitude) }
        applyZoomPosition(de.talnolor.maps.component.ZoomPositionBuilder().setBoundsValue(points).setIsAnimated(!immediately))
    }

    /** A switch of the map screen, on or off. */
    val booleanState = kotlinx.coroutines.flow.MutableStateFlow(false)

    /** The camera's zoom when it last rested. */
    val zoom = MutableLiveData<Float?>(null)

    /** The map's configuration (res/raw/haf_map_configuration). */
    val mapConfiguration: de.talnolor.maps.data.MapConfiguration? by lazy { de.talnolor.maps.data.MapData.load(application).configuration() }

    /** The layers of the map (the stations' markers), each shown or hidden. */
    val layers = MutableLiveData(listOf(LayerItem(LAYER_STATIONS, application.getString(R.string.haf_map_layer_stations), null, true)))

    /** Shows or hides the layer [id]. */
    fun setLayerVisible(id: String, visible: Boolean) {
        layers.value = layers.value!!.map { if (it.id == id) it.copy(isChecked = visible) else it }
    }

    fun isLayerVisible(id: String) = layers.value!!.any { it.id == id && it.isChecked }

    private val repository = HciLocationRepository(HciConfigurationProvider.getConfiguration(application))

    /** The flyout state of a map planner: what its flyout shows. */
    val mapState = MutableLiveData<talnolor.MapState?>(null)

    var state: talnolor.MapState?
        get() = mapState.value
        set(value) { mapState.value = value }

    /** Shows the flyout of [target]. */
    fun showFlyout(target: talnolor.FlyoutTarget) {
        state = talnolor.MapState(target)
    }

    /** The point of interest (not a station or address) selected last. */
    val poiData: androidx.lifecycle.LiveData<GeoPoint2> = androidx.lifecycle.MediatorLiveData<GeoPoint2>().apply {
        addSource(selection) { if (it?.type == talnolor.LocationKind.POI) value = it }
    }

    /** Hears the locations picked on the map before they are selected; null: none. */
    var listener: MapViewModelListener? = null

    /** The padding the map keeps from the screen's edges, before the flyout's. */
    val rawMapPadding = MutableLiveData<android.graphics.Rect?>(android.graphics.Rect())

    /** The padding the map keeps clear for what lies over it, in pixels. */
    val mapPadding = MutableLiveData<android.graphics.Rect>()

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: de.talnolor.utils.Dimension) {
        mapPadding.value = android.graphics.Rect(left, top, right, bottom.get(getApplication()))
    }

    /** Moves the map to [position]. */
    fun zoomTo(position: de.talnolor.maps.component.ZoomPositionBuilder) = applyZoomPosition(position)

    /** Selects [location]; with [zoom] the map moves to it, at the current zoom if [keepZoom]. */
    fun select(location: GeoPoint2?, zoom: Boolean, keepZoom: Boolean) {
        select(location)
        val point = location?.point ?: return
        if (zoom) zoomTo(de.talnolor.maps.component.ZoomPositionBuilder().setBoundsValue(listOf(point)).setZoomValue(if (keepZoom) null else SELECT_ZOOM))
    }

    fun select(location: GeoPoint2?) {
        if (location != null && listener?.onSelect(location) == true) return
        locationBox.value = LocationBoxState(location?.point?.let { LocationBox(listOf(it)) })
        selection.value = location
    }

    /** The flyout of [location] was closed; null clears it. */
    fun dismiss(location: GeoPoint2?) {
        dismissed.value = location
        if (location != null && selection.value == location) select(null)
    }

    /** The camera stops following the user's position. */
    fun stopMovement() {
        followPosition.value = false
    }

    /** The station search running last. */
    private var stationsJob: Job? = null

    /** Loads the stations within [radius] metres of [center]. */
    fun loadStations(center: GeoPoint, radius: Int) {
        stationsJob?.cancel()
        stationsJob = viewModelScope.launch {
            repository.locationGeoPosSearch(GeoPosRequestParams(LocationGeoPosSearchAreaCenter(radius, center), searchStation = true))
                .onSuccess { if (isActive) stations.value = it }
        }
    }

    companion object {
        const val LAYER_STATIONS = "stations"

        /** The zoom at which a location selected with zoom shows. */
        private const val SELECT_ZOOM = 15f

        /** The view model of the map stack named by [arguments] (TalnolorViewFragment.createArguments) in [host]. */
        fun of(host: ViewModelStoreOwner, arguments: Bundle): MapViewModel =
            ViewModelProvider(host)[arguments.getString(TalnolorViewFragment.ARG_TAG) ?: "", MapViewModel::class.java]
    }
}

/** Sets [value] as the flow's value. */
fun <T> kotlinx.coroutines.flow.MutableStateFlow<T>.applyValue(value: T) {
    this.value = value
}
