/*
 * Reacts to the outcome of a location-permission request and to location-search results on behalf
 * of a fragment. On a search result it reports a cancel through a flag that depends on the request
 * key, and otherwise passes a result code and location to the result receiver. The fragment must
 * be a DashboardFragment for permission results and a MaskHost for search results, or the casts
 * throw.
 */
package talnolor

import android.Manifest
import android.os.Bundle
import androidx.fragment.app.Fragment
import de.talnolor.utils.getLocation

internal class LocationPermissionHandler(
    private val fragment: Fragment
) : ResultListener, LocationSearchResultListener {

    /**
     * Called with the result of the permission request; starts the stop search once ACCESS_FINE_LOCATION is granted.
     */
    override fun onResult(result: Any?) {
        val permissions = result as Map<*, *>
        // Comparing with true also treats a missing entry or a denial as not granted.
        if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            (fragment as DashboardFragment).navigateToStopSearch(DashboardViewModel.StopRole.START)
        }
    }

    /**
     * Handles the result of a location search for the given request key.
     */
    override fun onLocationSearchResult(result: Bundle, requestKey: String) {
        with(fragment as MaskHost) {
            // A cancelled search only raises a flag and never reaches the result receiver.
            if (result.getBoolean("LocationSearch.Canceled")) {
                when (requestKey) {
                    "StationTableLocationProxyNearbyLocation" -> {
                        uiState.nearbyPicked.postValue(true)
                    }
                    "stationBoardLocation" -> {
                        uiState.locationPicked.postValue(true)
                    }
                }
                return
            }

            // The default is used only when the bundle carries no result id: 700 for
            // "stationBoardDirection", 600 for every other key.
            val resultCode = result.getInt(
                "LocationSearch.ResultId",
                if("stationBoardDirection" == requestKey) 700
                                                   else 600
            )

            resultReceiver?.onLocationResult(resultCode, result.getLocation("LocationSearch.ResultLocation"))

            // After a completed search, every key except "stationBoardLocation" sets
            // locationPicked, so that key sets it only on cancel.
            if ("stationBoardLocation" != requestKey) {
                uiState.locationPicked.postValue(true)
            }
        }
    }

}
