/*
 * Holds the editing state of one favourite location: the edited candidate lives in a LiveData that
 * each setter replaces with a modified copy, and the display values are mapped from it.
 * [candidate] keeps the last saved version. saveFavorite checks it against the edit to spot a
 * changed location. A duplicate favourite or a full quick-access list is reported through
 * aliasEventsOut. Otherwise the previous location is unmarked if it changed, the new one is
 * marked, and favoriteEventsOut fires.
 */
package talnolor

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.LocationStyle
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.data.history.getSmartLocationCandidate
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent

open class FavoriteLocationViewModel(
    original: SmartLocationCandidate,
    val quickAccess: Boolean = false,
) : ViewModel() {
    /**
     * Last saved version; it changes only in saveFavorite, while edits go to candidateData until
     * then.
     */
    var candidate: SmartLocationCandidate = original
        private set

    /**
     * Starts from a SmartLocationCandidateImpl built from the original; every setter below
     * replaces this value rather than changing it.
     */
    private val candidateData = MutableLiveData(SmartLocationCandidateImpl(candidate))
    val locationCandidate: LiveData<SmartLocationCandidateImpl> = candidateData

    val displayName = locationCandidate.map(SmartLocationCandidate::getDisplayName)
    val displayDetail = locationCandidate.map(SmartLocationCandidate::displayDetail)
    val displayIcon = locationCandidate.map(SmartLocationCandidate::getDisplayIcon)
    /**
     * True only when preferred stations are configured (limit above zero) and the edited location
     * exists but is not a station.
     */
    val preferredStationWarning = locationCandidate.map {
        maxPreferredStations > 0 && it.location != null && (it.location)?.type != LocationKind.STATION
    }

    val maxPreferredStations = MainConfig.instance.properties.getInt("LOCATION_MAX_PREFERRED_STATIONS", 0)
    val importContactEnabled = quickAccess && MainConfig.instance.getBoolean("TAKEMETHERE_IMPORT_CONTACT_ENABLED", false)

    private var isFavorite = History.isFavorite(candidate.location)
    val favoriteEnabled = locationCandidate.map { smartLocation ->
        smartLocation.location != null
    }
    val showFavoriteDialog = MainConfig.instance.isDialogSupported() && MainConfig.instance.getBoolean("FAVORITE_LOCATION_DIALOG", false)

    private val aliasEvents = MutableLiveData<Event<Text>>()
    val aliasEventsOut: LiveData<Event<Text>> = aliasEvents

    private val favoriteEvents = MutableLiveData<Event<Unit>>()
    val favoriteEventsOut: LiveData<Event<Unit>> = favoriteEvents

    fun saveFavorite() {
        // The local candidate is the edited value; this.candidate below is the last saved one.
        val candidate = candidateData.getValue()
        if (candidate == null) return
        val smartLocation = candidate.toSmartLocation() ?: return

        // abort if another location is already saved as favorite
        if (smartLocation.location != this.candidate.location && History.isFavorite(smartLocation)) {
            setEvent(
                aliasEvents,
                Text.FromResource(R.string.haf_location_favorite_duplicate_location),
            )
            return
        }

        /* abort if there is no space for another quick access item */
        val maxQuickAccessItems = MainConfig.instance.properties.getInt("TAKEMETHERE_MAX_ITEM_COUNT", 5)
        if (smartLocation.isQuickAccess) {
            // Example with the default limit 5: five items and an edit of a saved quick-access
            // favourite passes; five items with a new quick-access entry, or six items in any
            // case, is rejected.
            val size = History.quickAccessLocationHistory.items.size
            // a full list is only accepted when updating an existing quick access favorite
            if (size >= maxQuickAccessItems && (size > maxQuickAccessItems || !this.candidate.isQuickAccess || !isFavorite)) {
                setEvent(
                    aliasEvents,
                    Text.FromPlurals(
                        R.plurals.haf_location_favorite_count_exceeded,
                        maxQuickAccessItems,
                        maxQuickAccessItems,
                    ),
                )
                return
            }
        }

        // location changed -> the previous location is no longer a favorite
        if (smartLocation.location != this.candidate.location) {
            // Unmarks the previously saved location before the new one is marked; the returned
            // SmartLocation is not needed here.
            buildSmartLocation()
        }
        (History.locationHistory.markAsFavorite(smartLocation, true))
        this.candidate = smartLocation
        isFavorite = true
        setEvent(favoriteEvents)
    }

    /**
     * Builds a SmartLocation from the last saved location and unmarks it as favourite; returns
     * null, with nothing unmarked, when that location is null.
     */
    fun buildSmartLocation(): SmartLocation? {
        val location = ((candidate).location) ?: return null
        val smartLocation = SmartLocation(location)
        (History.locationHistory.markAsFavorite(smartLocation, false))
        return smartLocation
    }

    fun setAlias(alias: String?) {
        val candidate = candidateData.getValue()
        // Skips an unchanged alias so observers of the mapped values get no extra update.
        if (candidate?.alias == alias) return
        candidateData.value = candidate?.copy(alias = alias)
    }

    fun applyLocationUpdate(value: LocationStyle.Entry) {
        // keep quick access state untouched
        candidateData.value = candidateData.getValue()?.copy(
            name = value.name,
            type = value.type,
            id = value.id,
        )
    }

    /**
     * A location with a parent is replaced by that parent.
     */
    fun setLocation(location: GeoPoint2?) {
        // invalidate all stations on being reselected
        candidateData.value = candidateData.getValue()?.copy(
            location = location?.let { it.parent ?: it },
            preferredStations = emptyList())
    }

    fun setQuickAccess(value: Boolean) {
        // Turning it on keeps the timestamp of the last saved candidate, or stamps the current
        // time if that has none; turning it off clears it.
        candidateData.value = candidateData.getValue()?.copy(
            quickAccessTimestamp = if (value) (candidate).quickAccessTimestamp
                ?: DateTimeUtils.getCurrentTimeMillis()
            else null
        )
    }

    /* Factory */
    class FavoriteLocationViewModelFactory(
        private val originalLocation: SmartLocationCandidate,
        private val quickAccess: Boolean,
    ) : ViewModelProvider.Factory {
        constructor(bundle: Bundle?) : this(
            originalLocation = bundle
                ?.getSmartLocationCandidate("FavoriteLocationViewModel.originalLocation")
                ?: SmartLocationCandidate.empty,
            quickAccess = bundle?.getBoolean(
                "FavoriteLocationViewModel.quickAccess",
                false,
            ) ?: false,
        )

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Reflection requires modelClass to have a public constructor taking a
            // SmartLocationCandidate and a primitive boolean; otherwise getConstructor throws
            // NoSuchMethodException.
            return modelClass
                .getConstructor(
                    SmartLocationCandidate::class.java,
                    java.lang.Boolean.TYPE,
                )
                .newInstance(originalLocation, quickAccess)
        }
    }

    init {
        // Runs after all property initializers, so a model opened for quick access gets the flag
        // set on its edited candidate if it lacks it.
        if (quickAccess && candidateData.getValue()?.isQuickAccess != true) {
            setQuickAccess(true)
        }
    }

    /** The editor's state: the [candidate] being edited. */
    inner class State {
        /**
         * Returns the same mutable LiveData the model holds, so writes through it bypass the
         * setters above.
         */
        val candidate: MutableLiveData<SmartLocationCandidateImpl> get() = candidateData
    }

    fun state() = State()
}

/** The favourite editor's view model, as the preferred stations' list names it. */
typealias SmartLocationViewModel = FavoriteLocationViewModel
