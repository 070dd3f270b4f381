/*
 * STAND-IN for Google's map view (com.google.android.gms.maps.MapView), which needs Google Play
 * services and draws nothing under Robolectric. A plain view that keeps what the app's map
 * component hands to a map: its markers and lines, the camera (centre, zoom) and the listeners of marker
 * and map taps and of camera moves, the map type, the user's position marker and the centre marker, whether it turns with the compass; it projects points to pixels. It draws a plain background; tapMarker / tapMap / moveCamera
 * stand for the user's gestures. Compiled into the app (see README).
 */
package de.talnolor.maps.standin

import android.content.Context
import android.graphics.Color
import android.view.View

class StandInMapView(context: Context) : View(context) {

    /** A marker at [lat]/[lng] with a [title]; [tag] is the caller's. */
    class Marker(val lat: Double, val lng: Double, val title: String, val tag: Any?)

    val markers = ArrayList<Marker>()

    /** A line through [points] (latitude to longitude). */
    class Line(val points: List<Pair<Double, Double>>)

    val lines = ArrayList<Line>()
    var centerLat = 0.0
        private set
    var centerLng = 0.0
        private set
    var zoom = 0f
        private set

    /** What the map shows: MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE, or MAP_TYPE_NONE beneath [tileSource]'s tiles. */
    var mapType = MAP_TYPE_NORMAL
    var tileSource: String? = null

    /** The URL of a tile (x, y, zoom) of the tiles drawn over MAP_TYPE_NONE, as a UrlTileProvider gives it. */
    var tileUrls: ((Int, Int, Int) -> java.net.URL?)? = null

    /** Whether the map turns with the device's compass (else north is up). */
    var followCompass = false

    /** Whether the marker in the map's middle shows. */
    var centerMarker = false

    /** The user's position (latitude to longitude) that the map marks; null for none. */
    var myLocation: Pair<Double, Double>? = null

    var onMarkerClick: ((Marker) -> Unit)? = null
    var onMapClick: ((Double, Double) -> Unit)? = null
    var onCameraIdle: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.rgb(0xE0, 0xE8, 0xD8))
    }

    fun addMarker(marker: Marker) = markers.add(marker)

    /** Moves the camera; listeners hear when it rests. */
    fun moveCamera(lat: Double, lng: Double, zoom: Float) {
        centerLat = lat
        centerLng = lng
        this.zoom = zoom
        onCameraIdle?.invoke()
    }

    /** Where [lat]/[lng] lies on the view, in pixels (Web Mercator, 256-pixel tiles); null before the view is laid out. */
    fun toScreen(lat: Double, lng: Double): android.graphics.Point? {
        if (width == 0 || height == 0) return null
        val world = 256 * Math.pow(2.0, zoom.toDouble())
        fun x(lng: Double) = (lng + 180) / 360 * world
        fun y(lat: Double) = Math.toRadians(lat).let { (1 - Math.log(Math.tan(it) + 1 / Math.cos(it)) / Math.PI) / 2 * world }
        return android.graphics.Point((x(lng) - x(centerLng) + width / 2.0).toInt(), (y(lat) - y(centerLat) + height / 2.0).toInt())
    }

    /** The user taps [marker]. */
    fun tapMarker(marker: Marker) = onMarkerClick?.invoke(marker)

    /** The user taps the map at a point that holds no marker. */
    fun tapMap(lat: Double, lng: Double) = onMapClick?.invoke(lat, lng)

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
    }
}
