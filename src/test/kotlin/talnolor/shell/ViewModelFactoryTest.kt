/*
 * Builds the library component, signs a user in, then starts the library's MobilityActivity and
 * navigates its NavHostFragment to the personal data destination. If the library's graph lacks
 * that id, a FragmentNavigator destination for PersonalDataFragment is added first so navigate can
 * resolve it. The test waits until the loaded last name appears in its EditText, then checks the
 * birth year. It signs out in finally so later tests start signed out.
 */
package talnolor.shell

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import de.rendavia.mobility.library.MobilityActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.PersonalDataFragment
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class ViewModelFactoryTest {

    /** shell-14: the personal data screen gets its view model through ViewModelFactory from the library component, and shows the signed-in user's data. */
    @Test
    fun personalDataScreenResolvesItsViewModelThroughTheFactory() {
        val app = RuntimeEnvironment.getApplication()
        val component = MobilityHostTest.libraryComponent(app)
        MobilityHostTest.signIn(component, "ben@example.org", "Winter-2025", "C-1002")
        try {
            // An explicit intent starts the library activity directly under Robolectric.
            val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // The host fragment is found by the library's own id, not an app id.
            val host = activity.supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment
            val id = de.talnolor.android.R.id.eos_mob_customer__nav_fragment_personal_data
            val nav = host.navController
            // The destination is added only when absent, so one the graph already defines is not
            // replaced.
            if (nav.graph.findNode(id) == null) {
                nav.graph.addDestination(FragmentNavigator.Destination(nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)).setClassName(PersonalDataFragment::class.java.name).also { it.id = id })
            }
            nav.navigate(id, Bundle())
            shadowOf(Looper.getMainLooper()).idle()
            val lastName = activity.requireViewById<EditText>(de.rendavia.mobility.customer.ui.R.id.lastName)
            // The user data is filled in asynchronously, so this polls until the field shows it
            // before asserting.
            idleUntil { lastName.text.toString() == "Kurz" }
            assertEquals("1985", activity.requireViewById<EditText>(de.rendavia.mobility.customer.ui.R.id.dateOfBirthYear).text.toString())
        } finally {
            MobilityHostTest.signOut(component)
        }
    }
}
