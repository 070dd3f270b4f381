/*
 * Shows a station table screen as tabs for departures, arrivals and station info, chosen from the
 * ARG_TABS argument. It wires the view model's LiveData to the location head, options overlay,
 * product filter bar, option description and journey head. onAttach must run first because it
 * creates the view model that createRequest and onCreateView read. onCreateView builds the tab
 * fragments and records each tab's pager index in tabPositions, which the info click listener
 * uses. onDestroyView detaches the selection listeners and stores the current page so a recreated
 * view reopens it.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.trm.TrmLocationType
import de.talnolor.ui.view.JourneyDirectionView
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.isItTrue
import java.util.ArrayList
import java.util.Hashtable

class StationTableOverviewFragment : BaseFragment() {

    lateinit var viewModel: StationTableViewModel
    var optionsMenuAction: SimpleMenuAction? = null

    /**
     * Read once per instance from AppConfig; true only when the filter type setting equals
     * "OVERLAY".
     */
    val isOverlayFilter = "OVERLAY" == AppConfig.instance.getString("STATION_TABLE_PRODUCT_FILTER_TYPE")
    var overviewOptions: StationTableOverviewOptions? = null
    var productFilterBar: ProductFilterBar? = null
    var overviewContainer: View? = null
    lateinit var tabHost: TabHostManager
    lateinit var tabItems: ArrayList<TabItem>
    /**
     * Maps each added tab type to its index in tabItems and in the pager; tab types not listed in
     * the arguments have no entry.
     */
    val tabPositions = Hashtable<TabType?, Int?>()
    /**
     * -1 means no page has been chosen yet, so onCreateView takes the selected tab from the
     * arguments. onDestroyView overwrites it with the current page so a recreated view opens the
     * same tab.
     */
    var selectedTabIndex = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Created here, before any view exists, so createRequest and onCreateView can rely on the
        // lateinit field.
        viewModel = StationTableViewModel.create(requireActivity(), this, requireArguments())
        // The title is set in onCreateView, depending on the tab count.
        managesOwnTitle = true

        registerHandler(OverviewScreenHandler(this))
        // The menu action exists only when the companion flag is true; otherwise optionsMenuAction
        // stays null.
        if (showOptionsMenu) {
            optionsMenuAction = addSimpleMenuAction(R.string.haf_options, R.drawable.haf_action_stationtable_filter, 0, ShowOptionsAction(this))
        }
    }

    override fun createRequest(): TrmRequest {
        // The name comes from the ARGS_TRM_NAME argument. A missing value throws on !!, and an
        // unknown name makes valueOf throw IllegalArgumentException. The view model's location is
        // added as the departure location.
        val r = TrmRequest(TrmName.valueOf(requireArguments().getString("ARGS_TRM_NAME")!!))
        r.addLocation(viewModel.location, TrmLocationType.DEPARTURE)
        return r
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val tabArgs = BundleUtils.getParcelable(requireArguments(), "ARG_TABS", TabArguments::class.java)!!
        tabItems = ArrayList(TabType.values().size)
        val requestParams = viewModel.requestParams

        // feeder/fetcher titles are used when a connection time exists for the stop
        val feederMode = MainConfig.instance.getBoolean("LOCATIONINFO_SHOW_FEEDER_AND_FETCHER", false) && requestParams.stopTimes?.arrival?.takeIf { arrival ->
            requestParams.journey?.origin?.departure?.let { JourneyTimes.withTime(it, arrival) } != null
        } != null

        // Tabs are added in argument order, and tab types other than the three handled here are
        // skipped. In each apply block the TabItem is built before add runs, so tabItems.size is
        // the index the item is about to get, as for INFO. For example, tabs DEPARTURE, INFO get
        // positions 0 and 1.
        for (tabType in tabArgs.tabs) {
            when (tabType) {
                TabType.DEPARTURE -> {
                    tabItems.add(TabItem(
                        "DEPARTURE",
                        if (feederMode) R.string.haf_title_stationtable_fetcher else R.string.haf_title_stationtable_dep,
                        createResultFragment(requestParams, true)
                    ).apply { tabPositions[TabType.DEPARTURE] = tabItems.size })
                }
                TabType.ARRIVAL -> {
                    tabItems.add(TabItem(
                        "ARRIVAL",
                        if (feederMode) R.string.haf_title_stationtable_feeder else R.string.haf_title_stationtable_arr,
                        createResultFragment(requestParams, false)
                    ).apply { tabPositions[TabType.ARRIVAL] = tabItems.size })
                }
                TabType.INFO -> {
                    tabPositions[TabType.INFO] = tabItems.size
                    // The info tab reuses this fragment's own arguments.
                    tabItems.add(StationInfoFragment().also { it.arguments = arguments }.let {
                        TabItem("INFO", R.string.haf_title_station_info, it)
                    })
                }
                else -> {}
            }
        }

        if (selectedTabIndex < 0) {
            // The selected tab must be one of the added tabs; otherwise the map has no entry and
            // !! throws.
            selectedTabIndex = tabPositions[tabArgs.selectedTab]!!
        }

        val rootView = inflater.inflate(R.layout.haf_screen_location_overview, container, false)
        overviewContainer = rootView.findViewById(R.id.location_overview_container)

        tabHost = TabHostManager(this).apply {
            persistentTabs = true
            setup(rootView, R.id.tabHost_view_stationtable, tabItems, false)
            swipeEnabled = false
            // Moves to the restored or requested page without animation.
            viewPager?.setCurrentItem(selectedTabIndex, false)
            addOnTabSelectedListener(viewLifecycleOwner, OverviewTabListener(0, this@StationTableOverviewFragment))
        }

        // With one tab the screen takes that tab's title, and the divider is bound further down.
        // With several tabs a generic title is used and the divider is shown.
        if (tabItems.size == 1) {
            setTitle(tabItems[0].title)
        } else {
            setTitle(R.string.haf_title_stationtable_result)
            ViewUtils.setVisible(rootView.findViewById(R.id.divider_top_of_product_subitems), true)
        }

        overviewOptions = rootView.findViewById(R.id.opts_overlay)
        overviewOptions?.apply {
            viewModel.countdownEnabled.observe(viewLifecycleOwner, CountdownObserver(this@StationTableOverviewFragment))
            viewModel.groupedDepartures.observe(viewLifecycleOwner, GroupedDeparturesObserver(this@StationTableOverviewFragment))
            setCallback(OverviewOptionsCallback(this@StationTableOverviewFragment))
            setCountdownVisibility(MainConfig.instance.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true))
            setGroupVisibilty(MainConfig.instance.getBoolean("GROUPED_DEPARTURES", false))
            setVisibilityCallback(OptionsVisibilityCallback(this@StationTableOverviewFragment))
        }

        rootView.requireViewById<LocationView>(R.id.root_location_head).also { head ->

            head.setOnClickListener(InfoTabClickListener())

            bindVisibility(head, viewModel.locationHeadVisibility)
            viewModel.locationHeadState.observe(viewLifecycleOwner, LocationHeadObserver(1, head))

            ViewHelper.setup(head)

            viewModel.stationLocation.observe(viewLifecycleOwner, StationLocationObserver(head))
        }

        viewModel.requestState.observe(viewLifecycleOwner, RequestStateObserver(this))

        (rootView.findViewById(R.id.options_description) as OptionDescriptionView?)?.let { descriptionView ->
            bindVisibility(descriptionView, viewModel.optionsDescriptionVisibility)
            viewModel.optionsDescription.observe(viewLifecycleOwner) {
                descriptionView.setDescriptionText(it)
            }
        }

        rootView.requireViewById<ProductFilterBar>(R.id.check_products_filter).apply {

            productFilterBar = this
            val filterBarTopDivider = rootView.findViewById<View>(R.id.divider_top_of_product_subitems)

            bindVisibility(this, viewModel.productFilterVisibility)

            // With several tabs the divider stays visible as set above; with one tab it shows and
            // hides together with the filter bar.
            if (tabItems.size == 1) {
                bindVisibility(filterBarTopDivider, viewModel.productFilterVisibility)
            }

            // The overlay's own product filter is hidden here, and the layout must contain the
            // overlay view because !! throws otherwise.
            overviewOptions!!.setProductFilterVisibilty(false)

            ProductEnabler(
                ProductMask.none(),
                viewModel.availableProducts,
                ProductFilterConfig.Screen.STB_RESULT
            ).also { productEnabler ->

                productEnabler.bind(viewLifecycleOwner, this)
                // Product changes from the enabler are forwarded to the options overlay through
                // OptionsProductUpdater.
                productEnabler.enabledProducts.observe(viewLifecycleOwner, ProductEnabler.UpdateObserver(OptionsProductUpdater(overviewOptions!!, productEnabler)))
            }

            viewModel.availableProducts.observe(viewLifecycleOwner, AvailableProductsObserver(this@StationTableOverviewFragment))
            viewModel.selectedProducts.observe(viewLifecycleOwner, SelectedProductsObserver(this@StationTableOverviewFragment))

            setStretchItems(true)

            // Applies any selection the view model already holds when the view is built.
            if (viewModel.selectedProducts.value != null) {
                setSelectedProducts(viewModel.selectedProducts.value!!)
            }

            // The bar and the overlay each get their own listener, both writing to the same view
            // model; onDestroyView removes both.
            setSelectionChangedListener(ProductSelectionListener(viewModel))
            overviewOptions!!.setOnSelectionChangedListener(ProductSelectionListener(viewModel))
        }

        rootView.findViewById<JourneyDirectionView>(R.id.journey_details_head)?.let { journeyDirectionView ->

            val journey = viewModel.journey

            // The journey head is shown only when the view model has a journey, and the whole
            // block is skipped if the layout lacks the view.
            ViewUtils.setVisible(journeyDirectionView, journey != null)
            journeyDirectionView.setJourney(journey, false)

            val context = requireContext()

            // Builds the time text. Both times give "<arrival text>, <departure text>", and a
            // single time gives only its part. A stop with neither gets the pass-through text.
            // Without stopTimes, null is passed.
            journeyDirectionView.setDepArrTimes(
                viewModel.requestParams.stopTimes?.let {
                    StringBuilder().apply {

                        val arrTime = StringUtils.getStopTime(context, it.arrival, false)
                        val depTime = StringUtils.getStopTime(context, it.departure, false)

                        if (arrTime.isNotEmpty()) {
                            append(context.getString(R.string.haf_stationtable_journey_arr_time, arrTime))
                        }
                        if (depTime.isNotEmpty()) {
                            if (isNotEmpty()) append(", ")
                            append(context.getString(R.string.haf_stationtable_journey_dep_time, depTime))
                        }
                        if (isEmpty()) {
                            append(context.getString(R.string.haf_stationtable_journey_pass_through))
                        }
                    }.toString()
                }
            )
        }

        return rootView
    }

    override fun onDestroyView() {

        // The listeners set in onCreateView are cleared only while a view still exists.
        view?.let {

            overviewOptions?.setOnSelectionChangedListener(null)
            productFilterBar?.setSelectionChangedListener(null)
        }
        super.onDestroyView()

        // Read after the view is destroyed. With no pager the value falls back to -1, so the next
        // onCreateView uses the argument tab again.
        selectedTabIndex = tabHost.viewPager?.currentItem ?: -1
    }

    /**
     * @return a new result fragment with arguments built by the [ResultFragmentFactory]
     */
    fun createResultFragment(requestParams: RequestParams, isDeparture: Boolean) = StationTableResultFragment().apply {
        // Grouping and countdown are read from the view model's current values when the fragment
        // is created, so each result fragment starts with the settings of that moment.
        arguments = ResultFragmentFactory.createArguments(
            isDeparture,
            viewModel.groupedDepartures.value.isItTrue(),
            viewModel.countdownEnabled.value.isItTrue(),
            requestParams,
            viewModel.embedded
        )
    }

    inner class InfoTabClickListener : View.OnClickListener {

        override fun onClick(view: View?) {

            // With an info tab on this screen, the click only switches pages. Otherwise it
            // navigates to a new station table screen holding just the info tab.
            val infoPosition = tabPositions[TabType.INFO]
            if (infoPosition != null) {
                tabHost.viewPager?.setCurrentItem(infoPosition, false)
            } else {

                LifecycleScopes.of(this@StationTableOverviewFragment).navigate(StationTableFactory.create(
                    TabArguments(null, TabType.INFO),
                    viewModel.requestParams,
                    false,
                    viewModel.embedded
                ), 7)
            }
        }
    }

    companion object {

        /**
         * Evaluated once for the class. It is true when any of the three settings holds, and the
         * first two default to true when unset.
         */
        val showOptionsMenu =
            MainConfig.instance.getBoolean("GROUPED_DEPARTURES", true) || MainConfig.instance.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true) || "OVERLAY" == MainConfig.instance.getString("STATION_TABLE_PRODUCT_FILTER_TYPE")
    }
}
