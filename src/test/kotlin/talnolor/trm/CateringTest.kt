/*
 * Robolectric tests that drive CateringFragment for trip ICE-578 through browsing the menu,
 * filling the cart, sending an order and then cancelling or changing it, and also through a send
 * that fails. openCatering opts TRM in and hosts the fragment in an activity whose intent carries
 * the trip extras. Because no window is shown, rows lays out the RecyclerViews by hand before
 * reading their children. The main button steps from the cart to the send step. Each outcome is
 * checked on screen and in the orders the server files under the user id from the MyFlowPrefs
 * preferences.
 */
package talnolor.trm

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.amenity.presentation.CateringFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import talnolor.trm.TrmServer.await

@RunWith(RobolectricTestRunner::class)
class CateringTest {
    private val server = TrmServer.standIn

    /**
     * Without a window the list is never laid out on its own, so it is measured exactly at 1000 by
     * 4000 pixels and laid out by hand. Only rows that fit that height are bound, and they are
     * returned in on-screen order.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** The catering of trip ICE-578, TRM opted in, in a host activity. */
    private fun openCatering(): CateringFragment {
        // TRM is opted in before the fragment is added, so its first requests are not blocked.
        TrmServer.optIn(true)
        val intent = Intent().putExtra("trip_ref", "ICE-578").putExtra("trip_label", "ICE 578 Berlin")
        // Stopping at resume, without visible(), leaves the activity without a shown window.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).create().start().resume().get()
        // commitNow attaches the fragment at once, so callers can use requireView right away.
        return CateringFragment().also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    }

    /**
     * trm-1: on the trip of the host's extras the user browses the menu, puts two coffees and a
     * pretzel in the cart, sends the order, finds it under the orders and cancels it. (The window is
     * not shown, so that no item image starts loading.)
     */
    @Test
    fun orderFromTheMenuAndCancelIt() {
        val fragment = openCatering()
        val view = fragment.requireView()
        val list = view.requireViewById<RecyclerView>(R.id.trm_amy_catering_list_rv)
        val names = { rows: List<View> -> rows.map { it.requireViewById<TextView>(R.id.amenity_name_tv).text.toString() } }
        // rows lays the list out again on each try, so the poll sees rows bound after the menu
        // data arrives; it waits until exactly three menu rows are there.
        assertEquals(listOf("Kaffee", "Wasser", "Brezel"), await { names(list.rows()).takeIf { it.size == 3 } })
        val categories = view.requireViewById<RecyclerView>(R.id.trm_amy_catering_categories_rv)
        assertEquals(listOf("Drinks", "Snacks"), await {
            categories.rows().map { it.requireViewById<TextView>(R.id.amy_catering_category_name_tv).text.toString() }.takeIf { it.isNotEmpty() }
        })

        // The rows are fetched afresh for each click, so the click hits the row that is bound at
        // that position at that moment.
        val cart = { row: Int -> list.rows()[row].requireViewById<View>(R.id.amenity_cart_btn).performClick() }
        // Going by the names asserted above, row 0 is Kaffee and row 2 is Brezel: two Kaffee and
        // one Brezel make three items.
        cart(0); cart(0); cart(2)
        val main = view.requireViewById<Button>(R.id.trm_amy_catering_main_button)
        // The 3 counts items, not distinct products.
        assertEquals("Shopping cart (3)", main.text.toString())
        // The first click moves the button to the send step, and the second click sends the order.
        main.performClick()
        assertEquals("Send order", main.text.toString())
        main.performClick()

        // The server files orders under the SDK's user id, which is stored in MyFlowPrefs as
        // trm_user_id; !! fails the test if none was stored.
        val user = fragment.requireActivity().getSharedPreferences("MyFlowPrefs", 0).getString("trm_user_id", null)!!
        val sent = await { server.catering.orders[user]?.singleOrNull() }!!
        // The JSON values are read with toString, so the quotes around string values are trimmed
        // before comparing; itemsTotal 3 matches the three items put in the cart.
        assertEquals(listOf("3", "900", "ICE-578"), listOf("itemsTotal", "totalPrice", "ordererTripRef").map { sent[it].toString().trim('"') })
        // After sending, the list shows orders instead of the menu; it is polled until its single
        // row has a cancel view.
        val orderRow = await { list.rows().singleOrNull()?.takeIf { it.findViewById<View>(R.id.amy_catering_order_cancel) != null } }!!
        assertEquals("2x Kaffee\n1x Brezel", orderRow.requireViewById<TextView>(R.id.amy_catering_order_items).text.toString())

        orderRow.requireViewById<View>(R.id.amy_catering_order_cancel).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("You have no orders on this trip.", await {
            // The main looper is idled inside the poll, so the main-thread update of the empty
            // text runs between tries.
            ShadowLooper.idleMainLooper()
            view.requireViewById<TextView>(R.id.trm_amy_catering_empty_tv).text.toString().takeIf { it.startsWith("You have") }
        })
        // The cancelled order stays on the server, and the poll waits until its status is 2.
        assertEquals("2", await { server.catering.orders[user]!!.single()["status"].toString().takeIf { it == "2" } })
    }

    /** trm-1: an order that can't be sent (TRM switched off meanwhile) is told in a toast, not shown as sent. */
    @Test
    fun unsentOrderIsTold() {
        val fragment = openCatering()
        val list = fragment.requireView().requireViewById<RecyclerView>(R.id.trm_amy_catering_list_rv)
        // Waits for the three menu rows before clicking one.
        await { list.rows().takeIf { it.size == 3 } }
        list.rows()[1].requireViewById<View>(R.id.amenity_cart_btn).performClick()
        val main = fragment.requireView().requireViewById<Button>(R.id.trm_amy_catering_main_button)
        main.performClick()
        // Opting out between the two clicks makes the send fail even though the cart is filled.
        TrmServer.optIn(false)
        main.performClick()
        assertEquals("Could not send your order. Please try again.", await { ShadowToast.getTextOfLatestToast() })
    }

    /** trm-1: the user changes a sent order: its items come back into the cart, one more is added, and the order is updated, not sent anew. */
    @Test
    fun changeAnOrder() {
        val fragment = openCatering()
        val view = fragment.requireView()
        val list = view.requireViewById<RecyclerView>(R.id.trm_amy_catering_list_rv)
        await { list.rows().takeIf { it.size == 3 } }
        // Row 1 is Wasser, so the order holds one item.
        list.rows()[1].requireViewById<View>(R.id.amenity_cart_btn).performClick()
        val main = view.requireViewById<Button>(R.id.trm_amy_catering_main_button)
        // Two clicks: the first goes to the send step, the second sends.
        main.performClick()
        main.performClick()
        val user = fragment.requireActivity().getSharedPreferences("MyFlowPrefs", 0).getString("trm_user_id", null)!!
        // Polls for the order row, which is recognised by its edit view.
        val orderRow = await { list.rows().singleOrNull()?.takeIf { it.findViewById<View>(R.id.amy_catering_order_edit) != null } }!!

        orderRow.requireViewById<View>(R.id.amy_catering_order_edit).performClick()
        ShadowLooper.idleMainLooper()
        // The label names the order being changed by its id, 1, the same id the PUT below goes to.
        assertEquals("Changing order 1", view.requireViewById<TextView>(R.id.trm_amy_catering_cart_edit_tv).text.toString())
        // The list switches back to the menu, so it is polled until row 0 is a menu row with a
        // cart button again.
        await { list.rows().takeIf { it.size == 3 && it[0].findViewById<View>(R.id.amenity_cart_btn) != null } }
        list.rows()[0].requireViewById<View>(R.id.amenity_cart_btn).performClick()
        // The cart holds the order's Wasser plus the Kaffee just added, so it shows 2.
        assertEquals("Shopping cart (2)", main.text.toString())
        main.performClick()
        // The send step is labelled as a change because the cart came from an existing order.
        assertEquals("Change order", main.text.toString())
        main.performClick()

        // The poll waits until the stored order has 2 items, and single() shows that no second
        // order was created.
        val changed = await { server.catering.orders[user]?.single()?.takeIf { it["itemsTotal"].toString() == "2" } }!!
        // The id stays 1 and the total becomes 540 for one Wasser and one Kaffee.
        assertEquals(listOf("1", "540"), listOf("id", "totalPrice").map { changed[it].toString() })
        assertEquals(true, server.requests.any { it.startsWith("PUT /loyalty/amenity/catering/orders/1") })
    }
}
