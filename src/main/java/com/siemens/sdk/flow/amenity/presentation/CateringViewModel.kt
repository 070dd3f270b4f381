package com.siemens.sdk.flow.amenity.presentation

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.amenity.data.TrmCateringCategory
import com.siemens.sdk.flow.amenity.data.TrmCateringItem
import com.siemens.sdk.flow.amenity.data.TrmCateringMenu
import com.siemens.sdk.flow.amenity.data.TrmCateringOrder
import com.siemens.sdk.flow.amenity.data.TrmCateringOrderAssignment
import com.siemens.sdk.flow.repository.AmenityApi
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The catering of the trip (host activity extra trip_ref): its menus and categories, the user's
 * orders on it, and the sums of the cart. A failed or blocked request gives an empty list.
 */
class CateringViewModel : ViewModel() {
    private lateinit var api: AmenityApi
    private var tripRef: String? = null

    private val menus = MutableLiveData<List<TrmCateringMenu>>()
    private val categories = MutableLiveData<List<TrmCateringCategory>>()
    private val orders = MutableLiveData<List<TrmCateringOrder>>()

    fun init(context: Context, activity: Activity) {
        Utils.getInstance().init(activity)
        api = RetrofitClient.getInstance(context).amenityApi
        tripRef = activity.intent?.getStringExtra("trip_ref")
    }

    fun getCateringMenuResult(): LiveData<List<TrmCateringMenu>> = menus

    fun getCateringCategoriesResult(): LiveData<List<TrmCateringCategory>> = categories

    fun getCateringOrderResult(): LiveData<List<TrmCateringOrder>> = orders

    /** The load of what the main list shows; one asked for later drops it, so a late answer can't switch the list back. */
    private var listLoad: Job? = null

    /** The order being sent: the orders are loaded once it is in. */
    private var sending: Job? = null

    /** Loads the menus and their categories. */
    fun getCateringMenus() = loadList {
        launch { menus.value = load { api.getCateringMenus(tripRef) } }
        categories.value = load { api.getCateringCategories() }
    }

    fun requestCateringMenus() = loadList { menus.value = load { api.getCateringMenus(tripRef) } }

    fun requestCateringOrders() = loadList {
        sending?.join()
        orders.value = load { api.getCateringOrders(tripRef) }
    }

    private fun loadList(block: suspend CoroutineScope.() -> Unit) {
        listLoad?.cancel()
        listLoad = viewModelScope.launch(block = block)
    }

    /** Sends the cart as a new order, or as the changed order it was taken from; the orders tab that opens then loads the orders. A failure is told in a toast. */
    fun sendCateringOrder(order: TrmCateringOrder, context: Context) {
        sending = viewModelScope.launch {
            runCatching { order.id?.let { api.updateCateringOrder(it, order) } ?: api.sendCateringOrder(order) }
                .onFailure {
                    Log.e(TAG, "sending the order failed", it)
                    Toast.makeText(context, R.string.trm_amy_catering_send_order_failed, Toast.LENGTH_LONG).show()
                }
        }
    }

    fun cancelOrder(order: TrmCateringOrder, context: Context) {
        val id = order.id ?: return
        viewModelScope.launch {
            runCatching { api.cancelCateringOrder(id) }.onFailure { Log.e(TAG, "cancelling order $id failed", it) }
            requestCateringOrders()
        }
    }

    fun isCartWithItems(order: TrmCateringOrder): Boolean = order.cateringItems.any { it.itemQuota > 0 }

    fun getAssignmentByItem(item: TrmCateringItem, order: TrmCateringOrder): TrmCateringOrderAssignment? =
        order.cateringItems.firstOrNull { it.cateringItem.id == item.id }

    /** Sets the order's item count, price and tax from its items. */
    fun calculateOrder(order: TrmCateringOrder): TrmCateringOrder = order.apply {
        itemsTotal = cateringItems.sumOf { it.itemQuota }
        totalPrice = cateringItems.sumOf { it.itemQuota * it.cateringItem.price }
        totalTax = cateringItems.sumOf { it.itemQuota * it.cateringItem.tax }
        currencyCode = cateringItems.firstOrNull()?.cateringItem?.currencyCode ?: currencyCode
    }

    fun getFormattedTotalPrice(order: TrmCateringOrder): String = Utils.formatCurrency(order.totalPrice, order.currencyCode)

    fun getFormattedTax(order: TrmCateringOrder): String = Utils.formatCurrency(order.totalTax, order.currencyCode)

    /** The list [request] gives, empty where it failed; a load dropped for a newer one sets nothing. */
    private suspend fun <T> load(request: suspend () -> List<T>): List<T> =
        runCatching { request() }.onFailure { if (it is kotlinx.coroutines.CancellationException) throw it else Log.e(TAG, "catering request failed", it) }.getOrDefault(emptyList())

    private companion object {
        const val TAG = "CateringViewModel"
    }
}
