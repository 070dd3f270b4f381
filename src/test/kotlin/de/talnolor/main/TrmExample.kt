package de.talnolor.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.amenity.presentation.CateringFragment
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.utils.isPurchaseableProductAsync
import com.siemens.sdk.flow.utils.ui.BottomSheetLauncher
import de.talnolor.main.StartApp.Companion.texts
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.trm.TrmServer
import talnolor.trm.TrmServer.await
import java.io.File

/**
 * The README's TRM example: the host's part of the on-board services SDK, against the stand-in
 * stubs/trm-server. Opens the catering screen for a trip (-Dtrm.trip, default the first menu's of
 * data/catering.json) in a plain host activity, then over the app the POI sheet (-Dtrm.poi, default
 * the first of data/pois.json), the loyalty sheet of data/loyalty.json's first campaign, the voucher
 * sheet and the product check of the mobility stand-in's first product; prints what each shows.
 */
@RunWith(RobolectricTestRunner::class)
class TrmExample {
    private fun data(file: String) = Json.parseToJsonElement(File("stubs/trm-server/data", file).readText())

    @Test
    fun run() {
        println("TRM stand-in at ${TrmServer.standIn.url}")
        val trip = System.getProperty("trm.trip") ?: data("catering.json").jsonObject["menus"]!!.jsonArray[0].jsonObject["tripRef"]!!.jsonPrimitive.content
        val extras = Intent().putExtra("trip_ref", trip).putExtra("trip_label", trip)
        // The window is not shown, so that no item image starts loading: the screen is laid out here.
        val host = Robolectric.buildActivity(FragmentActivity::class.java, extras).create().start().resume().get()
        val catering = CateringFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, catering).commitNow()
        val view = catering.requireView()
        await {
            view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1000, 4000)
            view.requireViewById<RecyclerView>(R.id.trm_amy_catering_list_rv).childCount.takeIf { it > 0 }
        }
        println("Catering screen for trip $trip:")
        texts(view).forEach { println("  $it") }

        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        fun sheet(tag: String, shown: Int) {
            val root = await {
                (app.supportFragmentManager.findFragmentByTag(tag) as? BottomSheetLauncher)?.dialog?.window?.decorView
                    ?.takeIf { it.findViewById<TextView>(shown)?.text?.isNotEmpty() == true }
            }
            println("Sheet $tag:")
            texts(root!!).forEach { println("  $it") }
        }
        BottomSheetLauncher.showPoi(app, System.getProperty("trm.poi")?.toInt() ?: data("pois.json").jsonArray[0].jsonObject["id"]!!.jsonPrimitive.int)
        sheet("poiFragment", R.id.trm_details_title_tv)
        val campaign = data("loyalty.json").jsonObject["campaigns"]!!.jsonArray[0].jsonObject.mapValues { it.value.jsonPrimitive }
        // Status 2: the user has not subscribed yet.
        BottomSheetLauncher.showLoyaltyInfo(app, LoyaltyCampaignInfo(campaign["id"]!!.int, 2, LoyaltyCampaign(campaign["id"]!!.int, campaign["name"]!!.content, campaign["subscriptionType"]!!.int)))
        sheet("loyaltyFragment", R.id.trm_details_title_tv)
        BottomSheetLauncher.showVouchers(app)
        sheet("voucherFragment", R.id.trm_details_text_tv)

        val product = """{"externalProduct":"${Json.parseToJsonElement(File("stubs/mobility-server/data/products.json").readText()).jsonObject.keys.first()}"}"""
        val check = isPurchaseableProductAsync(app, product)!!
        await { check.isCompleted.takeIf { it } }
        val opened = generateSequence { shadowOf(app).nextStartedActivityForResult }.firstOrNull { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        println("Product check of $product: " + (opened?.let { "purchasable, opens ${it.intent.action}" } ?: "not purchasable, nothing opened"))
    }
}
