package talnolor.journeys

import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.compose.runtime.Recomposer
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.hci.HciStandIn
import talnolor.HomeSearchScreen
import talnolor.ConnectionDetailsScreen
import talnolor.ConnectionsState
import talnolor.TalnolorRequestParams
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import android.content.Intent
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {
    /** A copy of the stand-in's data, so a test can change the realtime data of network.json. */
    private val data = java.nio.file.Files.createTempDirectory("hci").toFile().also { java.io.File("stubs/hci-server/data").copyRecursively(it) }
    private val server = HciStandIn(data).start().also { System.setProperty("hci.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    private val screen = activity.screenNavigation().getCurrentScreen() as HomeSearchScreen
    private val root = (screen.requireView() as ComposeView).getChildAt(0) as ViewRootForTest

    @After
    fun stop() {
        // The screens' effects end with the test: the details' minute tick runs on a real-time timer, and its
        // resumption, posted to Compose's main dispatcher during a later test, is dropped by that test's looper reset.
        (activity.requireViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0).findViewTreeCompositionContext() as Recomposer).cancel()
        shadowOf(Looper.getMainLooper()).idle()
        System.clearProperty("hci.url")
        server.stop()
        data.deleteRecursively()
    }

    private fun nodes() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun field(label: String) = nodes().single { label in texts(it) && it.config.getOrNull(SemanticsActions.SetText) != null }

    private fun type(label: String, text: String) {
        field(label).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idleUntil { nodes().none { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null } }
    }

    private fun tap(text: String) {
        nodes().single { texts(it) == listOf(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clickable() = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsActions.SetText) == null }.flatMap(::texts)

    /** journeys-1/journeys-2: on the Home tab the user types start and destination, picks from the HCI suggestions. */
    @Test
    fun typedStartAndDestinationArePickedFromSuggestions() {
        assertEquals("Home", activity.title)
        type("Start", "talno")
        assertTrue(clickable().containsAll(listOf("Talnolor Hbf", "Talnolor Nord")))
        tap("Talnolor Nord")
        assertEquals("Talnolor Nord", screen.viewModel.formState.startLocation.value?.name)
        assertTrue(field("Destination").config[SemanticsProperties.Focused])

        type("Destination", "brück")
        tap("Brückenau")
        assertEquals(listOf("Talnolor Nord", "Brückenau"), listOf(screen.viewModel.formState.startText.value, screen.viewModel.formState.destinationText.value))
    }

    /** journeys-1: the current position button makes the device's last position the start; without one the user is told. */
    @Test
    fun currentPositionButtonSetsTheStart() {
        tap("Current position")
        assertEquals("The current position is not known.", ShadowToast.getTextOfLatestToast())
        shadowOf(activity.getSystemService(android.location.LocationManager::class.java)).setLastKnownLocation(
            android.location.LocationManager.GPS_PROVIDER, android.location.Location("gps").apply { latitude = 50.1; longitude = 8.6 })
        tap("Current position")
        val start = screen.viewModel.formState.startLocation.value!!
        assertEquals(talnolor.LocationKind.CURRENT_POS, start.type)
        assertEquals(talnolor.GeoPoint(8.6, 50.1), start.point)
        assertTrue(field("Destination").config[SemanticsProperties.Focused])
    }

    /** Shows the Connections tab and picks destination and start there; returns its screen once connections are listed. */
    private fun connectionsFor(destination: Pair<String, String>, start: Pair<String, String>): Pair<HomeSearchScreen, ViewRootForTest> {
        activity.screenNavigation().setStack(ConnectionSearch)
        shadowOf(Looper.getMainLooper()).idle()
        val connections = activity.screenNavigation().getCurrentScreen() as HomeSearchScreen
        val root = (connections.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        fun nodes() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        for ((label, entry) in listOf("Destination" to destination, "Start" to start)) {
            nodes().single { label in texts(it) && it.config.getOrNull(SemanticsActions.SetText) != null }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(entry.first))
            idleUntil { nodes().any { texts(it) == listOf(entry.second) } }
            nodes().single { texts(it) == listOf(entry.second) && it.config.getOrNull(SemanticsActions.OnClick) != null }
                .config[SemanticsActions.OnClick].action!!.invoke()
        }
        idleUntil { connections.viewModel.connections.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        return connections to root
    }

    /** journeys-1, shell-12: in the Connections tab, start and destination picked, the connections between them are listed with their travel time. */
    @Test
    fun connectionsTabListsTheConnectionsOfStartAndDestination() {
        val (_, root) = connectionsFor("wyspa" to "Wyspa Dworzec", "seewinkel" to "Seewinkel Bahnhof")
        assertEquals("Connections", activity.title)
        val shown = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).flatMap(::texts)
        // the direct IC first; before 09:10 also the one with a change at Talnolor Hbf
        assertEquals("12:37 Seewinkel Bahnhof → 13:30 Wyspa Dworzec", shown.first { "→" in it })
        assertTrue("IC 204 · 0 changes" in shown)
        assertEquals("53 min", shown[shown.indexOf("IC 204 · 0 changes") + 1])
    }

    /** journeys-11: the Connections tab's repository hands on the request with its connections; a refresh searches again, and its failure is shown. */
    @Test
    fun connectionRepositoryRefreshesAndShowsFailure() {
        val (screen, root) = connectionsFor("wyspa" to "Wyspa Dworzec", "seewinkel" to "Seewinkel Bahnhof")
        val repository = screen.viewModel.connectionRepository
        val combined = runBlocking { repository.connections.first { it.state == ConnectionsState.Loaded } }.data!!
        assertEquals(listOf("Seewinkel Bahnhof", "Wyspa Dworzec"), (combined.requestParams as TalnolorRequestParams).let { listOf(it.startLocation?.name, it.targetLocation?.name) })
        assertSame(combined.requestParams, combined.originalQuery)
        assertEquals("IC 204", combined.connections.first().secL.single().jny)

        server.stop()
        repository.refresh()
        idleUntil { screen.viewModel.connections.value?.isFailure == true }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).flatMap(::texts)
        val error = ErrorMessageFormatter.formatErrorForOutput(activity, screen.viewModel.connections.value!!.exceptionOrNull()!!).toString()
        assertTrue(error in shown)
        assertTrue(shown.none { "→" in it })
    }

    /** Lists the connections of start and destination in the Connections tab and opens the details of the one whose row starts with [listed]. */
    private fun details(destination: Pair<String, String>, start: Pair<String, String>, listed: String): Pair<ConnectionDetailsScreen, ViewRootForTest> {
        val (_, root) = connectionsFor(destination, start)
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .first { texts(it).any { t -> t.startsWith(listed) } && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.screenNavigation().getCurrentScreen() as ConnectionDetailsScreen
        return screen to (screen.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
    }

    private fun shown(root: ViewRootForTest) = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).flatMap(::texts)

    private fun click(root: ViewRootForTest, text: String) {
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).first { texts(it) == listOf(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** journeys-12: a tapped trip opens its details, its sections with their realtime times; the share menu's Add to calendar hands it to the calendar app. */
    @Test
    fun tappedTripOpensItsDetailsAndGoesToTheCalendar() {
        val (_, root) = details("brück" to "Brückenau", "talnolor h" to "Talnolor Hbf", "08:00 Talnolor Hbf")
        assertTrue("RE 4711: 08:00 (08:05) Talnolor Hbf → 08:25 (08:30) Brückenau" in shown(root))
        click(root, "Share")
        click(root, "Add to calendar")
        val event = generateSequence { shadowOf(activity).nextStartedActivity }.last { it.action == Intent.ACTION_INSERT }
        assertEquals(Intent.ACTION_INSERT, event.action)
        assertEquals("Talnolor Hbf → Brückenau", event.getStringExtra(android.provider.CalendarContract.Events.TITLE))
        val begin = event.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)
        assertEquals(25 * 60_000L, event.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin)
        assertEquals(8, java.time.Instant.ofEpochMilli(begin).atZone(java.time.ZoneId.systemDefault()).hour)
        assertTrue("Add to calendar" !in shown(root))
    }

    /** journeys-12: Refresh fetches the connection again with the server's current realtime data; a failed refresh shows its message. */
    @Test
    fun detailsAreRefreshedWithRealtimeAndShowAFailure() {
        val (_, root) = details("brück" to "Brückenau", "talnolor h" to "Talnolor Hbf", "08:00 Talnolor Hbf")
        val network = java.io.File(data, "network.json")
        network.writeText(network.readText().replace("\"delay\": 5", "\"delay\": 12"))
        click(root, "Refresh")
        idleUntil { "Updated with realtime data" in shown(root) }
        assertTrue("RE 4711: 08:00 (08:12) Talnolor Hbf → 08:25 (08:37) Brückenau" in shown(root))

        server.stop()
        click(root, "Refresh")
        idleUntil { shown(root).any { it.startsWith("An error has occurred: Failed to connect") } }
        assertTrue(shown(root).any { it.startsWith("An error has occurred: Failed to connect") })
        assertTrue("RE 4711: 08:00 (08:12) Talnolor Hbf → 08:25 (08:37) Brückenau" in shown(root))
    }

    /** journeys-12: the details' map gets the route of the trip's walk (GIS_ROUTE of its context). */
    @Test
    fun walkOfATripIsLoadedForTheMap() {
        val (details, root) = details("port" to "Wyspa Port", "grenz" to "Grenzach", "13:07 Grenzach")
        assertTrue("Walk: 13:30 Wyspa Dworzec → 13:35 Wyspa Port" in shown(root))
        idleUntil { details.connectionMapState.value != null }
        val walk = details.connectionMapState.value!!.sections.last() as talnolor.FootSection
        assertEquals(listOf(talnolor.GisItem("", listOf(talnolor.GeoPoint(14.5, 53.3), talnolor.GeoPoint(14.505, 53.302)))), walk.gis.extraItems)
    }

    /** stations-maps-13: the details' Show on map opens the map with the trip drawn: a line per section (the walk along its GIS route), its stops marked, the camera on them. */
    @Test
    fun tripIsShownOnTheMap() {
        val (_, root) = details("port" to "Wyspa Port", "grenz" to "Grenzach", "13:07 Grenzach")
        click(root, "Share")
        click(root, "Show on map")
        val map = activity.screenNavigation().getCurrentScreen() as talnolor.TalnolorViewFragment
        val view = map.requireView().requireViewById<android.widget.FrameLayout>(de.talnolor.android.R.id.frag_map_container).getChildAt(0) as de.talnolor.maps.standin.StandInMapView
        idleUntil { view.lines.isNotEmpty() && view.centerLat != 0.0 }
        assertEquals(listOf(listOf(53.1 to 14.2, 53.3 to 14.5), listOf(53.3 to 14.5, 53.302 to 14.505)), view.lines.map { it.points })
        assertTrue(view.markers.map { it.title }.containsAll(listOf("Grenzach", "Wyspa Dworzec", "Wyspa Port")))
        assertEquals(53.201, view.centerLat, 1e-9)
        assertEquals(14.3525, view.centerLng, 1e-9)
    }

    /** journeys-12/journeys-9: Save in the details' menu keeps the trip (picked: also as favourite); the Home lists it and opens its details offline. */
    @Test
    fun savedTripIsListedOnTheHomeAndOpensOffline() {
        val (_, root) = details("brück" to "Brückenau", "talnolor h" to "Talnolor Hbf", "08:00 Talnolor Hbf")
        click(root, "Share")
        click(root, "Save")
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        shadowOf(dialog.listView).performItemClick(0)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(de.talnolor.data.history.History.connectionHistory.items.first().isFavorite)

        activity.screenNavigation().setStack(de.talnolor.app.menu.navigationactions.Home)
        shadowOf(Looper.getMainLooper()).idle()
        val home = (activity.screenNavigation().getCurrentScreen()!!.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        click(home, "08:00 Talnolor Hbf → 08:25 Brückenau · RE 4711")
        val offline = activity.screenNavigation().getCurrentScreen() as ConnectionDetailsScreen
        assertTrue(offline.requireArguments().getBoolean(ConnectionDetailsScreen.ARG_OFFLINE))
        assertTrue("RE 4711: 08:00 (08:05) Talnolor Hbf → 08:25 (08:30) Brückenau" in shown((offline.requireView() as ComposeView).getChildAt(0) as ViewRootForTest))
    }

    /** journeys-12: Navigate in the details' menu, with the location granted, starts the trip's navigation and shows it; End navigation stops it. */
    @Test
    fun navigationStartsAfterTheLocationPermission() {
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.POST_NOTIFICATIONS)
        val (_, root) = details("brück" to "Brückenau", "talnolor h" to "Talnolor Hbf", "08:00 Talnolor Hbf")
        click(root, "Share")
        click(root, "Navigate")
        val navigation = activity.screenNavigation().getCurrentScreen() as talnolor.NavigationMapScreen
        val shownNavigation = (navigation.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
        assertTrue("Take RE 4711 from Talnolor Hbf to Brückenau" in shown(shownNavigation))
        click(shownNavigation, "End navigation")
        assertEquals(null, talnolor.NavigationManager.instance.getNavigationService())
        assertTrue(activity.screenNavigation().getCurrentScreen() is ConnectionDetailsScreen)
    }

    /** journeys-12: a tapped section lists the stops of its journey on it, the boarding one with its departure, the alighting one with its arrival; a tapped stop opens its departure board. */
    @Test
    fun sectionStopsOpenTheirBoard() {
        val (_, root) = details("brück" to "Brückenau", "talnolor n" to "Talnolor Nord", "08:07 Talnolor Nord")
        click(root, "RE 4711: 08:07 (08:12) Talnolor Nord → 08:25 (08:30) Brückenau")
        // RE 4711 arrives at Talnolor Nord at 08:06 and leaves at 08:07, arrives at Brückenau at 08:25 and leaves at 08:26
        idleUntil { "08:07 Talnolor Nord" in shown(root) }
        assertEquals(listOf("08:07 Talnolor Nord", "08:25 Brückenau"), shown(root).filter { Regex("\\d\\d:\\d\\d [A-Z].*").matches(it) })
        click(root, "08:07 Talnolor Nord")
        assertTrue(activity.screenNavigation().getCurrentScreen() is talnolor.StationTableOverviewFragment)
    }

    /** journeys-19: the details' Share trip shares the connection by SMS, sent by the server (HCI SHARE_SMS) or the SMS app. */
    @Test
    fun connectionIsSharedBySms() {
        val (_, root) = details("brück" to "Brückenau", "talnolor h" to "Talnolor Hbf", "08:00 Talnolor Hbf")
        fun share(number: String, viaServer: Boolean) {
            click(root, "Share")
            click(root, "Share trip")
            val views = generateSequence(listOf<android.view.View>(ShadowDialog.getLatestDialog().window!!.decorView)) { level ->
                level.filterIsInstance<android.view.ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
            }.flatten().toList()
            views.filterIsInstance<android.widget.EditText>().single().setText(number)
            views.filterIsInstance<android.widget.CheckBox>().single().isChecked = viaServer
            views.filterIsInstance<android.widget.Button>().single { it.text == "Send" }.performClick()
        }
        share("+4915112345", viaServer = true)
        idleUntil { server.sentSms.isNotEmpty() && ShadowToast.getTextOfLatestToast() != null }
        assertEquals(listOf("+4915112345" to "RE 4711: Talnolor Hbf 08:00 → Brückenau 08:25"), server.sentSms)
        assertEquals("SMS sent to +4915112345.", ShadowToast.getTextOfLatestToast())

        share("0171 555", viaServer = false)
        val sms = generateSequence { shadowOf(activity).nextStartedActivity }.last { it.action == Intent.ACTION_SENDTO }
        assertEquals("smsto:0171%20555", sms.dataString)
        assertEquals("RE 4711: Talnolor Hbf 08:00 → Brückenau 08:25", sms.getStringExtra("sms_body"))
    }

    /** journeys-12: the details' Set push alert subscribes the connection at the server (HCI SUBSCR_CREATE with its ctxRecon); Remove push alert removes it. */
    @Test
    fun pushAlertIsSetAndRemovedFromTheDetails() {
        // the push token that Firebase would hand the app (its messaging service passes it on so)
        runBlocking { de.talnolor.notification.registration.PushRegistrationHandler.getInstance().onNewToken(activity, "token-details") }
        val (screen, root) = details("brück" to "Brückenau", "talnolor h" to "Talnolor Hbf", "08:00 Talnolor Hbf")
        click(root, "Share")
        click(root, "Set push alert")
        idleUntil { screen.quickactionView!!.push.value }
        val userId = server.subscriptions.users.entries.single { it.value == "token-details" }.key
        val subscribed = server.subscriptions.subscriptions[userId]!!.values.single().request["conSubscr"]!!.toString()
        assertTrue(subscribed.contains(screen.currentConnection()!!.access_token!!))

        click(root, "Share")
        click(root, "Remove push alert")
        idleUntil { !screen.quickactionView!!.push.value }
        assertTrue(server.subscriptions.subscriptions[userId]!!.isEmpty())
    }

    /** journeys-9: the found trips are listed by the trip list's Section; Later lists those leaving after the last one. */
    @Test
    fun tripsAreListedAndLaterOnesLoaded() {
        val (screen, root) = connectionsFor("seewinkel" to "Seewinkel Bahnhof", "talnolor h" to "Talnolor Hbf")
        fun shown() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).flatMap(::texts)
        // the IC at 12:00 is listed last at any time of day
        assertEquals("12:00 Talnolor Hbf → 12:35 Seewinkel Bahnhof", shown().last { "→" in it })
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).single { texts(it) == listOf("Later") }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { screen.viewModel.connections.value?.getOrNull()?.size == 2 }
        // an hour after 12:00 none leaves this day: the next day's, RE first
        assertEquals(listOf("08:00 Talnolor Hbf → 08:50 Seewinkel Bahnhof", "12:00 Talnolor Hbf → 12:35 Seewinkel Bahnhof"), shown().filter { "→" in it })
        assertTrue("RE 4711 · 0 changes" in shown())
        assertEquals("tripplanner-overview-later-pressed", de.talnolor.tracking.Webbug.events.last().first)
    }

    /** journeys-10: a long click on a product line searches its section again, here 240 min earlier (time chooser on). */
    @Test
    fun sectionIsSearchedAgainEarlier() {
        activity.getSharedPreferences("settings", 0).edit().putBoolean("PARTIAL_SEARCH_TIMECHOOSER", true).commit()
        val (screen, root) = connectionsFor("wyspa" to "Wyspa Dworzec", "seewinkel" to "Seewinkel Bahnhof")
        val line = generateSequence(listOf(screen.requireView())) { level ->
            level.filterIsInstance<android.view.ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
        }.flatten().filterIsInstance<de.talnolor.ui.view.ProductLineView>().first()
        assertEquals("IC 204", line.text.toString())
        line.performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.requireViewById<android.widget.RadioButton>(de.talnolor.android.R.id.radio_ps_earlier).isChecked = true
        dialog.requireViewById<android.widget.NumberPicker>(de.talnolor.android.R.id.picker_ps_time).value = 4
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { screen.viewModel.connections.value?.getOrNull()?.size == 2 }
        val shown = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).flatMap(::texts)
        // from 08:37 on: the direct IC, and the RE to Talnolor Hbf with a change to it
        assertEquals(listOf("12:37 Seewinkel Bahnhof → 13:30 Wyspa Dworzec", "09:10 Seewinkel Bahnhof → 13:30 Wyspa Dworzec"), shown.filter { "→" in it })
    }

    /** journeys-2: a failed location search shows its message instead of suggestions. */
    @Test
    fun failedSearchShowsTheMessage() {
        server.stop()
        type("Start", "talno")
        idleUntil { "An unknown error has occurred." in nodes().flatMap(::texts) }
        assertTrue("An unknown error has occurred." in nodes().flatMap(::texts))
        assertEquals(null, screen.viewModel.formState.suggestions.value)
    }

    /** journeys-1: the one-field search: "A to B at HH:MM" opens the Connections tab searching from A to B at that time. */
    @Test
    fun oneFieldSearchOpensTheConnectionsItNames() {
        type("From, to, via, at (e.g. A to B at 08:00)", "talnolor hbf to brück at 07:30")
        tap("Search")
        idleUntil { (activity.screenNavigation().getCurrentScreen() as HomeSearchScreen).viewModel.connections.value != null }
        val connections = activity.screenNavigation().getCurrentScreen() as HomeSearchScreen
        assertEquals("Connections", activity.title)
        val params = talnolor.ConnectionRequestHolder.params.current as TalnolorRequestParams
        assertEquals(listOf("Talnolor Hbf", "Brückenau", "07:30"), listOf(params.startLocation?.name, params.targetLocation?.name, params.date?.time.toString()))
        assertEquals("RE 4711", connections.viewModel.connections.value!!.getOrThrow().first().secL.first().jny)
    }

    /** journeys-1: "arrivals A" opens the station board of A on its arrivals. */
    @Test
    fun oneFieldSearchOpensTheArrivalsBoardItNames() {
        type("From, to, via, at (e.g. A to B at 08:00)", "arrivals talnolor hbf")
        tap("Search")
        idleUntil { activity.screenNavigation().getCurrentScreen() is talnolor.StationTableOverviewFragment }
        val board = activity.screenNavigation().getCurrentScreen() as talnolor.StationTableOverviewFragment
        assertEquals(talnolor.TabType.ARRIVAL, board.requireArguments().getParcelable("ARG_TABS", talnolor.TabArguments::class.java)!!.selectedTab)
    }

    /** journeys-1: a listed connection on the day after the request's (HCI time ddHHmmss) shows its clock times. */
    @Test
    fun nextDayConnectionShowsItsClockTimes() {
        shadowOf(Looper.getMainLooper()).idle()
        val nextDay = talnolor.Connection(0, listOf(talnolor.HciSection("IC 204", "Seewinkel Bahnhof", "01003700", "Wyspa Dworzec", "01013000")))
        screen.viewModel.show(Result.success(listOf(nextDay)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("00:37 Seewinkel Bahnhof → 01:30 Wyspa Dworzec" in nodes().flatMap(::texts))
    }
}
