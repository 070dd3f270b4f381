package net.belteria.common.geo

import talnolor.BoundingBox
import talnolor.GeoPoint

/** Makes a polygon's bounding box: the smallest and largest coordinates of its points. */
class BoundsInitializer(private val polygon: Polygon) : () -> BoundingBox {
    override fun invoke(): BoundingBox {
        val coords = polygon.coords
        if (coords.isEmpty()) return BoundingBox.EMPTY
        return BoundingBox(
            GeoPoint(coords.minOf { it.x }, coords.minOf { it.y }),
            GeoPoint(coords.maxOf { it.x }, coords.maxOf { it.y }),
        )
    }
}
