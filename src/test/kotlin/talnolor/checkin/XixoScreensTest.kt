package talnolor.checkin

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.library.LibraryInstanceFactory
import de.rendavia.mobility.xixo.ui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.belteria.cibo.service.ForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.cibo.CiboStandIn
import stubs.mobility.MobilityStandIn
import talnolor.AuthConfig
import talnolor.DashboardViewModel
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import talnolor.StopId
import talnolor.StopSearchFragment
import talnolor.StopSearchViewModel
import talnolor.StopSearchViewModel.StopListItem
import talnolor.TextResolver
import talnolor.TravelerInfo
import talnolor.ticketing.MobilityHostTest
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class XixoScreensTest {
    private val app = RuntimeEnvironment.getApplication().also { de.talnolor.app.MainConfig.init(it) }
    private val server = MobilityStandIn().start()
    private val cibo = CiboStandIn().start().also { System.setProperty("cibo.url", it.url) }
    private val component = LibraryInstanceFactory().create(
        app, LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod", ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent

    @After
    fun stop() {
        runCatching { haf.TickeosInitializer.tickeosManager.requireLibrary().component() }.onSuccess { talnolor.DependencyResolver.register(it) }
        System.clearProperty("cibo.url")
        cibo.stop()
        server.stop()
    }

    /** The signed-in user opens the XiXo entry with the phone at Aachen Bushof. */
    private fun session() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.7767; longitude = 6.0898 })
        talnolor.DependencyResolver.register(component)
        MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
        val redirect = Class.forName("de.rendavia.mobility.library.XiXoRedirectFragment").getDeclaredConstructor().newInstance()
        LibraryComponent::class.java.getMethod("register", redirect.javaClass).invoke(component, redirect)
        runBlocking { withTimeout(20_000) { component.xixoPart.controller.await() } }
        val start = Intent(app, ForegroundService::class.java).putExtra("url", cibo.url).putExtra("organization", "avv").putExtra("client", "avv")
        val service = Robolectric.buildService(ForegroundService::class.java, start).create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ForegroundService::class.java), service.onBind(start))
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

    /** checkin-5: switching the cross-border journey on keeps the choice and sets the journey options to second class; not offered by the host, it stays off. */
    @Test
    fun crossBorderSettingUpdatesOptions() = runBlocking {
        component.travelerSettings.save(TravelerInfo.newBuilder().setNumAdults(1).setFirstClass(true).build())
        component.crossBorderJourneys.setCrossBorderJourneyActive(true)
        assertFalse(component.travelerSettings.dataStore.data.first().firstClass)
        assertFalse(component.crossBorderJourneys.observeActivation().first())
    }
}
