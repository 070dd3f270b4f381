package talnolor

import kotlin.reflect.KMutableProperty0

/** Binds the common data and journey list of an HCI service result to the HCI versions that carry them. */
object ServiceResultLinks {
    fun linkCommon(property: KMutableProperty0<CommonData?>, vararg versions: String) {
        PropertyVersionBinder.bind(property, *versions)
    }

    fun linkJourneys(property: KMutableProperty0<List<HciJourney>>, default: List<HciJourney>, vararg versions: String) {
        PropertyVersionBinder.bind(property, *versions)
    }
}
