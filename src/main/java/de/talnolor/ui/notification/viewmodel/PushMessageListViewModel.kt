package de.talnolor.ui.notification.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushAbo
import talnolor.ConditionalCallback
import talnolor.PushAlertTextProvider
import talnolor.StringLiveData
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** What the screens of a push abo tell about it: its route and departure, and the texts read out for it. */
class PushMessageListViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    val originName = MutableLiveData<String>()
    @JvmField
    val destinationName = MutableLiveData<String>()
    @JvmField
    val departureDate = MutableLiveData<String>()
    @JvmField
    val departureTime = MutableLiveData<String>()

    /** The description of a connection's push alert (posted, also from other threads). */
    val alertDescription = StringLiveData()

    /** The description of an interval abo; null for other abos. */
    val intervalDescription = MutableLiveData<String?>()

    fun setAbo(abo: PushAbo) {
        when (abo) {
            is ConnectionPushAbo -> {
                val departure = LocalDateTime.parse(abo.departure)
                originName.value = abo.origin
                destinationName.value = abo.destination
                departureDate.value = departure.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT))
                departureTime.value = departure.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
                PushAlertTextProvider(alertDescription, this).invoke()
            }
            is IntervalPushAbo -> {
                originName.value = abo.origin
                destinationName.value = abo.destination
            }
            else -> {}
        }
        intervalDescription.value = ConditionalCallback(1, this).invoke(abo) as String?
    }
}
