/*
 * Draws trips on a Google map: each trip becomes a polyline with tinted start and end markers, and
 * the camera is fitted to all positions. The outer invoke prepares the style, colour, bounds and
 * options, then switches to the main dispatcher for MapContentCoroutine. MapContentCoroutine
 * clears the map, adds the content and fits the camera, deferring the fit to a one-shot layout
 * listener while the view has no size yet.
 */
package talnolor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import de.rendavia.mobility.xixo.ui.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JourneyMapSetupCoroutine(
    private val journeys: List<MapTrip>,
    private val fragment: AccountingJourneyFragment,
    private val googleMap: GoogleMap
) {

    suspend operator fun invoke() {
        // With no trips the map is left as it is, and the bounds builder below never runs empty.
        if (journeys.isEmpty()) return

        val context = fragment.requireContext()
        val mapStyle = MapStyleOptions.loadRawResourceStyle(context, R.raw.eos_mob_xixo__map_style)
        val routeColor = getThemeColor(R.attr.eosUiColorSecondary, fragment.requireContext())
        // If no trip has any positions, build() throws IllegalStateException before the marker
        // checks below.
        val bounds = journeys
            .asSequence()
            .flatMap { it.positions }
            .fold(LatLngBounds.Builder()) { bounds, latlng -> bounds.include(latlng) }
            .build()
        val polylineOptions = journeys.map {
            PolylineOptions().apply {
                addAll(it.positions)
                color(routeColor)
                jointType(JointType.ROUND)
                startCap(RoundCap())
                endCap(RoundCap())
            }
        }

        val markerOptions = mutableListOf<MarkerOptions>()
        // Marker icon tinted in the route colour
        val markerIcon = fragment.requireContext().getDrawable(R.drawable.eos_ui_ic_marker_fill)?.let {
            // The drawable is rendered at its intrinsic size; if getDrawable returns null,
            // markerIcon is null.
            val bitmap = Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            it.setBounds(0, 0, canvas.width, canvas.height)
            it.setTint(routeColor)
            it.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        // One marker at the start and one at the end of every trip
        journeys.forEach { trip ->
            val start = trip.positions.firstOrNull()
                ?: throw IllegalArgumentException("latlng cannot be null - a position is required.")
            // A trip with one position gets two markers on the same spot; a trip with no positions
            // throws above.
            markerOptions.add(MarkerOptions().position(start).icon(markerIcon))
            val end = trip.positions.lastOrNull()
                ?: throw IllegalArgumentException("latlng cannot be null - a position is required.")
            markerOptions.add(MarkerOptions().position(end).icon(markerIcon))
        }

        // Only option objects are built above; the map and view calls run here on the main thread.
        withContext(Dispatchers.Main) {
            MapContentCoroutine(googleMap, mapStyle, fragment, polylineOptions, markerOptions, bounds).invoke()
        }
    }

    private class MapContentCoroutine(private val googleMap: GoogleMap, private val mapStyle: MapStyleOptions, private val fragment: AccountingJourneyFragment, private val polylineOptions: List<PolylineOptions>, private val markerOptions: MutableList<MarkerOptions>, private val bounds: LatLngBounds){

        suspend operator fun invoke() {
            // Clearing first means a repeated call replaces earlier polylines and markers instead
            // of stacking them.
            googleMap.clear()
            googleMap.setPadding(0, 0, 0, 0)
            googleMap.setMapStyle(mapStyle)

        val mapView = fragment.binding.accountingJourneyMap
            // The camera can only be fitted to the bounds once the map view has a size
            if (mapView.isLaidOut) {
                // Padding is ten percent of the width: a 1080 px wide view leaves 108 px around
                // the bounds.
                googleMap.moveCamera(newLatLngBounds(bounds, (mapView.width * 0.1).toInt()))
            } else {
                // Before layout the view may have no size, so the fit waits for this listener.
                mapView.addOnLayoutChangeListener(BoundsFitLayoutListener(googleMap, bounds))
            }

            googleMap.uiSettings.isCompassEnabled = true
            polylineOptions.forEach { googleMap.addPolyline(it) }
            markerOptions.forEach { googleMap.addMarker(it) }

            googleMap.setOnMapLoadedCallback(OnMapLoadedListener())
            // The view is shown only after its content is in place.
            mapView.visibility = View.VISIBLE
        }

        private class BoundsFitLayoutListener(private val googleMap: GoogleMap, private val bounds: LatLngBounds) : View.OnLayoutChangeListener{

            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removing itself first makes the fit run once; later layout changes do not move
                // the camera.
                v.removeOnLayoutChangeListener(this)
                val padding = (v.width * 0.1).toInt()
                val updatedCamera = newLatLngBounds(bounds, padding)
                googleMap.moveCamera(updatedCamera)
            }
        }
    }
}
