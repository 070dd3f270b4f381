/*
 * Hosts the map planner screen, which builds RequestActions once the map is configured and
 * switches between a simplified flyout and a request flyout. Its PlannerConfiguration comes either
 * as JSON in the arguments, decoded in onCreate, or through setConfiguration.
 * applyPlannerConfiguration then pushes that configuration into the request actions and the map
 * view model. The trip search button is faded out before a request flyout opens and revealed again
 * after the map state moves to another target. requestActions is lateinit and is only set in
 * onMapConfigured.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.map.viewmodel.MapViewModelListener
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutContent
import de.talnolor.tracking.Webbug
import de.talnolor.utils.Dimension
import de.talnolor.utils.ViewUtils

class MapPlannerFragment : TalnolorViewFragment(), PlannerHost {

    /**
     * Several of its fields (pendingStart, zoomToFit, requestMode) are cleared as
     * applyPlannerConfiguration and resetRequestMode act on them.
     */
    private lateinit var plannerConfiguration: PlannerConfiguration
    private lateinit var headerViewModel: HeaderViewModel
    public lateinit var requestActions: RequestActions
    private var tripSearchButton: View? = null

    private var pendingResume: Boolean = false

    /**
     * Lazy, so every createSimplifiedFlyout call returns the same instance.
     */
    private val simplifiedFlyout by lazy {
        SimplifiedFlyout(this)
    }

    override fun onFlyoutChanged(configuration: MapConfiguration, flyout: Flyout) {
        // While this flag holds, each flyout change first resets the map state to a closed flyout
        // target.
        if (MainConfig.INSTANCE.`is`("MAP_PLANNER_USE_SIMPLIFIED_FLYOUT", true))
            mapViewModel.state = MapState(FlyoutTarget.CLOSED)
        super.onFlyoutChanged(configuration, flyout)
    }

    override fun onMapConfigured(mapConfiguration: MapConfiguration) {
        super.onMapConfigured(mapConfiguration)
        val fm = getParentFragmentManager()
        val mode =
            if (mapConfiguration.isTripSearchEnabled) MainConfig.TripSearchMode.MANUAL_ONLY else MainConfig.TripSearchMode.AUTOMATIC_START

        val requestActions = RequestActions(
            headerViewModel,
            this,
            fm,
            mode,
            requireActivity(),
            provideTalnolorViewNavigation(),
            "MapPlanner"
        )

        this.requestActions = requestActions

        // If the layout has no such button, this stays null and every later button update does
        // nothing.
        tripSearchButton = mapContainerView.findViewById<View?>(R.id.button_map_trip_search)?.apply {

            // the button is hidden while the request flyout is open
            alpha = when {
                // Example: an open RequestFlyout gives alpha 0. Other open content, a closed
                // flyout or a null flyout gives 1, because null differs from CLOSED but fails the
                // is-check.
                flyout?.state != Flyout.State.CLOSED -> if (flyout?.content is RequestFlyout) 0.0f else 1.0f
                else -> 1.0f
            }
        }
        // A POI update hides the button only while the flyout is closed; a null flyout also
        // returns early, since its null state differs from CLOSED.
        mapViewModel.poiData.observe(viewLifecycleOwner) {
            if (flyout?.state != Flyout.State.CLOSED)
                return@observe

            tripSearchButton?.run {
                alpha = 0.0f
                isVisible = false
            }
        }
        mapViewModel.listener =
            MapViewModelListener(
                MapPlannerCallback(this)
            )
    }

    override fun createSimplifiedFlyout(): FlyoutContent {
        return simplifiedFlyout
    }

    override fun createRequestFlyout(): FlyoutContent {
        return RequestFlyout(requireContext(), headerViewModel).apply {
            requestActions = this@MapPlannerFragment.requestActions
            requestActions?.let { headerView.value?.setActions(it) }
            closeListener =  FlyoutCloseListener(this@MapPlannerFragment)
            stopCallback = FlyoutLayoutCallback(this, this@MapPlannerFragment)
        }
    }

    /**
     * One-shot listener that, after the flyout content's next layout, raises the map's bottom
     * padding to clear the flyout.
     */
    class FlyoutLayoutListener(
        private val flyoutContent: FlyoutContent,
        private val fragment: MapPlannerFragment
    ) : View.OnLayoutChangeListener {


        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // The listener is removed first, so the padding is computed once per registration.
            v.removeOnLayoutChangeListener(this)
            val contentBottom = v.measuredHeight
            val mainButtonHeight =
                flyoutContent.mainButtonView?.measuredHeight ?: 0
            // Bottom padding is the content height plus haf_medium plus the main button height;
            // for example, 400 px plus a 120 px button gives 520 px plus that dimension.
            val mapPadding = Dimension.FromPx(contentBottom)
                .plus(Dimension.FromResource(R.dimen.haf_medium))
                .plus(Dimension.FromPx(mainButtonHeight))
            val rect = fragment.mapViewModel.rawMapPadding.value
            // Left, top and right come from the existing raw padding, so without it nothing is
            // changed.
            if (rect != null) {
                fragment.mapViewModel.setMapPadding(rect.left, rect.top, rect.right, mapPadding)
            }
        }
    }


    override fun onMapStateChanged(mapState: MapState?) {
        super.onMapStateChanged(mapState)

        // A null state or the request target leaves the button hidden; any other target posts
        // TripSearchRevealRunnable on the button after 150 ms.
        if (mapState != null && mapState.target !is FlyoutTarget.Request) {
            tripSearchButton?.postDelayed(TripSearchRevealRunnable(tripSearchButton!!), 150)
        }

        val flyout = flyout ?: return
        val flyoutContent = flyout.content ?: return
        flyoutContent.view.addOnLayoutChangeListener(FlyoutLayoutListener(flyoutContent, this))
    }


    override fun onTripSearchPressed() {
        Webbug.trackEvent("show-mapplanner-pressed")
        if(mapViewModel.selection.value != null) {
            mapViewModel.select(null)
        }
        updateTripSearchButton()
    }

    /**
     * With the simplified flyout shown, this only leaves request mode. Otherwise it fades the
     * button out and, 130 ms later, either leaves request mode when a request flyout is already
     * open or opens one.
     */
    public fun updateTripSearchButton() {

        if(flyout?.content is SimplifiedFlyout){
            if(plannerConfiguration.requestMode)
                resetRequestMode()
            return
        }

        tripSearchButton?.let {
            ViewUtils.fadeOut(it)
        }

        Handler(Looper.getMainLooper()).postDelayed(
                {
                    if (flyout?.state != Flyout.State.CLOSED && flyout?.content is RequestFlyout) {
                        if (plannerConfiguration.requestMode)
                            resetRequestMode()
                        return@postDelayed
                    }
                    mapViewModel.showFlyout(FlyoutTarget.Request)
                },
                130
        )
    }

    /**
     * The trip search mode is saved before cancelRequest and written back afterwards, so leaving
     * request mode keeps it unchanged.
     */
    fun resetRequestMode() {
        val tripSearchMode = requestActions.tripSearchMode
        requestActions.cancelRequest()
        plannerConfiguration.requestMode = false
        requestActions.tripSearchMode = tripSearchMode
    }

    fun applyPlannerConfiguration() {

        val requestActions = requestActions

        plannerConfiguration.selectedValue?.let { value ->
            if (value != -1) {
                requestActions.mode.index = value
                requestActions.refreshMode()
            }
        }

        if (plannerConfiguration.requestMode) {
            requestActions.tripSearchMode = MainConfig.TripSearchMode.ANY_INPUT
            updateTripSearchButton()
        }

        // Worked cases: requestMode true, a pending start or zoomToFit false each leave this
        // false. The final update runs only when requestMode is false, there is no pending start
        // and zoomToFit is true.
        var changed = !plannerConfiguration.requestMode

        val pendingStart = plannerConfiguration.pendingStart

        if (pendingStart != null) {
            mapViewModel.select(
                pendingStart,
                true,
                plannerConfiguration.keepZoom
            )
            plannerConfiguration.pendingStart = null
            changed = false
        } else {
            if (!plannerConfiguration.zoomToFit) {
                changed = false
            }

            // The zoom position is applied whether or not zoomToFit is set.
            plannerConfiguration.zoomPosition?.let {
                mapViewModel.zoomTo(it)
            }
        }

        if (changed) {
            updateTripSearchButton()
            plannerConfiguration.zoomToFit = false
        }
    }

    override fun getConnectionSearch(): ConnectionSearch {
        return ConnectionSearch
    }

    override fun setConfiguration(configuration: ScreenConfiguration) {
        // A plain ScreenConfiguration is wrapped in a new PlannerConfiguration that keeps only its
        // id, title and tag.
        plannerConfiguration = (configuration as? PlannerConfiguration)
            ?: PlannerConfiguration(configuration.screenId, configuration.title, configuration.tag)

        // The configuration is applied at once only when the view exists and is at least STARTED;
        // otherwise it is just stored.
        if (view != null && viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED) {
            applyPlannerConfiguration()
        }
    }

    override fun getTrmRequest(): TrmRequest {
        return TrmRequest(TrmName.CONNECTION_REQUEST, 0)

    }

    override fun onPermissionResult(result: Map<String, Boolean>) {
        super.onPermissionResult(result)
        requestActions.currentPositionHandler?.positionResolver?.onPermissionStateChange(result)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        headerViewModel = HeaderViewModel(requireContext()).apply {
            compact = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setConfiguration may already have set it; otherwise it is decoded from the JSON that
        // create puts in the arguments, and missing arguments are an error.
        if (!this::plannerConfiguration.isInitialized) {
            val configJson = arguments?.getString("PlannerScreen.configuration")
            if (configJson != null) {
                plannerConfiguration =
                    JsonFormat.decodeFromString(PlannerConfiguration.serializer(), configJson)
            } else {
                throw IllegalStateException("Setup must be called first!")
            }
        }

    }

    override fun onResume() {
        super.onResume()

        val activity = requireActivity()
        Webbug.trackScreen(
            activity,
            "mapplanner"
        )
    }

    override fun onBackPressed(): Boolean {
        // A back press before onMapConfigured skips dismissal, since requestActions is not yet
        // set.
        if (this::requestActions.isInitialized) {
            requestActions.dismiss()
        }
        return super.onBackPressed()
    }

    companion object {
        /** A map planner (its map state kept under stack tag "mapplanner") set up by [configuration]. */
        fun create(configuration: PlannerConfiguration = PlannerConfiguration()) = MapPlannerFragment().apply {
            arguments = createArguments("mapplanner").apply { putString("PlannerScreen.configuration", JsonFormat.encodeToString(PlannerConfiguration.serializer(), configuration)) }
        }
    }
}
