package talnolor.checkin

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.library.LibraryInstanceFactory
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.belteria.cibo.service.ForegroundService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.cibo.CiboStandIn
import stubs.mobility.MobilityStandIn
import talnolor.AuthConfig
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import talnolor.ticketing.MobilityHostTest
import java.time.ZoneId

/** The XiXo tests' host: a library component on the mobility stand-in, beside the CiBo stand-in. */
class XixoHost(private val app: Application) {
    private val server = MobilityStandIn().start()
    private val cibo = CiboStandIn().start().also { System.setProperty("cibo.url", it.url) }
    /**
     * The cast exposes the host parts the tests read, such as xixoPart and authPart.
     */
    val component = LibraryInstanceFactory().create(
        app, LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod", ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent

    /** The signed-in user opens the XiXo entry (the redirect the component registers); the session's foreground service runs as the system starts it. */
    fun session() = run {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Points dependency lookups at this test component; stop() registers the app's own library
        // again.
        talnolor.DependencyResolver.register(component)
        MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
        val redirect = Class.forName("de.rendavia.mobility.library.XiXoRedirectFragment").getDeclaredConstructor().newInstance()
        // The fragment class is loaded by name and register is called through reflection with that
        // exact parameter type.
        LibraryComponent::class.java.getMethod("register", redirect.javaClass).invoke(component, redirect)
        // Fails with a TimeoutCancellationException if the controller is not ready within 20
        // seconds.
        val controller = runBlocking { withTimeout(20_000) { component.xixoPart.controller.await() } }
        val start = Intent(app, ForegroundService::class.java).putExtra("url", cibo.url).putExtra("organization", "avv").putExtra("client", "avv")
        val service = Robolectric.buildService(ForegroundService::class.java, start).create().startCommand(0, 1).get()
        // Without this mapping, a bindService to ForegroundService would find no binder; with it,
        // the bind gets the binder of the service instance started above.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ForegroundService::class.java), service.onBind(start))
        controller
    }

    /** The library the app started stays the one its screens and services find. */
    fun stop() {
        // If the app's library is unavailable, runCatching swallows the failure and nothing is
        // registered again.
        runCatching { haf.TickeosInitializer.tickeosManager.requireLibrary().component() }.onSuccess { talnolor.DependencyResolver.register(it) }
        System.clearProperty("cibo.url")
        cibo.stop()
        server.stop()
    }
}
