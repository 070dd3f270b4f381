/*
 * Wraps a map content view that inflates a live-navigation layout holding a nested default map
 * content and a Compose area for the live navigation UI. Each overridden setter, and init, calls
 * the superclass and also hands the same value to the nested view, so both views receive every
 * setting. The nested view is found by id lazily, after the layout has been inflated.
 */
package de.talnolor.navigation.map

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.view.DefaultMapContent
import talnolor.OnLocationSearchListener
import talnolor.ScreenNavigation

class LiveNavigationMapContent @JvmOverloads constructor(
    context: Context
) : DefaultMapContent(context, null, 0) {

    /**
     * Resolved on first read; requireViewById throws if the inflated layout has no view with this
     * id, so it must not be read before the inflate in init.
     */
    val defaultMapContent: DefaultMapContent by lazy { requireViewById(R.id.map_content) }

    init {
        initContent()
        View.inflate(context, R.layout.haf_map_content_live_navigation, this)
        val composeView = requireViewById<ComposeView>(R.id.composables)
        composeView.apply {
            // The composition is disposed once this view is detached from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                LiveNavigationContent()
            }
        }
    }

    override fun setPaddingTop(paddingTop: Int) {
        super.setPaddingTop(paddingTop)
        defaultMapContent.setPaddingTop(paddingTop)
    }

    override fun setOnLocationSearchListener(listener: OnLocationSearchListener?) {
        super.setOnLocationSearchListener(listener)
        defaultMapContent.setOnLocationSearchListener(listener)
    }

    override fun setHasLiveMapButtons(hasLiveMapButtons: Boolean) {
        super.setHasLiveMapButtons(hasLiveMapButtons)
        defaultMapContent.setHasLiveMapButtons(hasLiveMapButtons)
    }

    override fun init(
        lifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
        mapViewModel: MapViewModel,
        talnolorViewNavigation: ScreenNavigation
    ) {
        // Unlike the setters, init sets up the nested content before the outer one.
        defaultMapContent.init(lifecycleOwner, fragmentManager, mapViewModel, talnolorViewNavigation)
        super.init(lifecycleOwner, fragmentManager, mapViewModel, talnolorViewNavigation)
    }

}
