package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.talnolor.app.MainConfig
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import java.util.Locale

/**
 * State of the train search form: the train number, an optional stop, date and time (each only
 * used while its checkbox is ticked) and the country filter. Config keys TRAINSEARCH_SHOW_STOP,
 * TRAINSEARCH_SHOW_DATE and TRAINSEARCH_SHOW_TIME show those parts; TRAINSEARCH_COUNTRY (a
 * country code) offers the country filter.
 */
class TrainSearchViewModel(private val repository: JourneyRepository) : ViewModel() {
    private val config = MainConfig.instance

    val showStop = config.getBoolean("TRAINSEARCH_SHOW_STOP", true)
    val showDate = config.getBoolean("TRAINSEARCH_SHOW_DATE", true)
    val showTime = config.getBoolean("TRAINSEARCH_SHOW_TIME", true)
    private val countryCode = config.properties.getString("TRAINSEARCH_COUNTRY", null)
    val countryName: String = countryCode?.let { Locale("", it).displayCountry }.orEmpty()

    val startText = MutableLiveData("")
    val stopText = MutableLiveData("")
    val dateEnabled = MutableLiveData(false)
    val timeEnabled = MutableLiveData(false)
    val countryFilterEnabled = MutableLiveData(false)
    val selectedDate = MutableLiveData<LocalDate>(now().date)
    val selectedTime = MutableLiveData<LocalTime>(now().time)

    private val _result = MutableLiveData<Result<List<IJourney>>?>()
    /** The outcome of the last search; null while a search runs. */
    val result: LiveData<Result<List<IJourney>>?> get() = _result

    /** Sets date and time to now, and ticks both. */
    fun setNow() {
        selectedDate.value = now().date
        selectedTime.value = now().time
        dateEnabled.value = true
        timeEnabled.value = true
    }

    /** Starts the search for the entered train; the outcome comes in [result]. */
    fun search() {
        val date = if (dateEnabled.value == true) selectedDate.value!! else now().date
        val time = if (timeEnabled.value == true) selectedTime.value!! else now().time
        val request = JourneySearchRequest(
            startText.value.orEmpty().trim(),
            stopText.value?.takeIf { showStop && it.isNotEmpty() },
            DateTimeValue(date, time),
            countryCode?.takeIf { countryFilterEnabled.value == true },
        )
        _result.value = null
        viewModelScope.launch { _result.value = repository.searchJourneys(request) }
    }

    private fun now() = java.time.LocalDateTime.now().withSecond(0).withNano(0).let {
        DateTimeValue(it.year, it.monthValue, it.dayOfMonth, it.hour, it.minute)
    }
}
