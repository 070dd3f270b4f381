package de.talnolor.maps.component

import talnolor.GeoPoint

/** Where the map's camera is to go: to show [bounds] (their middle), at [zoom] when given, animated or not. */
class ZoomPositionBuilder {
    var bounds: List<GeoPoint> = emptyList()
        private set
    var zoom: Float? = null
        private set
    var isAnimated = false
        private set

    fun setBoundsValue(bounds: List<GeoPoint>) = apply { this.bounds = bounds }

    fun setZoomValue(zoom: Float?) = apply { this.zoom = zoom }

    fun setIsAnimated(animated: Boolean) = apply { isAnimated = animated }
}
