package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import talnolor.GeoPoint2

/** The head of a location screen: the location's name. */
class LocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /** What a location screen hands the view to hear of its actions. */
    interface Listener

    fun setLocation(location: GeoPoint2?) {
        text = location?.name
    }
}
