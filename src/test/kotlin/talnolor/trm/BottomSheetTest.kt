/*
 * Robolectric tests that open BottomSheetLauncher's POI, loyalty, voucher and infotainment sheets
 * on a FragmentActivity and read the views inside the sheets' dialogs. Each sheet is found by its
 * fragment tag after the main looper has been idled. Content that arrives from the server is
 * polled with await until it is non-empty, and some checks also read the server's request log.
 * setUp opts TRM in before every test, and tearDown clears ArchTaskExecutor's delegate, which a
 * test may have changed through liveDataOnAnyThread.
 */
package talnolor.trm

import android.widget.Button
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.fragment.app.FragmentActivity
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment
import com.siemens.sdk.flow.utils.ui.BottomSheetLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import talnolor.trm.TrmServer.await

@RunWith(RobolectricTestRunner::class)
class BottomSheetTest {
    /**
     * Kept so that the server's request log can be checked after the user acts.
     */
    private val server = TrmServer.standIn
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Before
    fun setUp() {
        // Opt-in comes first, because PoiDetailsTest shows that without it no TRM request goes
        // out.
        TrmServer.optIn(true)
    }

    @After
    fun tearDown() = ArchTaskExecutor.getInstance().setDelegate(null)

    private fun sheet(tag: String): android.view.View {
        // Pending main-thread work runs first, so a sheet shown by a launcher call has been added
        // before it is looked up; the cast fails if no fragment has the tag.
        ShadowLooper.idleMainLooper()
        // The sheet's views live in its dialog's window, not in the activity's content view, so
        // they are searched from the dialog's decor view.
        return (activity.supportFragmentManager.findFragmentByTag(tag) as BottomSheetLauncher).requireDialog().window!!.decorView
    }

    /**
     * takeIf turns a missing view or an empty text into null, the value await is given while the
     * content has not arrived yet.
     */
    private fun text(tag: String, id: Int) = await { sheet(tag).findViewById<TextView>(id)?.text?.toString()?.takeIf { it.isNotEmpty() } }

    /** trm-2, trm-5: showPoi opens the POI's sheet, loaded from the POI service; the user marks it a favourite. */
    @Test
    fun poiSheet() {
        // 2 is the POI id, and the title checked below is the name the server holds for it.
        BottomSheetLauncher.showPoi(activity, 2)
        assertEquals("Fahrradabteil", text("poiFragment", R.id.trm_details_title_tv))
        val favorite = sheet("poiFragment").requireViewById<Button>(R.id.trm_details_action_btn)
        assertEquals("Add to favourites", favorite.text.toString())
        // The label is read again from the same button object after the click, so the check sees
        // the flipped favourite state.
        favorite.performClick()
        assertEquals("Remove from favourites", favorite.text.toString())
    }

    /** trm-2, trm-3: showLoyaltyInfo opens the campaign's sheet and the user takes part in it. */
    @Test
    fun loyaltySheet() {
        TrmServer.liveDataOnAnyThread()
        BottomSheetLauncher.showLoyaltyInfo(activity, LoyaltyCampaignInfo(70, 2, LoyaltyCampaign(7, "Vielfahrer-Herbst", 1)))
        assertEquals("Vielfahrer-Herbst", text("loyaltyFragment", R.id.trm_details_title_tv))
        // The campaign details are a child fragment of the sheet, and single() fails unless there
        // is exactly one of them.
        val details = (activity.supportFragmentManager.findFragmentByTag("loyaltyFragment") as BottomSheetLauncher).childFragmentManager
            .fragments.filterIsInstance<com.siemens.sdk.flow.loyalty.presentation.campaigns.details.LoyaltyCampaignDetailsFragment>().single()
        // For the same fragment, ViewModelProvider returns the model already stored for it, so the
        // test reads the subscribeResult that the details screen fills.
        val model = androidx.lifecycle.ViewModelProvider(details)[com.siemens.sdk.flow.loyalty.presentation.campaigns.details.LoyaltyCampaignDetailsViewModel::class.java]
        // Off a device Retrofit answers on its own thread, so the sheet's views are not read here: the campaign's model and the service are.
        model.subscribeResult.removeObservers(details.viewLifecycleOwner)
        sheet("loyaltyFragment").requireViewById<Button>(R.id.trm_details_action_btn).performClick()
        assertEquals(true, await { model.subscribeResult.value })
        // The subscription goes to campaign 7, the id inside the LoyaltyCampaign, not the info's
        // own 70.
        assertEquals(true, server.requests.any { it.startsWith("POST /loyalty/campaigns/7/subscribe") })
    }

    /** trm-2: showVouchers opens the vouchers graph, which lists the voucher types; an infotainment sheet opens its link. */
    @Test
    fun vouchersAndInfotainmentSheets() {
        BottomSheetLauncher.showVouchers(activity)
        // The voucher list loads asynchronously, so the text is polled until a voucher type's text
        // is shown.
        assertEquals("Kaffee an Bord", text("voucherFragment", R.id.trm_details_text_tv))

        BottomSheetLauncher.showInfotainment(activity, Infotainment(5, "Bordkino", "Filme im WLAN", "https://example.org/kino"))
        assertEquals("Filme im WLAN", text("infotainmentFragment", R.id.trm_details_text_tv))
        sheet("infotainmentFragment").requireViewById<Button>(R.id.trm_details_action_btn).performClick()
        // The action button starts an intent whose data is the infotainment's link.
        assertEquals("https://example.org/kino", shadowOf(activity).nextStartedActivity.dataString)
    }
}
