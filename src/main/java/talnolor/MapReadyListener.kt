/*
 * Once the map is ready, starts the fragment's journey coroutine in the fragment's view lifecycle
 * scope, which cancels it when the view is destroyed.
 */
package talnolor

import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import kotlinx.coroutines.launch

class MapReadyListener(private val fragment: AccountingJourneyFragment) : OnMapReadyCallback {

    override fun onMapReady(map: GoogleMap) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.lifecycleJourneyCoroutine(map)
        }
    }

}
