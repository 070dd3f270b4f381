package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.rss.RssManager
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import haf.MapModeAdapter
import haf.MapModeSubmitter
import haf.MapModeViewModel
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.flyout.Flyout
import de.talnolor.utils.ViewUtils
import de.talnolor.app.MainConfig
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.SimpleCurrentPositionResolver

/**
 * The map screen of the livemap and mobilitymap stacks: the stations around the camera as
 * markers (the Layers menu entry hides or shows them); a tap on one opens its flyout (MapLocationFlyout: name and
 * distance; station board, start, destination, via; near enough, the quick walk there; a tap on its head shows the
 * location's departures, LocationDeparturesPageFragment), a tap beside them closes it. Over its top the news feed
 * (NewsFeedView) lists the news; a tap opens the item (NewsItemClickHandler).
 */
open class TalnolorViewFragment : BaseFragment(), QuickWalkOwner {

    lateinit var mapComponent: MapComponent
        private set

    fun map() = mapComponent

    /** The flyout of the selected location. */
    private var locationFlyout: MapLocationFlyout? = null

    /** The map's flyout. */
    var flyout: Flyout? = null
        private set

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        addSimpleMenuAction(R.string.haf_map_type, R.drawable.haf_map_type_normal, 0) { showMapTypes() }
        addSimpleMenuAction(R.string.haf_map_layers, R.drawable.haf_map_type_osm, 1) { showLayers() }
    }

    /** The map layer dialog: a layer switched off takes its markers from the map. */
    private fun showLayers() {
        val viewModel = MapViewModel.of(requireActivity(), requireArguments())
        val adapter = MapLayerSelectAdapter { item, checked -> viewModel.setLayerVisible(item.id, checked) }
        val list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        val dialog = AlertDialog.Builder(requireContext()).setTitle(R.string.haf_map_layers).setView(list).show()
        val observer = androidx.lifecycle.Observer<List<LayerItem>> { adapter.submitList(it) }
        viewModel.layers.observe(viewLifecycleOwner, observer)
        dialog.setOnDismissListener { viewModel.layers.removeObserver(observer) }
    }

    /** The map type picker: a tap on a type shows it and redraws the list with it selected. */
    private fun showMapTypes() {
        val modes = ViewModelProvider(requireActivity())[MapModeViewModel::class.java]
        val list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }
        val adapter = MapModeAdapter(modes::select)
        list.adapter = adapter
        val dialog = AlertDialog.Builder(requireContext()).setTitle(R.string.haf_map_type).setView(list).show()
        val submitter = MapModeSubmitter(adapter, modes, list)
        val observer = androidx.lifecycle.Observer<de.talnolor.maps.pojo.MapMode?> { it?.let(submitter) }
        modes.selectedMode.observe(viewLifecycleOwner, observer)
        dialog.setOnDismissListener { modes.selectedMode.removeObserver(observer) }
    }

    /** An options menu entry picked on the screen itself, which the activity handles (OptionsMenuObserver). */
    val menuItem = androidx.lifecycle.MutableLiveData<OptionsMenuItem?>()

    /** The view model of this map's stack. */
    val mapViewModel: MapViewModel get() = MapViewModel.of(requireActivity(), requireArguments())

    /** The map's animated moves to newly shown map data ([MapDataCallback]). */
    val mapUpdateQueue = MapUpdateQueue()

    /**
     * The connections handed to the screen ([fillArguments]) become the map data of its stack: a
     * line per section and a marker per stop; the map moves to those marked to zoom to.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val connections = requireArguments().getStringArrayList(ARG_CONNECTIONS) ?: return
        val zoom = requireArguments().getBooleanArray(ARG_ZOOM)
        lifecycleScope.launch {
            val shown = connections.mapIndexed { i, json ->
                val connection = kotlinx.serialization.json.Json.decodeFromString(Connection.serializer(), json)
                val data = connectionMapData(connection)
                if (zoom?.getOrNull(i) == true) MapDataCallback(Connection2(referenceData = connection.access_token, connections = listOf(connection)), this@TalnolorViewFragment)(data)
                MapDataHolder(data)
            }
            mapViewModel.mapData.value = shown.toSet()
        }
    }

    /** [connection] as the map draws it: a walk along its GIS route, a ride from stop to stop; its stops (LOC_MATCH) as markers. */
    private suspend fun connectionMapData(connection: Connection): de.talnolor.maps.data.MapData {
        val context = requireContext().applicationContext
        val repository = HciLocationRepository(HciConfigurationProvider.getConfiguration(context))
        val stops = connection.secL.flatMap { listOf(it.dep, it.arr) }.distinct().associateWith { name ->
            repository.locationMatchSearch(LocationMatchRequest(name)).getOrNull()?.let { found -> found.firstOrNull { it.name == name } ?: found.firstOrNull() }
        }
        val lines = connection.secL.map { section ->
            val route = section.gisCtx?.takeIf { section.type == "WALK" }?.let { loadGisData(GisData(it, loadRegionalTrains = true), context).getOrNull() }
            val points = route?.let { it.regionalTrainItems + it.serviceTrainItems + it.extraItems }?.flatMap { it.points }?.takeIf { it.isNotEmpty() }
                ?: listOfNotNull(stops[section.dep]?.point, stops[section.arr]?.point)
            de.talnolor.maps.MapLine(points.map { UsageLocation(Math.round(it.y * 1e6).toInt(), Math.round(it.x * 1e6).toInt()) })
        }
        return de.talnolor.maps.data.MapData(mapShapes = lines, locations = stops.values.filterNotNull().map { de.talnolor.maps.LocationParams(it) })
    }

    /** The screen's view, which holds the map and the buttons over it. */
    val mapContainerView: View get() = requireView()

    fun provideTalnolorViewNavigation() = LifecycleScopes.provideTalnolorViewNavigation(this)

    /** The map's flyout was made: a location's flyout that collapses over its marker moves the map. */
    open fun onFlyoutChanged(configuration: MapConfiguration, flyout: Flyout) {
        flyout.addStateCallback(FlyoutMapCentering(requireView() as ViewGroup, mapViewModel, mapComponent))
    }

    /** The map shows with [mapConfiguration]; the map state's flyouts follow from here on. */
    open fun onMapConfigured(mapConfiguration: MapConfiguration) {}

    /** The map's flyout shows what [mapState] targets: a map planner's request flyout, else the closed one. */
    open fun onMapStateChanged(mapState: MapState?) {
        val planner = this as? PlannerHost ?: return
        mapState ?: return
        flyout?.show(if (mapState.target is FlyoutTarget.Request) planner.createRequestFlyout() else DefaultFlyoutProvider(requireActivity() as LocationRequest2))
    }

    /** A map planner's flyout of a selected location: its simplified flyout (config key MAP_PLANNER_USE_SIMPLIFIED_FLYOUT); null for the full one. */
    private fun simplifiedFlyout(): FlyoutViewer? =
        (this as? PlannerHost)?.takeIf { MainConfig.INSTANCE.`is`("MAP_PLANNER_USE_SIMPLIFIED_FLYOUT", true) }?.createSimplifiedFlyout()

    open fun setConfiguration(configuration: ScreenConfiguration) {}

    open fun getTrmRequest(): TrmRequest? = null

    override fun createRequest(): TrmRequest? = getTrmRequest()

    /** The user answered a permission request: permission to granted. */
    open fun onPermissionResult(result: Map<String, Boolean>) {}

    private val permissionRequest = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions()) { onPermissionResult(it) }

    /** Asks the user for the location; the answer goes to [onPermissionResult]. */
    fun requestLocationPermission() =
        permissionRequest.launch(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION))

    /** Back was pressed on this screen: true when it used it. */
    open fun onBackPressed(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val configuration = mapViewModel.mapConfiguration ?: MapConfiguration()
        onFlyoutChanged(configuration, flyout!!)
        onMapConfigured(configuration)
        mapViewModel.mapState.observe(viewLifecycleOwner, ::onMapStateChanged)
        view.findViewById<View>(R.id.button_map_trip_search)?.setOnClickListener { (this as? PlannerHost)?.onTripSearchPressed() }
        // back goes to the screen first; what it leaves goes on to the activity's navigation
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (onBackPressed()) return@addCallback
            isEnabled = false
            requireActivity().onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_map, container, false)
        val viewModel = MapViewModel.of(requireActivity(), requireArguments())
        mapComponent = MapComponent(requireContext())
        view.requireViewById<FrameLayout>(R.id.frag_map_container).addView(mapComponent.view)
        // while a navigation runs, its live instruction over the map
        if (NavigationManager.instance.getNavigationService() != null) {
            val content = de.talnolor.navigation.map.LiveNavigationMapContent(requireContext())
            view.requireViewById<FrameLayout>(R.id.frag_map_container).addView(content)
            content.init(viewLifecycleOwner, childFragmentManager, viewModel, LifecycleScopes.getNavigation(this))
        }
        mapComponent.setOnCameraIdleListener {
            viewModel.zoom.value = mapComponent.zoomLevel
            viewModel.loadStations(it, SEARCH_RADIUS)
        }
        mapComponent.setOnLocationClickListener { location ->
            if (location != null) viewModel.select(location) else viewModel.dismiss(viewModel.selection.value)
        }
        viewModel.zoomPosition.observe(viewLifecycleOwner, MapZoomObserver(mapComponent))
        // the stack's map data (a connection's route) drawn in place of what was drawn before
        viewLifecycleOwner.lifecycleScope.launch {
            var drawn = emptyList<de.talnolor.maps.data.MapData>()
            MapDataFlow(viewModel.mapData).collect { data ->
                drawn.forEach(mapComponent::removeMapData)
                data.forEach(mapComponent::addMapData)
                drawn = data
            }
        }
        val showStations = { mapComponent.setLocations(if (viewModel.isLayerVisible(MapViewModel.LAYER_STATIONS)) viewModel.stations.value.orEmpty() else emptyList()) }
        viewModel.stations.observe(viewLifecycleOwner) { showStations() }
        viewModel.layers.observe(viewLifecycleOwner) { showStations() }
        ViewModelProvider(requireActivity())[MapModeViewModel::class.java].selectedMode.observe(viewLifecycleOwner) { it?.let(mapComponent::setMapMode) }

        view.requireViewById<de.talnolor.ui.news.view.NewsFeedView>(R.id.map_news_feed).onItemClick = NewsItemClickHandler(this)
        ViewCompat.setOnApplyWindowInsetsListener(view, InsetsListenerAdapter(this))

        AuthLoader.repository = HciLocationRepository(HciConfigurationProvider.getConfiguration(requireContext()))
        val flyoutView = Flyout(view.requireViewById(R.id.map_flyout))
        flyout = flyoutView
        viewModel.mapPadding.observe(viewLifecycleOwner) { mapComponent.view.setPadding(it.left, it.top, it.right, it.bottom) }
        viewModel.selection.observe(viewLifecycleOwner) { location ->
            val host = requireActivity() as LocationRequest2
            val simplified = location?.let { simplifiedFlyout() }
            locationFlyout = location?.takeIf { simplified == null }?.let { MapLocationFlyout(host, LifecycleScopes.getNavigation(this), it, viewModel, mapComponent, FLYOUT_BUTTONS) }
            // the flyout's head opens the location's departures
            locationFlyout?.headerView?.setOnClickListener { LifecycleScopes.getNavigation(this).pushScreen(LocationDeparturesPageFragment.create(location!!), 7) }
            flyoutView.show(simplified ?: locationFlyout ?: DefaultFlyoutProvider(host))
            viewModel.viewerState.value = MapViewModel.ViewerState(locationFlyout)
            location?.let { SimpleCurrentPositionResolver(requireContext()).getLastPosition(QuickWalkLocationCallback(this, it)) }
        }
        return view
    }

    /** The news of the RSS channels over the map's top; a tap opens the item. */
    override fun onStart() {
        super.onStart()
        mapViewModel.listener?.onStarted()
        val feed = requireView().requireViewById<de.talnolor.ui.news.view.NewsFeedView>(R.id.map_news_feed)
        viewLifecycleOwner.lifecycleScope.launch {
            feed.setItems(RssManager.instance.channelStore.getChannels().flatMap { it.items })
        }
    }

    /** The map's top keeps clear of the system bars. */
    fun setTopInset(top: Int) {
        requireView().setPadding(0, top, 0, 0)
    }

    override val target get() = if (::mapComponent.isInitialized) mapComponent.positionMarker else null

    override val locationView: LocationView? get() = locationFlyout?.headerView?.findViewById(R.id.view_map_flyout_simple_header)

    override val config: MainConfig get() = MainConfig.instance

    override val quickWalkView: View get() = locationFlyout?.footerView ?: requireView()

    /** The flyout's quick walk button: shown if [show], a tap searches the way from the user's position to the selected location. */
    override fun updateQuickWalk(id: Int, text: CharSequence?, show: Boolean, animate: Boolean): Boolean {
        val button = locationFlyout?.footerView?.findViewById<TextView>(id) ?: return false
        val location = MapViewModel.of(requireActivity(), requireArguments()).selection.value ?: return false
        text?.let { button.text = it }
        if (show) button.setOnClickListener(LocationFlyoutActions(requireActivity() as LocationRequest2, LifecycleScopes.getNavigation(this), mapComponent, MapViewModel.of(requireActivity(), requireArguments()), null, location))
        ViewUtils.setVisible(button, show)
        return show
    }

    companion object {
        const val ARG_TAG = "tag"
        private const val SEARCH_RADIUS = 5000

        /** The flyout's actions: start, destination, station board, via (MapLocationFlyout's flags). */
        private const val FLYOUT_BUTTONS = 1 or 2 or 4 or 8

        /** The arguments of the map screen of stack [tag]. */
        fun createArguments(tag: String) = bundleOf(ARG_TAG to tag)

        /** The key of the screen that opened the map ([ViewKeys]) and the contents it hands the map. */
        const val ARG_VIEW_KEY = "de.talnolor.arguments.map.VIEW_KEY"
        const val ARG_CONNECTIONS = "de.talnolor.arguments.map.CONNECTIONS"
        const val ARG_ZOOM = "de.talnolor.arguments.map.ZOOM"

        /** A map screen of stack [tag], with its arguments. */
        fun create(tag: String) = TalnolorViewFragment().apply { arguments = createArguments(tag) }

        /** Puts [viewKey] and the connections of [contents] (as JSON) with whether the map zooms to each into [bundle]. */
        fun fillArguments(bundle: Bundle, viewKey: String, contents: List<ViewContent>) {
            val connections = contents.filterIsInstance<ViewContent.ConnectionContent>()
            bundle.putString(ARG_VIEW_KEY, viewKey)
            bundle.putStringArrayList(ARG_CONNECTIONS, ArrayList(connections.map { kotlinx.serialization.json.Json.encodeToString(Connection.serializer(), it.connection) }))
            bundle.putBooleanArray(ARG_ZOOM, connections.map { it.zoom }.toBooleanArray())
        }
    }
}
