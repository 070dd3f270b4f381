/*
 * Builds the nearby-stop list for a stop search screen. One shared upstream from the use case
 * updates the loading and error flows as each result arrives. stopsState maps that same shared
 * result into list items on computeContext. events replays its last value to new collectors.
 */
package talnolor

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.xixo.ui.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.plus
import kotlin.coroutines.CoroutineContext

class StopSearchViewModel(getNearbyStopsUseCase: GetNearbyStopsUseCase, val computeContext: CoroutineContext) :
    ViewModel() {

    sealed interface StopListItem {
        data class Divider(@StringRes val textRes: Int) : StopListItem {
            override fun toString(): String = "Divider(title=$textRes)"
        }
        data class Stop(val id: String, val name: String, val distance: Double?): StopListItem {
            override fun toString(): String = "Stop(id=$id, name=$name, distanceInMeters=$distance)"
        }
        object NoStopsItem: StopListItem
    }

    /**
     * True only while the latest result is Loading.
     */
    val loading = MutableStateFlow(false)
    /**
     * Set only when a result carries an error; a later successful result does not clear it.
     */
    val errorState = MutableStateFlow<AuthResult<Throwable>>(AuthResult(null))

    /**
     * The onEach side effects run once for each upstream emission, not once per collector.
     * WhileSubscribed(5000) keeps the upstream alive for 5 seconds after the last collector
     * leaves, and replay 1 hands the latest result to new collectors.
     */
    val nearbyStops: SharedFlow<AgreementsResult<List<NearbyStop>>> = getNearbyStopsUseCase.invoke()
        .onEach { nearbyStopsResult ->
            loading.value = nearbyStopsResult is AgreementsResult.Loading
            val error = nearbyStopsResult.errorOrNull()
            if (error != null) {
                errorState.value = AuthResult(error)
            }
        }
        .shareIn(viewModelScope + computeContext, SharingStarted.WhileSubscribed(5000), 1)

    /**
     * The divider always comes first. For example, Loading with no data gives only the divider. A
     * non-loading result with an empty or null list gives the divider and NoStopsItem. A list of
     * two stops gives the divider and two Stop items, in the same order.
     */
    val stopsState: Flow<List<StopListItem>> = nearbyStops.map { nearbyStopsResult ->
        val list = nearbyStopsResult.dataOrNull()
        val result = mutableListOf<StopListItem>(
            StopListItem.Divider(R.string.eos_mob_xixo__stop_search_nearby)
        )

        if (!list.isNullOrEmpty()) {
            list.forEach {
                result.add(StopListItem.Stop(it.id, it.name, it.distanceInMeters))
            }
        } else {
            if (nearbyStopsResult !is AgreementsResult.Loading) {
                result.add(StopListItem.NoStopsItem)
            }
        }

        result
    }.flowOn(computeContext)

    val events = MutableSharedFlow<AuthResult<StopId>>(replay = 1)
    /**
     * eventsFlow is the same instance as events, not a read-only view of it.
     */
    val eventsFlow: MutableSharedFlow<AuthResult<StopId>> = events
}
