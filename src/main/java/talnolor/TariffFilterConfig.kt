package talnolor

import androidx.lifecycle.MutableLiveData
import kotlinx.serialization.Serializable

/** The tariff list's filter configuration (raw resource haf_tariff_filters): the messages shown over each filter group. */
@Serializable
class TariffFilterConfig(val messages: List<List<String>> = emptyList())

/** The filters chosen of [config]. */
class TariffFilterSelection(val config: TariffFilterConfig)

/** The tariff list's filters: their configuration, what is chosen, and whether the tariff info is shown. */
class TariffFilterInfo(val config: TariffFilterConfig, val selection: TariffFilterSelection, val hasTariffInfo: Boolean)

/** The tariff's filter configuration could not be loaded. */
class TariffLoadException(message: String, cause: Throwable?) : Exception(message, cause)

/** A live value that its owner sets and observers follow. */
open class MutableObservableLiveData<T>(value: T) : MutableLiveData<T>(value)
