package talnolor

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.fragment.app.setFragmentResultListener
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.putRequestParams
import de.talnolor.ui.planner.screen.ViaEditScreen
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.formatDuration
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.Alignment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.android.R
import de.talnolor.ui.view.ProductLineView
import androidx.compose.ui.viewinterop.AndroidView
import de.talnolor.home.view.HomeModulePlannedConnectionsView

/**
 * The search form (SearchScreen) over the HCI location search, with the connections between the
 * chosen start and destination below it (a tap on one opens its details, [ConnectionDetailsScreen]; a long click on one of its
 * product lines searches that section again, earlier or later): the first screen of the Home and
 * the Connections tab (argument "title": the tab's title). Its Vias button opens the vias of the
 * request ([ViaEditScreen]), its Products button the filter dialog of the product filter
 * ([FilterOptionsFragment]), its Options button the connection options ([ConnectionOptionsScreen]);
 * its current position button makes the device's position the start ([CurrentPositionButtonContent]);
 * on the Home tab the connections saved for offline use are listed under them ([HomeModulePlannedConnectionsView]).
 */
class HomeSearchScreen : ComposeFragment() {

    val viewModel: SearchViewModelBase by viewModels {
        SearchViewModelBase.Factory(requireActivity().application, HciConfigurationProvider.getConfiguration(requireContext()))
    }

    /** The product options the user chose in the filter dialog (option value to 1 or 0); none before. */
    var productOptions: Map<String, Int>? = null

    /** Runs the partial searches of the listed connections. */
    val partialSearchHandler: ConnectionViewModelM? = ConnectionViewModelM(this)

    /** The request of the listed connections. */
    val searchParams: TalnolorRequestParams? get() = ConnectionRequestHolder.params.current as? TalnolorRequestParams

    private val connectionViewModel: ConnectionDetailsViewModel by viewModels()

    private val overviewViewModel: OverviewViewModel by viewModels()

    /** The activity's navigation, looked up at each call: a recreated activity sets it up after restoring its screens. */
    private val activityNavigation = java.lang.reflect.Proxy.newProxyInstance(ScreenNavigation::class.java.classLoader, arrayOf(ScreenNavigation::class.java)) { _, method, args ->
        method.invoke(LifecycleScopes.getNavigation(this), *args.orEmpty())
    } as ScreenNavigation

    /** The one-field search: a typed query opens the connections or the board it asks for. */
    private lateinit var oneFieldSearch: SearchResultHandler

    /** Runs the searches around the listed connections (partial search, later ones). */
    fun connectionViewModel() = connectionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        connectionViewModel.results.observeEvent(this) { viewModel.show(Result.success(it.connections)) }
        connectionViewModel.errors.observeEvent(this) { viewModel.show(Result.failure(it)) }
        title = arguments?.getString("title") ?: getString(R.string.haf_nav_title_home)
        oneFieldSearch = SearchResultHandler(requireActivity(), activityNavigation, this)
        if (savedInstanceState == null) arguments?.getRequestParams(JourneyRequestBuilder.ARG_REQUEST)?.let { viewModel.applyRequest(it as TalnolorRequestParams) }
        setFragmentResultListener(OPTIONS_RESULT) { _, result ->
            result.getRequestParams(BaseOptionsScreen.RQ_PARAMS)?.let { ConnectionRequestHolder.params.post(it) }
        }
        setFragmentResultListener(FilterViewModel.RESULT_KEY) { _, result ->
            @Suppress("UNCHECKED_CAST")
            productOptions = (result.getParcelableCompat("modifiedOptions", JsonParcel::class.java)?.content as? JsonParcel.Payload.FromSerializableX)?.data as Map<String, Int>?
        }
    }

    /** The connection options of the app's request; what the user sets there becomes the request. */
    private fun openOptions() {
        val screen = ConnectionOptionsScreen()
        screen.title = getString(R.string.haf_options_title)
        screen.arguments = Bundle().putRequestParams(BaseOptionsScreen.INITIAL_RP, ConnectionRequestHolder.params.current)
            .apply { putString(BaseOptionsScreen.RESULT_KEY, OPTIONS_RESULT) }
        LifecycleScopes.getNavigation(this).pushScreen(screen, 7)
    }

    /** The filter dialog of the product filter, with the options chosen before. */
    private fun openProductFilter() {
        val dialog = FilterOptionsFragment()
        dialog.arguments = Bundle().apply {
            putString("rootFilterId", "PROD")
            productOptions?.let { putParcelable("modifiedOptions", JsonParcel.serialize(it)) }
        }
        LifecycleScopes.getNavigation(this).pushScreen(dialog, 7)
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            val scope = remember(this) { object : BodyScope, ColumnScope by this {} }
            SearchScreen(viewModel).invoke(scope, currentComposer, 0)
            // the one-field search: the query names start, destination, vias and time, or a board
            var query by remember { mutableStateOf(TextFieldValue()) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(query, { query = it }, Modifier.weight(1f), label = { Text(stringResource(R.string.haf_one_field_search)) }, singleLine = true)
                TextButton(onClick = { lifecycleScope.launch { oneFieldSearch.searchAndShow(query.text) } }, enabled = query.text.isNotBlank()) { Text(stringResource(R.string.haf_search)) }
            }
            Row {
                TextButton(onClick = { LifecycleScopes.getNavigation(this@HomeSearchScreen).pushScreen(ViaEditScreen(), 7) }) {
                    Text(stringResource(R.string.haf_vias))
                }
                TextButton(onClick = ::openProductFilter) { Text(stringResource(R.string.haf_products)) }
                TextButton(onClick = ::openOptions) { Text(stringResource(R.string.haf_options)) }
            }
            // the device's position as the start
            Row {
                val row = this
                val button = remember { CurrentPositionButtonContent { viewModel.select(it, start = true) } }
                button.invoke(remember(row) { object : WrapperScope, RowScope by row {} })
            }
            // on the Home tab, the connections saved for offline use, each opening its details offline
            if (arguments?.getString("title") == null) remember { HomeModulePlannedConnectionsView(requireActivity(), LifecycleScopes.getNavigation(this@HomeSearchScreen)) }.Content()
            observeState(viewModel.connections, currentComposer).value?.let { ConnectionList(it) }
        }
    }

    @Composable
    private fun ColumnScope.ConnectionList(result: Result<List<Connection>>) {
        val context = LocalContext.current
        result.onFailure { Text(ErrorMessageFormatter.formatErrorForOutput(context, it).toString(), color = MaterialTheme.colorScheme.error) }
        result.onSuccess { connections ->
            val rows = connections.map { connection ->
                val first = connection.secL.first()
                val last = connection.secL.last()
                TripListItem.Type(
                    first.jny, null,
                    connection.secL.joinToString(" · ") { it.jny } + " · " + pluralStringResource(R.plurals.haf_changes, connection.chg, connection.chg),
                    first.dep, time(first.depTime), null, time(last.arrTime), last.arr, null, duration(connection, ResourceProvider(context)), connection.chg,
                    connection.secL.map { it.jny }, null, emptyList(), false, false, false,
                    connection.secL.mapIndexed { index, section -> TripSectionLine(section.jny, ConnectionSelectionListener(this@HomeSearchScreen, connection, index)) },
                )
            }
            val stops = rows.ifEmpty { listOf(TripListItem.Notice(null, stringResource(R.string.haf_no_connections), null)) }
            // a tapped trip opens its details; Later searches on from the last one of the group
            overviewViewModel.setGroup(ConnectionGroup(GROUP, connections, ::searchLater))
            val later = LaterClickListener(TripSection(GroupState(GROUP)), overviewViewModel)
            val section = Section(stops, emptyList(), emptyList(), {}, null, { row -> LifecycleScopes.getNavigation(this@HomeSearchScreen).pushScreen(ConnectionDetailsScreen.create(connections[row]), 7) }, emptyList(),
                R.string.haf_later, connections.isNotEmpty(), { later.onClick(null) })
            val column = this@ConnectionList
            val scope = remember(column) { object : BodyLvl1Scope, ColumnScope by column {} }
            with(section) { scope.invoke() }
        }
    }

    /** Connections leaving later than [last]: its trip searched again from its departure on, by the default offset. */
    private fun searchLater(last: Connection) {
        val offset = ProductLineView.DEFAULT_TIME_OPTIONS.let { it.values[it.defaultIndex] }
        connectionViewModel.request(connectionViewModel.loadingFlag, PartialSearchCoroutine(searchParams, last, 0, offset, false, null))
    }

    private fun time(hhmmss: String) = hhmmss.takeLast(6).let { it.substring(0, 2) + ":" + it.substring(2, 4) }

    /** The connection's travel time as the duration formatter gives it ("1 h 2 min"), by realtime data where its sections have them. */
    private fun duration(connection: Connection, resources: ResourceProvider): String {
        val first = connection.secL.first()
        val last = connection.secL.last()
        // HCI times are [dd]HHmmss, dd the days after the request's date.
        fun seconds(time: String) = (time.dropLast(6).toIntOrNull() ?: 0) * 86400 + time.takeLast(6).chunked(2).map(String::toInt).let { (h, m, s) -> h * 3600 + m * 60 + s }
        fun span(dep: String, arr: String) = seconds(arr) - seconds(dep)
        val realtime = if (first.rtDepTime != null || last.rtArrTime != null) span(first.rtDepTime ?: first.depTime, last.rtArrTime ?: last.arrTime) else null
        return Connection2(span(first.depTime, last.arrTime), realtime).formatDuration(resources)?.durationElement?.text?.resolve(resources).orEmpty()
    }

    private companion object {
        const val OPTIONS_RESULT = "HomeSearchScreen.OPTIONS"

        /** The one connection group that the screen lists. */
        const val GROUP = "connections"
    }
}
