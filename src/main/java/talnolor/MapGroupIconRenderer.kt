package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParamsType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class MapGroupIconRenderer(
    private val group: MapMarker,
    private val appContext: Context,
    private val selected: Boolean
) {

    suspend fun render(): MarkerBitmap? {
        val mapGroupStyle = group.style

        // A one-item group is drawn by the single-item path, so no group bitmap is built.
        if (group.appearances.size == 1) return null // don't create icon bitmap for a one-item group

        // only create bitmap for icon sizes that contain a list of products
        if (mapGroupStyle.markerSize == MarkerSize.DOT || mapGroupStyle.markerSize == MarkerSize.SMALL) return null

        // Inflate group marker view
        val groupMarker = View.inflate(appContext, R.layout.haf_view_group_marker_layout, null)

        val backgroundResId = if (selected) R.drawable.haf_map_group_marker_selected else R.drawable.haf_map_group_marker
        groupMarker.findViewById<View>(R.id.haf_map_marker_group_background).setBackgroundResource(backgroundResId)

        // Add product badges
        val container = groupMarker.findViewById<LinearLayout>(R.id.haf_map_marker_group_product_list)

        // Badges inside the group drop the overlay, so each shows only its product icon.
        val productStyle = mapGroupStyle.copy(overlayMode = OverlayMode.NONE)

        val products = group.appearances.map { product ->
            ImageView(appContext).apply {
                // Each product is rendered as its own one-item marker with the shared style.
                val style = MapMarker(listOf(product), productStyle, LocationParamsType.NORMAL, false, 0)
                @Suppress("UNCHECKED_CAST")
                val icon = withContext(
                    z94.a,
                    ProductIconRenderTask(appContext, null, style) as suspend CoroutineScope.() -> MarkerBitmap
                )
                setImageBitmap(icon.bitmap)
            }
        }

        // At most four badges are shown; with six products, four badges plus one dots icon are
        // added.
        if (products.size > 4) {

            // add first four items of list
            products.subList(0, 4).forEach { icon ->
                container.addView(icon)
            }

            // Add an icon showing more products
            val morePicView = ImageView(appContext)
            // Ordinals 2 and 4 share the normal dots, 3 uses the large ones.
            val morePicResId = when (mapGroupStyle.markerSize.ordinal) {
                2, 4 -> R.drawable.haf_map_marker_group_normal_dots
                3 -> R.drawable.haf_map_marker_group_large_dots
                else -> 0
            }
            morePicView.setImageResource(morePicResId)
            container.addView(morePicView)

        } else { // add all items
            products.forEach { picture -> container.addView(picture) }
        }

        // Create bitmap from view
        groupMarker.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))

        // inset of the favorite badge depending on the marker size
        val markerSideWidth = appContext.resources.getDimensionPixelSize(when (mapGroupStyle.markerSize.ordinal) {
            // Badge inset follows the same ordinal mapping as the dots icon.
            2, 4 -> R.dimen.haf_map_marker_badge_inset_normal
            3 -> R.dimen.haf_map_marker_badge_inset_large
            else -> 0
        })

        val averageMarkerSize = appContext.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter)

        val width = groupMarker.measuredWidth
        // Bitmap.createBitmap throws if the measured width or height is zero.
        val bitmap = Bitmap.createBitmap(
            width,
            groupMarker.measuredHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        groupMarker.layout(0, 0, width, groupMarker.measuredHeight)
        groupMarker.draw(canvas)

        // If it is a favorite, add the favorite badge
        if (group.locationType == LocationParamsType.FAVORITE) {
            // The horizontal position width - diameter puts the badge one diameter from the right
            // edge.
            MapDataBitmapGenerator.drawFavoriteBadge(appContext, canvas, markerSideWidth, averageMarkerSize, averageMarkerSize / 2 + 10, width - averageMarkerSize)
        }

        // detect offset needed by the tip of the bubble map marker layout
        val offset = appContext.resources.getInteger(R.integer.haf_map_offset_bubble_tip)
        // X stays centred; Y is a fraction of the bitmap height, e.g. height 120 and
        // offset 12 give 0.9.
        val anchor = PointF(0.5f, (canvas.height - offset).toFloat() / canvas.height)
        return MarkerBitmap(bitmap, anchor)
    }
}
