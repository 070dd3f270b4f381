/*
 * A Robolectric test that calls isPurchaseableProductAsync in TalnolorApp, after
 * MobilityHostTest.libraryComponent has set up the library component, and checks which activity is
 * started for result. A product string whose externalProduct is blank must start nothing. A
 * sellable product must start the cart action with request code 8425.
 */
package talnolor.trm

import com.siemens.sdk.flow.utils.isPurchaseableProductAsync
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import talnolor.ticketing.MobilityHostTest
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TrmProductTest {

    /** trm-7: a product the app's ticketing sells opens its cart; one it cannot sell (no product id) opens nothing. */
    @Test
    fun purchasableProductOpensCart() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        MobilityHostTest.libraryComponent(activity.application)
        // The helper walks the started-for-result intents in order, skips permission requests, and
        // returns the first other intent, or null when none is left. Each call consumes what it
        // reads.
        fun opened() = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .firstOrNull { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

        // An externalProduct made only of spaces counts as having no product id.
        isPurchaseableProductAsync(activity, """{"externalProduct":"  "}""")
        // Runs the main-thread work of the async check before looking at what was started.
        ShadowLooper.idleMainLooper()
        assertNull(opened())

        isPurchaseableProductAsync(activity, """{"externalProduct":"single-ab"}""")
        ShadowLooper.idleMainLooper()
        val cart = opened()!!
        assertEquals("de.rendavia.mobility.CART", cart.intent.action)
        assertEquals(8425, cart.requestCode)
    }
}
