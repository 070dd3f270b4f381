package talnolor.trm

import androidx.fragment.app.FragmentActivity
import com.siemens.sdk.flow.poi.PoiManager
import com.siemens.sdk.flow.poi.presentation.details.PoiDetailsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import talnolor.trm.TrmServer.await
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoiDetailsTest {
    private val server = TrmServer.standIn
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun viewModel() = PoiDetailsViewModel().apply { init(activity, activity) }

    /** trm-8, trm-5: with opt-in the POI is fetched with the user and the API key; favourites toggle. */
    @Test
    fun poiDetailsAndFavourite() {
        TrmServer.optIn(true)
        val model = viewModel()
        model.requestPoiById(2)
        val poi = await { model.poiResult.value }!!
        assertEquals("Fahrradabteil", poi.name)
        assertTrue(server.requests.any { it.startsWith("GET /poi/pois?id=2&user=") && it.endsWith("&apiKey=talnolor-trm") })
        model.favoriteToggle(poi)
        assertEquals(arrayListOf("2"), model.getFavorites())
        model.favoriteToggle(poi)
        assertEquals(arrayListOf<String>(), model.getFavorites())
    }

    /** trm-8: without opt-in no TRM request goes out. */
    @Test
    fun blockedWithoutOptIn() {
        TrmServer.optIn(false)
        val before = server.requests.size
        viewModel().requestPoiById(1)
        Thread.sleep(300)
        assertEquals(before, server.requests.size)
    }

    /** trm-8: with no stored choice the app's default (setting_trm_enabled) lets TRM requests out. */
    @Test
    fun onByTheAppsDefault() {
        TrmServer.optIn(null)
        val model = viewModel()
        model.requestPoiById(3)
        assertEquals("Ruhebereich", await { model.poiResult.value }!!.name)
    }

    /** trm-5: the POI cache keeps the POIs with a category from the CDN; lookups by id read it. */
    @Test
    fun poiCacheFromContent() {
        TrmServer.optIn(true)
        val manager = PoiManager.getInstance(activity)
        manager.cachedPois = listOf()
        manager.getAndSavePoisFromS3()
        assertEquals(listOf(1, 2, 3), await { manager.cachedPois.takeIf { it.isNotEmpty() } }!!.map { it.id })
        assertEquals("Ruhebereich", manager.getPoiById(3).name)
        assertNull(manager.getSavedPois().firstOrNull { it.id == 4 })
    }
}
