/*
 * Checks that the component's login intent targets MobilityActivity, and that the activity maps it
 * to the conditional login with the profile as the destination once done. The test only builds and
 * parses intents, so no server is started for it.
 */
package talnolor.auth

import de.rendavia.mobility.library.LibraryInstanceFactory
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.library.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.AuthConfig
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class LoginIntentTest {
    /** auth-customer-2: the host's login intent opens MobilityActivity, which sends it through the conditional login to the profile. */
    @Test
    fun hostLoginIntentOpensConditionalLogin() {
        val component = LibraryInstanceFactory().create(
            RuntimeEnvironment.getApplication(), LibraryClient("http://localhost/"), AuthConfig("talnolor-app"), "avv-prod",
            ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
        ) as LibraryHostComponent
        val intent = component.loginIntent.get()
        assertEquals(MobilityActivity::class.java.name, intent.component!!.className)

        // The activity as the component injects it when it starts.
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, intent).get()
        // The activity is only built, not created, so attachActivity must run before parseIntent
        // to give it what injection gives on start.
        component.attachActivity(activity)
        val login = activity.parseIntent(intent)!!
        // The conditional login's id is in the zvp ui R; the profile's id is in the library R and
        // travels as the int argument doneDestination.
        assertEquals(de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_conditional_login, login.destination)
        assertEquals(R.id.eos_mob_customer__nav_fragment_profile, login.args!!.getInt("doneDestination"))
    }
}
