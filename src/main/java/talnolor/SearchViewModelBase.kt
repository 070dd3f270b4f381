package talnolor

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.launch

/**
 * The home search: what is typed in a field (two letters or more) is searched as a location
 * (LocationRequestService over [repository]); the matches are the suggestions, and a tapped one
 * becomes the field's location. After the start the destination gets the focus; with both, the
 * connections between them are searched (from now on).
 */
open class SearchViewModelBase(
    private val application: Application,
    private val repository: LocationRepository,
    tripService: HciTripService,
) : HomeScreenViewModelBase() {

    /** The connections of the form's request (its trip search runs while this view model lives). */
    val connectionRepository: BaseConnectionRepository = SingleSourceConnectionRepository(RawConnectionRepository(tripService, viewModelScope))

    override val formState = FormState(::searchLocations)

    private val _connections = MutableLiveData<Result<List<Connection>>?>(null)
    /** The connections found for start and destination, or null while none are asked for. */
    val connections: LiveData<Result<List<Connection>>?> get() = _connections

    private var running: LocationRequestService? = null

    /** Lists [result]'s connections (those of a partial search), or its failure. */
    fun show(result: Result<List<Connection>>) {
        _connections.value = result
    }

    init {
        connectionRepository.start()
        viewModelScope.launch {
            connectionRepository.connections.collect {
                _connections.value = when (val state = it.state) {
                    is ConnectionsState.Error -> Result.failure(state.error)
                    ConnectionsState.Loaded -> Result.success(it.data?.connections.orEmpty())
                    else -> null
                }
            }
        }
    }

    private fun searchLocations(text: String, start: Boolean) {
        val form = formState
        running?.removeListener(listener)
        form.message.value = null
        if (text.trim().length < 2) {
            running = null
            form.suggestions.value = null
            form.showLoading.value = false
            return
        }
        form.showLoading.value = true
        running = LocationRequestService(repository, LocationMatchRequest(text.trim()), null).also {
            it.addListener(listener)
            it.searchDeprecatedInKotlin()
        }
    }

    private val listener = object : LocationListener {
        override fun onLocationsFound(locations: List<GeoPoint2>) {
            formState.suggestions.value = locations
        }

        override fun onEvent(code: Code) {
            formState.showLoading.value = false
            formState.message.value = ErrorMessageFormatter.formatErrorForOutput(application, RequestError(code, null, null))
        }

        override fun onComplete() {
            formState.showLoading.value = false
        }

        override fun onCancel() = Unit
    }

    /** A tapped suggestion or result becomes the location of the field typed in last (or of the start, if [start]). */
    fun select(location: GeoPoint2, start: Boolean = formState.startActive) {
        val form = formState
        (if (start) form.startLocation else form.destinationLocation).value = location
        (if (start) form.startText else form.destinationText).value = location.name
        form.suggestions.value = null
        if (start && form.destinationLocation.value == null) form.destinationFocusEvent.value = HomeScreenViewModelBase.FocusEvent()
        searchConnections()
    }

    /** Searches the connections between the form's start and destination, when both are set; they become the app's connection request (with its vias). */
    private fun searchConnections() {
        // the vias (ViaEditScreen) of the app's request stay
        val params = (ConnectionRequestHolder.params.current as TalnolorRequestParams)
            .withStartAndTarget(formState.startLocation.value ?: return, formState.destinationLocation.value ?: return)
        ConnectionRequestHolder.params.post(params)
        connectionRepository.update(params)
    }

    /** Puts the start and destination of a stored request into the form. */
    fun applyRequest(params: TalnolorRequestParams) {
        val form = formState
        form.startLocation.value = params.startLocation
        form.startText.value = params.startLocation?.name
        form.destinationLocation.value = params.targetLocation
        form.destinationText.value = params.targetLocation?.name
        form.historyDetailsVisible.value = false
        searchConnections()
    }

    class Factory(private val application: Application, private val config: HciClientConfig) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            SearchViewModelBase(application, HciLocationRepository(config), HciTripService(config)) as T
    }
}
