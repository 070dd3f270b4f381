/*
 * Picks and builds a map marker bitmap for one location type, using a product resource provider.
 * The provider's drawable id gates everything: when it is 0, load returns null for every type.
 * Start and via markers are built on the main dispatcher, and stopover and destination markers on
 * the default dispatcher. Other types are scaled on whatever dispatcher the calling coroutine
 * uses.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParamsType
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ProductResourceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SectionIconLoader(
    private val productResourceProvider: ProductResourceProvider,
    private val type: LocationParamsType,
    private val context: Context,
    private val isRealTime: Boolean,
) {

    suspend fun load(): Bitmap? {
        if (productResourceProvider.getMapDrawableResourceId() != 0) {
            return when (type) {
                LocationParamsType.START -> {
                    val mapProdMarkerA = productResourceProvider.getMapDrawableResourceId()
                    withContext(Dispatchers.Main) {
                        createProdMarker(isRealTime, context, R.attr.mapProdMarkerA, mapProdMarkerA)
                    }
                }
                LocationParamsType.VIA -> {
                    val mapProdMarkerVia = productResourceProvider.getMapDrawableResourceId()
                    withContext(Dispatchers.Main) {
                        // START passes isRealTime, but the via marker always passes true.
                        createProdMarker(true, context, R.attr.mapProdMarkerVia, mapProdMarkerVia)
                    }
                }
                LocationParamsType.STOPOVER -> {
                    val backgroundColor = productResourceProvider.getBackgroundColor()
                    withContext(Dispatchers.Default) {
                        createStopoverMarker(context, backgroundColor)
                    }
                }
                LocationParamsType.DESTINATION -> {
                    // The diameter and the background color are read before the dispatcher switch,
                    // so these lookups run on the caller's dispatcher.
                    val diameter = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter)
                    val backgroundColor = productResourceProvider.getBackgroundColor()
                    withContext(Dispatchers.Default) {
                        createTargetMarker(context, diameter, backgroundColor)
                    }
                }
                else -> {
                    // The bitmap is scaled to the change-marker diameter dimension, and whatever
                    // this returns, null included, is passed back unchanged.
                    GraphicUtils.getScaledBitmapOrNull(
                        context,
                        productResourceProvider.getMapDrawableResourceId(),
                        context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter)
                    )
                }
            }
        }
        return null
    }
}
