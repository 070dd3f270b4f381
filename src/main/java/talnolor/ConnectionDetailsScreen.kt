package talnolor

import android.Manifest
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.push.PushRequest
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import de.talnolor.map.screen.ComposeFlyout
import kotlinx.serialization.json.Json

/**
 * The details of a connection (argument [ARG_CONNECTION]), opened from the connection results: its
 * flyout, [ConnectionDetailsFlyout], over the view model [presenter]; closing the flyout closes the screen.
 * Its push button ([quickactionView]) sets or removes the connection's push alert (a [ConnectionPushAbo]).
 */
open class ConnectionDetailsScreen : ConnectionFragment(), StateReceiver {

    val presenter: ConnectionDetailsViewModel by viewModels()

    private val flyout = ComposeFlyout { dismiss() }

    /** The details' quick actions: whether the push button shows the connection's push as set. */
    val quickactionView: ConnectionQuickActions? = ConnectionQuickActions()

    /** Starts the navigation of the shown connection once the permissions are there ([PermissionResultCallback]). */
    val permissionLauncher = NavigationLauncher(this)

    private val locationPermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback(this))

    /** Navigate: asks for the location first ([PermissionResultCallback] goes on with the answer). */
    fun startNavigation() = locationPermissions.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))

    /** A started navigation is shown ([PermissionResultCallback] with the permissions granted); a failed start as a toast. */
    override fun onState(state: StateUpdate) {
        if (state.service != null) PermissionResultCallback(this).onResult(emptyMap<String, Boolean>())
        else state.error?.let { UiUtils.showToast(requireContext(), ErrorMessageFormatter.formatErrorForOutput(requireContext(), it).toString(), 1) }
    }

    /** The details' map: the shown connection, its walks with their GIS routes once loaded ([ConnectionMapUpdateCoroutine]). */
    val connectionMapState = MutableStateFlow<Connection2?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.nxt_connection_details_title)
        if (presenter.connection.value == null) {
            presenter.show(Json.decodeFromString(Connection.serializer(), requireArguments().getString(ARG_CONNECTION)!!))
        }
        // a connection opened offline (a saved one) is shown from its stored data alone
        if (!requireArguments().getBoolean(ARG_OFFLINE)) lifecycleScope.launch {
            presenter.connection.filterNotNull().collectLatest { shown ->
                coroutineScope { ConnectionMapUpdateCoroutine(mapState(shown), this@ConnectionDetailsScreen).updateConnectionOnMap(this) }
            }
        }
    }

    /**
     * [connection] as the map draws it: a walk is a [FootSection] whose route is fetched by its GIS
     * context (GIS_ROUTE sends a walk's route whichever train kind is asked for; one must be asked
     * for it to be fetched at all).
     */
    private fun mapState(connection: Connection) = Connection2(
        referenceData = connection.access_token,
        sections = connection.secL.map { if (it.type == "WALK") FootSection(GisData(it.gisCtx.orEmpty(), loadRegionalTrains = true)) else it },
    )

    override fun onResume() {
        super.onResume()
        // the push list may have removed the connection's push meanwhile
        lifecycleScope.launch { updatePushButtonState() }
    }

    fun currentConnection(): Connection? = presenter.connection.value

    override val connection: Connection? get() = currentConnection()

    /** The push abo of this device for [connection] (the same ctxRecon), null when none. */
    private fun pushAbo(connection: Connection?): ConnectionPushAbo? = connection?.access_token?.let { ctx ->
        PushRequest.getInstance().repository.all().filterIsInstance<ConnectionPushAbo>().firstOrNull { it.ctxRecon == ctx }
    }

    suspend fun loadPushButtonState(connection: Connection?): Boolean = pushAbo(connection) != null

    /**
     * Removes the shown connection's push, or subscribes it (departing on the day of the app's
     * request, today when it has none); a failure is shown as a toast.
     */
    fun togglePush() {
        val connection = currentConnection() ?: return
        val context = requireContext().applicationContext
        lifecycleScope.launch {
            try {
                val abo = pushAbo(connection)
                if (abo != null) {
                    PushSubscribe(context).unsubscribe(abo.id)
                } else {
                    val at = (ConnectionRequestHolder.params.current as? TalnolorRequestParams)?.date ?: DateTimeUtils.nowAsSystemDateTime()
                    val dep = connection.secL.first().depTime
                    val departure = "%04d-%02d-%02dT%s:%s".format(at.year, at.month.ordinal + 1, at.day, dep.take(2), dep.substring(2, 4))
                    PushSubscribe(context).subscribe(ConnectionPushAbo(java.util.UUID.randomUUID().toString(), connection.access_token!!, connection.secL.first().dep, connection.secL.last().arr, departure))
                }
            } catch (e: Exception) {
                UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, e).toString(), 1)
            }
            updatePushButtonState()
        }
    }

    /** Saves the shown connection, with the options of the configuration ([SaveHistoryRunnable]). */
    fun save() {
        val connection = currentConnection() ?: return
        val config = MainConfig.instance
        SaveHistoryRunnable(config.getBoolean("SAVE_FAVORITES_OPTION", true), config.getBoolean("SAVE_OFFLINE_OPTION", true), SaveAction(this),
            Connection2(referenceData = connection.access_token, connections = listOf(connection))).run()
    }

    /** Shows the connection on a map screen ([showTalnolorView]): its route and stops, the map moved to them. */
    fun showOnMap() {
        showTalnolorView(LifecycleScopes.getNavigation(this), this, currentConnection() ?: return)
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        val content = remember { ConnectionDetailsFlyout(presenter, LifecycleScopes.getNavigation(this), flyout, quickactionView!!, ::togglePush, ::save, ::startNavigation, ::showOnMap) }
        flyout.Content { scope -> content(scope) }
    }

    companion object {
        const val ARG_CONNECTION = "de.talnolor.arguments.details.connection"
        const val ARG_OFFLINE = "de.talnolor.arguments.details.forOfflineconnection"

        /** Whether a push alarm is active for [model]'s connection (none given: the one [screen] shows). */
        @JvmStatic
        suspend fun isAnyAlarmActive(screen: ConnectionDetailsScreen, model: Connection2?): Boolean =
            screen.loadPushButtonState(model?.connections?.firstOrNull() ?: screen.currentConnection())

        /** The details screen of [connection]. */
        fun create(connection: Connection) = ConnectionDetailsScreen().apply {
            arguments = bundleOf(ARG_CONNECTION to Json.encodeToString(Connection.serializer(), connection))
        }
    }
}

/** The connection details under the name their other openers use. */
typealias ConnectionDetailsFragment = ConnectionDetailsScreen

/** Puts [value] under [key] as the connection details read it. */
@Suppress("UNUSED_PARAMETER")
fun Bundle.putSerializable(context: android.content.Context, key: String, value: Connection) =
    putString(key, Json.encodeToString(Connection.serializer(), value))

/** The quick actions of the connection details: the push button's state ([push]: the connection's push is set). */
class ConnectionQuickActions {
    val push = androidx.compose.runtime.mutableStateOf(false)

    fun setPushButtonState(active: Boolean) {
        push.value = active
    }
}
