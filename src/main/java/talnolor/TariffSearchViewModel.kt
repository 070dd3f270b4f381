package talnolor

import androidx.lifecycle.MutableLiveData

/**
 * The tariff search form: start, target and date/time (null: now). Kept by the fragment itself,
 * so it lives as long as the screen.
 */
class TariffSearchViewModel(startLocation: GeoPoint2?) {
    val startLocationData = MutableLiveData(startLocation)
    val targetLocationData = MutableLiveData<GeoPoint2?>(null)
    val dateTimeData = MutableLiveData<DateTimeValue?>(null)

    var startLocation: GeoPoint2?
        get() = startLocationData.value
        set(value) { startLocationData.value = value }

    var targetLocation: GeoPoint2?
        get() = targetLocationData.value
        set(value) { targetLocationData.value = value }
}
