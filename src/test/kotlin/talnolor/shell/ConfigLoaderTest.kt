package talnolor.shell

import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.hci.HciStandIn
import talnolor.ConfigStore
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

/** shell-4: at app start ConfigLoader gets the server info from the HCI server (the stand-in). */
@RunWith(RobolectricTestRunner::class)
class ConfigLoaderTest {

    @Test
    fun appStartLoadsServerInfo() {
        val server = HciStandIn().start()
        // The HCI base URL comes from the stored override (ForcedBaseUrlLoader); hci.url is ignored then.
        System.setProperty("hci.url", "http://127.0.0.1:1/none")
        RuntimeEnvironment.getApplication().getSharedPreferences("runtime_overrides", 0).edit()
            .putString("de.talnolor.HCI_VARIANT", "stand-in|" + server.url).commit()
        try {
            ConfigStore.serverInfo = null
            ConfigStore.productFilters = null
            RuntimeEnvironment.getApplication().openFileOutput("product_filter_config.json", 0)
                .use { it.write("[{\"id\":\"PROD\",\"options\":[{\"value\":\"1\",\"name\":\"Bus\"}]}]".toByteArray()) }
            Robolectric.buildActivity(TalnolorApp::class.java).setup()
            idleUntil { ConfigStore.serverInfo != null }

            val info = ConfigStore.serverInfo!!
            val products = info.products.single()
            assertEquals("PROD", products.id)
            assertEquals(listOf("Long-distance train", "Regional train", "Bus"), products.options.map { it.name })
            assertEquals(listOf("haf_prod_train", "haf_prod_train", "haf_prod_bus"), products.options.map { it.image })
            assertEquals(talnolor.HciMethod.entries.map { it.name }.toSet(), info.availableHciServices.keys)
            assertEquals(listOf("Bus"), ConfigStore.productFilters!!.single().options.map { it.name })
            assertEquals(listOf("/rss/news.xml", "/rss/disruptions.xml").map { server.url.removeSuffix("/hci") + it }, info.rssFeeds.map { it.url })
        } finally {
            // the stored variant would send later tests' requests to this stopped server
            RuntimeEnvironment.getApplication().getSharedPreferences("runtime_overrides", 0).edit().clear().commit()
            System.clearProperty("hci.url")
            server.stop()
        }
    }

    /** shell-4, shell-8: with the HCI server unreachable (closed port) the start tells the user that no server info came (ErrorMessageFormatter's text in a toast). */
    @Test
    fun unreachableServerIsToldAtStart() {
        System.setProperty("hci.url", "http://127.0.0.1:1/none")
        try {
            ConfigStore.serverInfo = null
            Robolectric.buildActivity(TalnolorApp::class.java).setup()
            idleUntil { ShadowToast.getLatestToast() != null }

            assertEquals("An error has occurred: The server information could not be loaded.", ShadowToast.getTextOfLatestToast())
        } finally {
            System.clearProperty("hci.url")
        }
    }
}
