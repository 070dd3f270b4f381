package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.positioning.LocationService
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.UiUtils

/**
 * The current position button's click: the device's last position goes to [onClick] as the
 * current position location; without one the user is told so.
 */
class CurrentPositionClickAction(private val context: Context, private val onClick: (GeoPoint2) -> Unit) : () -> Unit {
    override fun invoke() {
        SimpleCurrentPositionResolver(context).getLastPosition(LocationService.LastLocationCallback { positioning ->
            if (positioning == null) {
                UiUtils.showToast(context, R.string.haf_no_current_position, 1)
            } else {
                onClick(GeoPoint2(context.getString(R.string.haf_current_position), LocationKind.CURRENT_POS, positioning.point))
            }
        })
    }
}
