package talnolor

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** A screen that monitors a journey: its model holds the journey, refresh loads it again. */
interface MonitorHost {
    fun monitorModel(): JourneyDetailsViewModel

    fun refresh()
}

/** A journey whose changes are pushed with its monitor flags (none: not monitored). */
class MonitoredJourney(val name: String) {
    val monitorFlags = linkedSetOf<String>()

    /** Adds the comma-separated [flags]. */
    fun addMonitorFlags(flags: String) {
        monitorFlags += flags.split(',').filter { it.isNotEmpty() }
    }

    /** Removes the comma-separated [flags]. */
    fun removeMonitorFlags(flags: String) {
        monitorFlags -= flags.split(',').toSet()
    }
}

/** What the details screen shows: whether it loads, the journey loaded last, the error of the last load. */
class JourneyDetailsState(val loading: Boolean, val journey: HciJourney? = null, val error: Throwable? = null)

/** Loads the journey [name] over HCI JOURNEY_DETAILS, with the monitor flags of [journey]. */
class JourneyDetailsViewModel(application: Application, val name: String) : AndroidViewModel(application) {

    private val service = HciJourneyService(HciConfigurationProvider.getConfiguration(application))

    /** The monitored journey, once it has been loaded. */
    var journey: MonitoredJourney? = null
        private set

    val state = MutableStateFlow(JourneyDetailsState(true))

    private var job: Job? = null

    init {
        load()
    }

    /** Loads the journey again (a running load is dropped), keeping what was loaded before. */
    fun load() {
        job?.cancel()
        val before = state.value.journey
        state.value = JourneyDetailsState(true, before)
        job = viewModelScope.launch {
            runCatching { service.details(name, journey?.monitorFlags?.joinToString(",")) }
                .onSuccess {
                    if (journey == null) journey = MonitoredJourney(name)
                    state.value = JourneyDetailsState(false, it)
                }
                .onFailure { state.value = JourneyDetailsState(false, before, it) }
        }
    }
}

/**
 * The details of a journey (arguments: its name, and the stops the user boards at and leaves at,
 * between which its stops are the travelled section): the journey's info with its messages, the stops with
 * their realtime times and the journey's progress, a switch that has its changes pushed, and the
 * refresh. A tapped message opens in full.
 */
class JourneyDetailsFragment : ComposeFragment(), MessageHost, MonitorHost {

    private val model by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                JourneyDetailsViewModel(requireActivity().application, requireArguments().getString(ARG_NAME)!!) as T
        })[JourneyDetailsViewModel::class.java]
    }

    override val messageFragment: Fragment get() = this

    override fun monitorModel() = model

    override fun refresh() = model.load()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = requireArguments().getString(ARG_NAME)
    }

    /** The entries of [journey] at the current time. */
    private fun items(context: Context, journey: HciJourney): List<JourneyDetailsItem> {
        fun index(arg: String) = requireArguments().getString(arg)?.let { stop -> journey.stopL.indexOfFirst { it.name == stop } }?.takeIf { it >= 0 }
        val section = (index(ARG_FROM) ?: 0)..(index(ARG_TO) ?: journey.stopL.lastIndex)
        val now = DateTimeUtils.nowAsSystemDateTime().time.let { it.hour * 60 + it.minute }
        val cancelled = if (!journey.cncl) null else MessageWithVariant(TableMessage(text = context.getString(R.string.haf_journey_details_journey_cancelled), level = MessageLevel.CRITICAL), MessageType.LONG)
        val info = JourneyDetailsItem.Info(
            journey.name,
            journey.dirTxt?.let { context.getString(R.string.haf_journey_details_direction, it) },
            if (journey.cncl) R.drawable.haf_ic_rt_cancel else null,
            journey.msgL.map { StopSlices.message(it, MessageLevel.INFO) },
            cancelled,
        )
        return listOf(info, JourneyDetailsItem.Route(StopSlices.build(context, journey, now, section)))
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        val state by model.state.collectAsState()
        val context = LocalContext.current
        val handler = remember { MessageClickHandler(this) }
        var expanded by rememberSaveable { mutableStateOf(true) }
        SheetColumn(Modifier.verticalScroll(rememberScrollState())) {
            RouteBottomSheet({ dismiss() }) { expanded = !expanded }
            val items = state.journey?.let { items(context, it) }.orEmpty()
            val error = state.error
            if (expanded && error != null) {
                val message = MessageWithVariant(TableMessage(text = ErrorMessageFormatter.formatErrorForOutput(context, error).toString(), level = MessageLevel.CRITICAL), MessageType.LONG)
                ErrorSheet(this, state, error, null, true, 0f, items.take(1), items.drop(1), message, handler, ::refresh)
            } else if (expanded && state.journey == null) {
                RouteCanvas(this)
            } else if (expanded) {
                model.journey?.let { journey ->
                    val update = remember { MonitorFlagsUpdater(this@JourneyDetailsFragment) }
                    Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.haf_journey_details_monitor), Modifier.weight(1f))
                        Switch(journey.monitorFlags.isNotEmpty(), { update(MONITOR_FLAGS, it) }, enabled = !state.loading)
                    }
                }
                JourneyDetailsContent(this, null, !state.loading, items, ::refresh, handler)
            }
        }
    }

    companion object {
        private const val ARG_NAME = "de.talnolor.arguments.JOURNEY_NAME"
        private const val ARG_FROM = "de.talnolor.arguments.JOURNEY_FROM"
        private const val ARG_TO = "de.talnolor.arguments.JOURNEY_TO"

        /** What the switch has pushed: delays and cancellations. */
        val MONITOR_FLAGS = listOf("DELAY", "CANCEL")

        /** The details of the journey [name]; travelled from the stop [from] and to the stop [to] when given. */
        fun create(name: String, from: String? = null, to: String? = null) = JourneyDetailsFragment().apply {
            arguments = bundleOf(ARG_NAME to name, ARG_FROM to from, ARG_TO to to)
        }
    }
}
