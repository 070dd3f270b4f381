package talnolor

import android.content.Context
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.positioning.PositionResolver
import de.talnolor.tracking.Webbug
import de.talnolor.utils.putRequestParams

/** The start and destination picked in a map planner's request header, departures or arrivals, and the notice telling what to pick next. */
class HeaderViewModel(context: Context) {
    /** Shown in one line, without the notice's picture. */
    var compact = false

    val start = MutableLiveData<GeoPoint2?>(null)
    val target = MutableLiveData<GeoPoint2?>(null)
    val arrival = MutableLiveData(false)
    val notice = MutableLiveData<Notice?>(null)
}

class CurrentPositionHandler(val positionResolver: PositionResolver?)

/**
 * What the user does in a map planner's request: picks start and destination on the map
 * ([pick]), which searches the connections between them ([search], in the connection search of
 * [host]) at once unless [tripSearchMode] is MANUAL_ONLY; [mode] picks departures (0) or arrivals (1).
 */
class RequestActions(
    val headerViewModel: HeaderViewModel,
    private val host: PlannerHost,
    fragmentManager: FragmentManager,
    var tripSearchMode: MainConfig.TripSearchMode,
    private val activity: FragmentActivity,
    private val navigation: ScreenNavigation,
    private val trackingName: String,
) {
    class Mode {
        var index = 0
    }

    val mode = Mode()

    private val initialTripSearchMode = tripSearchMode

    /** A start still missing becomes the current position once the location is allowed. */
    val currentPositionHandler: CurrentPositionHandler? = CurrentPositionHandler(PositionResolver(activity) { position ->
        if (headerViewModel.start.value == null) headerViewModel.start.value = position
        updateNotice()
        searchIfComplete()
    })

    /** Asks for the location, whose grant makes the current position the start (the notice's link). */
    fun requestCurrentPosition() {
        (host as? TalnolorViewFragment)?.requestLocationPermission()
    }

    fun refreshMode() {
        headerViewModel.arrival.value = mode.index == 1
    }

    /** [location] becomes the start, else the destination; with both set a new pick starts a new request. */
    fun pick(location: GeoPoint2) {
        val header = headerViewModel
        when {
            header.start.value == null -> header.start.value = location
            header.target.value == null -> header.target.value = location
            else -> {
                header.start.value = location
                header.target.value = null
            }
        }
        updateNotice()
        searchIfComplete()
    }

    /** With start and destination set, searches at once unless the trip search mode is MANUAL_ONLY. */
    private fun searchIfComplete() {
        val header = headerViewModel
        if (tripSearchMode != MainConfig.TripSearchMode.MANUAL_ONLY && header.start.value != null && header.target.value != null) search()
    }

    /** [location] becomes the start ([asStart]) or the destination. */
    fun use(location: GeoPoint2, asStart: Boolean) {
        (if (asStart) headerViewModel.start else headerViewModel.target).value = location
        updateNotice()
        searchIfComplete()
    }

    private fun updateNotice() {
        val header = headerViewModel
        header.notice.value = when {
            header.start.value != null && header.target.value == null -> NoticeFactory.noticeFor(NoticeType.LOCATION_START_SET)
            header.start.value == null && header.target.value != null -> NoticeFactory.noticeFor(NoticeType.LOCATION_TARGET_SET)
            else -> null
        }
    }

    /** Searches the connections from the start to the destination, shown in the connection search. */
    fun search() {
        val start = headerViewModel.start.value ?: return
        val target = headerViewModel.target.value ?: return
        val request = (ConnectionRequestHolder.params.current as TalnolorRequestParams).copyWith(startLocation = start, targetLocation = target, arrival = headerViewModel.arrival.value == true)
        ConnectionRequestHolder.params.post(request)
        Webbug.trackEvent("trip-search", Webbug.Parameter("origin", trackingName))
        val stack = host.getConnectionSearch()
        val title = activity.getString(stack.title)
        val screen = HomeSearchScreen().apply { arguments = bundleOf("title" to title).putRequestParams(JourneyRequestBuilder.ARG_REQUEST, request) }
        navigation.showScreen(screen, stack, 7)
    }

    /** Drops the picked locations; the trip search mode is the first one again. */
    fun cancelRequest() {
        headerViewModel.start.value = null
        headerViewModel.target.value = null
        updateNotice()
        tripSearchMode = initialTripSearchMode
    }

    fun dismiss() = cancelRequest()
}
