/*
 * A location header that exposes an optional location icon and a loading flag as LiveData and
 * builds its content row from getContentData. The icon is chosen once, in init, from a config flag
 * and the kind of location.
 */
package talnolor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.utils.LocationResourceProvider

class NearbyDeparturesHeader(context: Context, location: GeoPoint2) :
    LocationHeader(context, location) {
    val icon: MutableLiveData<Drawable?>
    val loading = MutableLiveData(false)

    override fun createContent(): HeaderItem? {
        // Returns null when there are no items, so no content row is built; otherwise a
        // JourneyInfoAdapter is filled with the same content data.
        return if (getContentData().items.isNotEmpty()) JourneyInfoAdapter(initContext, ResourceCache.getInstance(initContext).get("HomeNearbyDeparturesLocationInfo"), null).apply {
            setItems(getContentData())
        } else {
            null
        }
    }

    override fun getType(): Int {
        return 1
    }

    override val typeface: Typeface
        get() = Typeface.DEFAULT_BOLD

    override fun getLoading(): LiveData<Boolean> {
        return loading
    }

    override fun getIcon(): LiveData<Drawable?> {
        return icon
    }

    init {
        val icon: Drawable?
        icon = if (MainConfig.getInstance().getBoolean("STATION_TABLE_HEADER_SHOW_LOCATION_ICON", false)) {
            if (location.kind == LocationKind.STATION) {
                context.getDrawable(R.drawable.haf_loc_stop)
            } else {
                LocationResourceProvider(context, location).drawable
            }
        } else {
            null
        }
        this.icon = MutableLiveData(icon)
    }
}
