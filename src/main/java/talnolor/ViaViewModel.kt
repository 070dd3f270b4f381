package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent

/** The state a via handler updates: the request whose vias are edited. */
interface ViaState {
    val requestParams: RequestParams
}

/** What the via name editor shows: the via's current name. */
class ViaEditState(@JvmField val viaName: String?)

/**
 * The vias of the app's connection request ([ConnectionRequestHolder]): each change (via, stay
 * duration, name) becomes the app's request.
 */
class ViaViewModel : ViewModel(), ViaState, LocationRequest {
    val request = MutableLiveData(ConnectionRequestHolder.params.current as TalnolorRequestParams)

    /** A location refused as via. */
    val rejected = MutableLiveData<Event<GeoPoint2>>()

    override val requestParams: RequestParams get() = request.value!!

    override suspend fun resolve(location: GeoPoint2, index: Int) = update(request.value!!.withViaLocationAt(index, location))

    override fun reject(location: GeoPoint2) = rejected.setEvent(location)

    fun setViaDuration(index: Int, minutes: Int) {
        val params = request.value!!
        update(params.copyWith(viaDurations = params.viaDurations.mapIndexed { i, d -> if (i == index) minutes else d }))
    }

    /** Renames the via at [index], keeping its place and stay. */
    fun setViaName(index: Int, name: String) {
        val params = request.value!!
        update(params.copyWith(viaLocations = params.viaLocations.mapIndexed { i, via ->
            if (i == index && via != null) GeoPoint2(name, via.type, via.point, via.parent) else via
        }))
    }

    private fun update(params: TalnolorRequestParams) {
        request.value = params
        ConnectionRequestHolder.params.post(params)
    }
}

/** Sets the picked stay duration of via [viaIndex]. */
class ViaDurationSelectedListener(private val viewModel: ViaViewModel, private val viaIndex: Int) : (Int) -> Unit {
    override fun invoke(minutes: Int) = viewModel.setViaDuration(viaIndex, minutes)
}
