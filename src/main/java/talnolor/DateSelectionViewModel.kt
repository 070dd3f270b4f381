/*
 * Loads address data for a selected date and folds the load's error, loading flag and derived date
 * into one observable state. selectDate records the date and starts a load through the runner.
 * loadAddressData then writes addressData, isLoading, errorData and saveEvent. combinedState
 * recomputes whenever one of its three sources changes.
 */
package talnolor

import android.content.Context

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import de.talnolor.utils.toRequestError

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DateSelectionViewModel : ViewModel() {
    lateinit var dependencies: DateSelectionDependencies
    private val runner = ControlledRunner<Unit>()
    private val addressData = MutableLiveData<AddressData?>()
    private val derivedDate = addressData.map(DerivedDateMapper())
    private val saveEvent = MutableLiveData<Event<Unit>>()
    private val isLoading = MutableLiveData(true)
    private val loadingState = mutableStateOf(false)
    val loadingFlow = loadingState

    private val errorData = MutableLiveData<RequestError?>()
    /**
     * Error takes priority over loading, and loading over a date. So after a failed load, a new
     * load keeps showing Error until it succeeds and clears errorData. distinctUntilChanged drops
     * repeats of an equal state.
     */
    val combinedState = errorData.multiMapLiveData(isLoading, derivedDate) {
            error, loading, date ->
        when {
            error != null -> CombinedState.Error(error = error)
            loading == true -> CombinedState.Loading
            date != null -> CombinedState.DateDate(newDate = date)
            else -> null
        }
    }.distinctUntilChanged()

    val selectedDate = MutableLiveData<DateValue>()
    private val selectedTitle = MutableLiveData<String?>(null)
    val title = selectedTitle

    private suspend fun loadAddressData(context: Context, date: DateValue) {
        try {
            isLoading.value = true
            try {
                // Clearing first means derivedDate never shows the previous date while the new one
                // is fetched, and it stays null if the fetch fails.
                addressData.value = null
                addressData.value = fetchData(context, date)
                saveEvent.setEvent()
                errorData.value = null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorData.value = e.toRequestError()
            }
        } finally {
            // Also runs on failure, so loading cannot stay true; a cancelled load leaves the flag to its successor.
            if (currentCoroutineContext().isActive) isLoading.value = false
        }
    }

    // The fetched data carries the currently selected title.
    @Throws(RequestException::class)
    private suspend fun fetchData(context: Context, date: DateValue): AddressData? {
        return ServiceFactory.create(context).fetch(date)?.apply {
            title = selectedTitle.value
        }
    }

    fun selectDate(date: DateValue, context: Context) {
        selectedDate.value = date
        // viewModelScope runs on the main thread, which the direct LiveData value writes in
        // loadAddressData need.
        viewModelScope.launch {
            runner.cancelPreviousThenRun {
                loadAddressData(context, date)
            }
        }
    }

}
