package de.talnolor.maps.component

import android.content.Context
import android.view.View
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.data.MapData
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.standin.StandInMapView
import talnolor.GeoPoint
import talnolor.GeoPoint2
import talnolor.TileSource
import talnolor.TileUrlProvider2

/**
 * The app's map: location markers, the lines and markers of map data, the camera, and the taps on markers and camera moves, which
 * it hands to its map view (here the plain stand-in for Google's map view, stubs/map-view).
 */
open class MapComponent(context: Context) {

    private val mapView = StandInMapView(context)

    val view: View get() = mapView

    /** The camera's centre (x longitude, y latitude). */
    val center: GeoPoint get() = GeoPoint(mapView.centerLng, mapView.centerLat)

    val zoomLevel: Float get() = mapView.zoom

    /** The marker of the user's position. */
    inner class PositionMarker {
        /** Shows the marker at [point]; null takes it off the map. */
        fun setPoint(point: GeoPoint?) {
            mapView.myLocation = point?.let { it.y to it.x }
        }
    }

    val positionMarker = PositionMarker()

    private var locationMarkers: List<StandInMapView.Marker> = emptyList()

    private fun marker(location: GeoPoint2) = location.point?.let { StandInMapView.Marker(it.y, it.x, location.name, location) }

    /** Shows one marker per location with coordinates, in place of the previous ones. */
    fun setLocations(locations: List<GeoPoint2>) {
        mapView.markers.removeAll(locationMarkers.toSet())
        locationMarkers = locations.mapNotNull(::marker)
        mapView.markers.addAll(locationMarkers)
    }

    /** The markers and lines drawn for each map data shown. */
    private val shownData = HashMap<MapData, Pair<List<StandInMapView.Marker>, List<StandInMapView.Line>>>()

    /** Draws [data]'s lines and a marker for each of its locations (a tap on one selects it). */
    fun addMapData(data: MapData) {
        if (data in shownData) return
        val markers = data.locations.mapNotNull { marker(it.location) }
        val lines = data.mapShapes.map { line -> StandInMapView.Line(line.lineAsList.map { it.latitude to it.longitude }) }
        shownData[data] = markers to lines
        mapView.markers.addAll(markers)
        mapView.lines.addAll(lines)
    }

    /** Takes [data]'s lines and markers off the map. */
    fun removeMapData(data: MapData) {
        val (markers, lines) = shownData.remove(data) ?: return
        mapView.markers.removeAll(markers.toSet())
        mapView.lines.removeAll(lines.toSet())
    }

    /** Shows Google's normal or satellite map, or the tiles of [mode]'s provider. */
    fun setMapMode(mode: MapMode) {
        mapView.mapType = when {
            mode.systemModeMap -> StandInMapView.MAP_TYPE_NORMAL
            mode.systemModeSatellite -> StandInMapView.MAP_TYPE_SATELLITE
            else -> StandInMapView.MAP_TYPE_NONE
        }
        mapView.tileSource = mode.id.takeIf { mapView.mapType == StandInMapView.MAP_TYPE_NONE }
        tileLayer = mode.tileUrl?.takeIf { mapView.mapType == StandInMapView.MAP_TYPE_NONE }?.let { TileUrlProvider2(TileSource(it), mapView.context) }
        mapView.tileUrls = tileLayer?.let { it::getTileUrl }
    }

    /** The provider of the tiles shown. */
    private var tileLayer: TileUrlProvider? = null

    /** Takes [provider]'s tiles off the map. */
    fun removeLayer(provider: TileUrlProvider) {
        if (tileLayer != provider) return
        tileLayer = null
        mapView.tileUrls = null
    }

    fun moveCamera(center: GeoPoint, zoom: Float) = mapView.moveCamera(center.y, center.x, zoom)

    /** Where the middle of [coordinates] lies on the map view, in pixels, within [area] (null: the whole view); null when unknown. */
    fun toPixels(coordinates: List<GeoPoint>, area: android.graphics.Rect?): android.graphics.Point? {
        if (coordinates.isEmpty()) return null
        val point = mapView.toScreen((coordinates.minOf { it.y } + coordinates.maxOf { it.y }) / 2, (coordinates.minOf { it.x } + coordinates.maxOf { it.x }) / 2) ?: return null
        return point.apply { area?.let { offset(-it.left, -it.top) } }
    }

    /** Moves the camera to the middle of [position]'s bounds, at its zoom (else the current one); none: it stays. */
    fun zoom(position: ZoomPositionBuilder) {
        val bounds = position.bounds.ifEmpty { return }
        val center = GeoPoint((bounds.minOf { it.x } + bounds.maxOf { it.x }) / 2, (bounds.minOf { it.y } + bounds.maxOf { it.y }) / 2)
        moveCamera(center, position.zoom ?: zoomLevel)
    }

    /** [listener] gets the location of a tapped marker, null for a tap beside the markers. */
    fun setOnLocationClickListener(listener: (GeoPoint2?) -> Unit) {
        mapView.onMarkerClick = { listener(it.tag as GeoPoint2) }
        mapView.onMapClick = { _, _ -> listener(null) }
    }

    /** Hides ([hide]) or shows the marker in the map's middle, where a location is picked by moving the map. */
    fun setHideCenterMarker(hide: Boolean) {
        mapView.centerMarker = !hide
    }

    /** Whether the map turns with the device's compass. */
    fun setBearingUpdateMode(mode: BearingUpdateMode) {
        mapView.followCompass = mode == BearingUpdateMode.COMPASS
    }

    /** [listener] gets the camera's centre each time it rests. */
    fun setOnCameraIdleListener(listener: (GeoPoint) -> Unit) {
        mapView.onCameraIdle = { listener(center) }
    }
}
