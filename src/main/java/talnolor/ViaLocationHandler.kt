package talnolor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import kotlinx.coroutines.launch

/**
 * A simplified location handler for via search.
 *
 * @param scope the lifecycle owner to launch work in during station resolving.
 * @param resolver the resolver used to resolve this location.
 * @param state the state of the updated view model.
 */
class ViaLocationHandler(
    private val state: ViaState,
    private val scope: LifecycleOwner,
    private val resolver: LocationRequest,
    private val tracker: Tracker
) : (GeoPoint2, Boolean) -> Unit {
    override fun invoke(location: GeoPoint2, added: Boolean) {
        val params = state.requestParams as TalnolorRequestParams
        // First via slot without a location. Null when every slot is filled or viaCount is 0.
        val nextEmptyVia = (0 until params.viaCount).firstOrNull { position ->
            params.getViaLocation(position) == null
        }
        // A missing setting defaults to "STATION", which allows only station vias. Any other value
        // accepts all location kinds.
        val isStationOnlyType = MainConfig.instance.properties.getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION") == "STATION"
        val isValidTypeForTarget = nextEmptyVia != null && (!isStationOnlyType || location.type == LocationKind.STATION)
        // Runs even when the target is invalid; the job receives the flag. Work stops when the
        // owner's lifecycle is destroyed.
        scope.lifecycleScope.launch {
            ViaLocationJob(resolver, isValidTypeForTarget, tracker, location, nextEmptyVia).invoke()
        }
    }
}
