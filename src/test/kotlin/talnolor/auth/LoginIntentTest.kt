package talnolor.auth

import android.content.Intent
import android.os.Looper
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.library.R
import haf.TickeosInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.mobility.MobilityStandIn
import talnolor.DependencyResolver
import talnolor.LibraryHostComponent

@RunWith(RobolectricTestRunner::class)
class LoginIntentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MobilityStandIn().start().also { System.setProperty("mobility.url", it.url) }

    @After
    fun stop() {
        System.clearProperty("mobility.url")
        server.stop()
    }

    /** auth-customer-2: the host's login intent opens MobilityActivity, which sends it through the conditional login to the profile. */
    @Test
    fun hostLoginIntentOpensConditionalLogin() {
        TickeosInitializer.ensureInitialized(app)
        val component = DependencyResolver.resolve(app, LibraryComponent::class.java) as LibraryHostComponent
        val intent = component.loginIntent.get()
        assertEquals(MobilityActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java).setAction("de.rendavia.mobility.XIXO")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val login = activity.parseIntent(intent)!!
        assertEquals(de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_conditional_login, login.destination)
        assertEquals(R.id.eos_mob_customer__nav_fragment_profile, login.args!!.getInt("doneDestination"))
    }
}
