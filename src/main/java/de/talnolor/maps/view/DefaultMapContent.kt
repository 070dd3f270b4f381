package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import de.talnolor.map.viewmodel.MapViewModel
import talnolor.OnLocationSearchListener
import talnolor.ScreenNavigation

/**
 * What a map screen shows over its map: kept clear of the top by [setPaddingTop], the location
 * search (its listener), the live map's buttons; bound to the screen's map by [init].
 */
open class DefaultMapContent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var locationSearchListener: OnLocationSearchListener? = null
        private set

    var hasLiveMapButtons = false
        private set

    var mapViewModel: MapViewModel? = null
        private set

    var navigation: ScreenNavigation? = null
        private set

    /** Lets the content fill the map (called before a subclass adds its own views). */
    protected fun initContent() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    open fun setPaddingTop(paddingTop: Int) = setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

    open fun setOnLocationSearchListener(listener: OnLocationSearchListener?) {
        locationSearchListener = listener
    }

    open fun setHasLiveMapButtons(hasLiveMapButtons: Boolean) {
        this.hasLiveMapButtons = hasLiveMapButtons
    }

    open fun init(lifecycleOwner: LifecycleOwner, fragmentManager: FragmentManager, mapViewModel: MapViewModel, talnolorViewNavigation: ScreenNavigation) {
        this.mapViewModel = mapViewModel
        navigation = talnolorViewNavigation
    }
}
