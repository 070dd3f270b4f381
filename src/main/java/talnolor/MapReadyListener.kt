package talnolor

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class MapReadyListener(private val fragment: AccountingJourneyFragment) : MapReadyCallback {

    override fun onMapReady(map: MapComponent) {
        // Tied to the view lifecycle, so it is cancelled when the view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            LifecycleJourneyCoroutine(fragment, map).run()
        }
    }

}
