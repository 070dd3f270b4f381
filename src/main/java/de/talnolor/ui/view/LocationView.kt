package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import talnolor.GeoPoint2
import talnolor.LocationViewModel

/** The head of a location screen: the location's name. */
class LocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /** What a location screen hands the view to hear of its actions. */
    interface Listener

    fun setLocation(location: GeoPoint2?) {
        text = location?.name
    }

    /** The flyout's model of the location: the view shows its name and distance, again whenever its position changes. */
    var viewModel: LocationViewModel? = null
        set(value) {
            field?.onChanged = null
            field = value
            value?.onChanged = ::refresh
            refresh()
        }

    fun refresh() {
        val model = viewModel ?: return
        text = listOfNotNull(model.title, model.distanceText).joinToString(" · ")
    }
}
