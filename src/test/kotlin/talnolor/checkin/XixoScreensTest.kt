package talnolor.checkin

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import de.rendavia.mobility.xixo.ui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.rendavia.mobility.library.MobilityActivity
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiSlider
import eos.uptrade.ui_components.EosUiSumBigView
import talnolor.AccountingFragment
import talnolor.DashboardFragment
import talnolor.DashboardViewModel
import talnolor.StopId
import talnolor.StopSearchFragment
import talnolor.StopSearchViewModel
import talnolor.StopSearchViewModel.StopListItem
import talnolor.TextResolver
import talnolor.TravelerInfo
import talnolor.ticketing.MobilityHostTest

@RunWith(RobolectricTestRunner::class)
class XixoScreensTest {
    private val app = RuntimeEnvironment.getApplication().also { de.talnolor.app.MainConfig.init(it) }
    private val host = XixoHost(app)
    private val component = host.component

    @After
    fun stop() = host.stop()

    /** The signed-in user opens the XiXo entry with the phone at Aachen Bushof. */
    private fun session() {
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.7767; longitude = 6.0898 })
        host.session()
    }

    private fun stopSearch(): StopSearchViewModel {
        val fragment = StopSearchFragment()
        component.inject(fragment)
        return fragment.viewModelFactory.create(StopSearchViewModel::class.java)
    }

    /** checkin-3: the stop search lists the session's stops near the user under the nearby heading, nearest first. */
    @Test
    fun stopSearchListsNearbyStops() {
        session()
        var items: List<StopListItem>? = null
        val search = stopSearch()
        CoroutineScope(Dispatchers.Default).launch { items = search.stopsState.first { list -> list.any { it is StopListItem.Stop } } }
        MobilityHostTest.idleUntil { items != null }
        assertEquals(StopListItem.Divider(R.string.eos_mob_xixo__stop_search_nearby), items!!.first())
        assertEquals("Aachen Bushof", (items!![1] as StopListItem.Stop).name)
    }

    /** checkin-2: the dashboard refuses a check-in without a start stop or at a stop away from the user, then checks in at the stop the stop search gave and offers the check-out. */
    @Test
    fun dashboardChecksInAtPickedStop() {
        session()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val dashboard = ViewModelProvider(activity, component.xixoViewModels)[DashboardViewModel::class.java]
        dashboard.checkIn()
        assertEquals(app.getString(R.string.eos_mob_xixo__dashboard_no_station_error), dashboard.errors.value.getIfNotHandled()!!.message)
        // A stop that is not near the user is refused by the session: the error is shown, the journey stays checked out.
        dashboard.selectedStopId.value = StopId("nl:0935:2001", "Vaals Busstation")
        dashboard.checkIn()
        MobilityHostTest.idleUntil { dashboard.errors.value.hasContent }
        assertFalse(component.xixoPart.stateService.status.value.isCheckedIn)
        // The stop search's list, then the stop picked from it.
        var picked: StopId? = null
        val search = stopSearch()
        CoroutineScope(Dispatchers.Default).launch {
            val stop = search.stopsState.first { list -> list.any { it is StopListItem.Stop } }.filterIsInstance<StopListItem.Stop>().first()
            picked = StopId(stop.id, stop.name)
        }
        MobilityHostTest.idleUntil { picked != null }
        dashboard.selectedStopId.value = picked
        dashboard.checkIn()
        MobilityHostTest.idleUntil { component.xixoPart.ticketService.currentTicket.value != null }
        runBlocking {
            assertEquals(DashboardViewModel.SliderState(reversible = true, enabled = true, loading = false), dashboard.sliderState.first())
            assertEquals("eezy Aachen Bushof", TextResolver.resolve(dashboard.skylineTicket.first()!!.description, app))
        }
    }

    /** checkin-1, checkin-4: the XIXO entry opens the XiXo graph's dashboard; a slide checks in at the picked stop, a slide back checks out and opens the trip's accounting with its price, the travellers' prices and the journey. */
    @Test
    fun xixoEntryLeadsToDashboardAndAccounting() {
        session()
        // The user's XiXo service is active: the entry leads to XiXo itself. One adult travels.
        runBlocking {
            component.travelerSettings.save(TravelerInfo.newBuilder().setNumAdults(1).build())
            val services = talnolor.ZvpServiceClient(component.authPart.httpClient)
            val consents = services.fetchServices().first { it.serviceIdentifier == "xixo" }.confirmationInformation
            services.registerService(talnolor.RegisterServiceRequest("xixo", consents.map { it.confirmationInformationId!! }, null, null))
        }
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java).setAction("de.rendavia.mobility.XIXO")).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment
        MobilityHostTest.idleUntil { host.navController.currentDestination?.id == R.id.eos_mob_xixo__nav_fragment_dashboard }
        val dashboard = host.childFragmentManager.primaryNavigationFragment as DashboardFragment
        // The start stop: picked from the stop search's nearby stops.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        dashboard.binding.startStopItem.performClick()
        MobilityHostTest.idleUntil { host.navController.currentDestination?.id == R.id.eos_mob_xixo__nav_fragment_stop_search }
        val list = (host.childFragmentManager.primaryNavigationFragment as StopSearchFragment).requireView().requireViewById<RecyclerView>(R.id.recyclerView)
        MobilityHostTest.idleUntil { (0 until list.childCount).any { list.getChildAt(it) is EosUiListItem } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it is EosUiListItem }.performClick()
        MobilityHostTest.idleUntil { host.navController.currentDestination?.id == R.id.eos_mob_xixo__nav_fragment_dashboard && dashboard.view != null }
        assertEquals("Aachen Bushof", dashboard.viewModel.selectedStopId.value?.name)
        MobilityHostTest.idleUntil { dashboard.binding.slider.isEnabled }
        dashboard.binding.slider.performClick()
        MobilityHostTest.idleUntil { component.xixoPart.ticketService.currentTicket.value != null && dashboard.binding.ticket.isShown }
        // Checked in, the slider turns round to check out.
        MobilityHostTest.idleUntil { dashboard.binding.slider.sliderType == EosUiSlider.SliderType.SLIDER_REVERSE && dashboard.binding.slider.isEnabled }
        dashboard.binding.slider.performClick()
        MobilityHostTest.idleUntil { host.navController.currentDestination?.id == R.id.eos_mob_xixo__nav_accounting }
        val accounting = host.childFragmentManager.primaryNavigationFragment as AccountingFragment
        val view = accounting.requireView()
        // One adult from Aachen Bushof to itself: the base price.
        val sum = java.text.NumberFormat.getCurrencyInstance().apply { currency = java.util.Currency.getInstance("EUR") }.format(1.5)
        MobilityHostTest.idleUntil { view.requireViewById<EosUiSumBigView>(R.id.sumBigView).label == sum }
        val prices = view.requireViewById<RecyclerView>(R.id.recyclerView)
        MobilityHostTest.idleUntil { prices.childCount >= 3 }
        val rows = (0 until prices.childCount).map { prices.getChildAt(it) }
        assertEquals("1 adult", (rows[0] as EosUiListItem).headlineText.toString())
        assertEquals(sum, (rows[1].requireViewById<TextView>(R.id.price)).text.toString())
        // The ticket: its lines' labels and values (start, destination, class, tariff, journey).
        val ticket = rows[2] as android.view.ViewGroup
        val texts = (0 until ticket.childCount).mapNotNull { (ticket.getChildAt(it) as? TextView)?.text?.toString() }
        assertEquals(listOf("Start", "Destination", "Class", "2", "Journey", "1"), texts.filter { it in setOf("Start", "Destination", "Class", "2", "Journey", "1") })
        // The journey tab: check-in and check-out stops, then the distance.
        view.requireViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val journey = view.requireViewById<ViewPager2>(R.id.viewPager2)
        MobilityHostTest.idleUntil { journey.findViewById<RecyclerView>(R.id.accountingJourneyRecycler)?.childCount == 3 }
        val stops = journey.requireViewById<RecyclerView>(R.id.accountingJourneyRecycler)
        assertEquals(listOf("Aachen Bushof", "Aachen Bushof"), (0..1).map { stops.getChildAt(it).requireViewById<TextView>(R.id.beadChainStationName).text.toString() })
        assertEquals(app.getString(R.string.eos_mob_xixo__accounting_journey_distance_text, 0.0), stops.getChildAt(2).requireViewById<TextView>(R.id.distanceValue).text.toString())
    }

    /** checkin-2: a failure that the journey status carried before the dashboard opened is not shown again; a new one is. */
    @Test
    fun dashboardShowsOnlyNewFailures() {
        val status = component.xixoPart.stateService.status
        status.value = talnolor.CheckedOut(listOf(talnolor.JourneyEvent.Failure(IllegalStateException("old"))))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val dashboard = ViewModelProvider(activity, component.xixoViewModels)[DashboardViewModel::class.java]
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(dashboard.errors.value.hasContent)
        status.value = talnolor.CheckedOut(listOf(talnolor.JourneyEvent.Failure(IllegalStateException("new"))))
        MobilityHostTest.idleUntil { dashboard.errors.value.hasContent }
        assertEquals("new", dashboard.errors.value.getIfNotHandled()!!.message)
    }

    /** checkin-5: switching the cross-border journey on keeps the choice and sets the journey options to second class; not offered by the host, it stays off. */
    @Test
    fun crossBorderSettingUpdatesOptions() = runBlocking {
        component.travelerSettings.save(TravelerInfo.newBuilder().setNumAdults(1).setFirstClass(true).build())
        component.crossBorderJourneys.setCrossBorderJourneyActive(true)
        assertFalse(component.travelerSettings.dataStore.data.first().firstClass)
        assertFalse(component.crossBorderJourneys.observeActivation().first())
    }
}
