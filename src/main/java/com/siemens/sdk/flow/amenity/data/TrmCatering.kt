package com.siemens.sdk.flow.amenity.data

import java.util.Date

// An item of the on-board catering: price and tax in the currency's minor unit (cents)
data class TrmCateringItem(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val price: Int = 0,
    val tax: Int = 0,
    val currencyCode: String? = null,
    val imageRef: String? = null,
    val itemCategory: String = "",
)

// A category that the menu can be filtered by; status 0 or 1 is shown
data class TrmCateringCategory(val id: Int = 0, val name: String = "", val imageRef: String? = null, val status: Int? = null)

// A menu of the train and its items; status 0 or 1 is on offer
data class TrmCateringMenu(val id: Int = 0, val name: String = "", val status: Int? = null, val cateringItems: List<TrmCateringMenuItem> = listOf())

data class TrmCateringMenuItem(val cateringItem: TrmCateringItem)

// An item of an order (or the cart) and how many of it
class TrmCateringOrderAssignment {
    lateinit var cateringItem: TrmCateringItem
    var itemQuota: Int = 0
}

// An order (or the cart before it is sent): its items, the trip it is served on, and the sums
// that calculateOrder keeps; status 0 or 1 is open, 2 cancelled
class TrmCateringOrder {
    var id: Int? = null
    var status: Int? = null
    var ordererTripRef: String? = null
    var ordererTripLabel: String? = null
    var cateringTime: Date? = null
    var cateringItems: MutableList<TrmCateringOrderAssignment> = mutableListOf()
    var itemsTotal: Int = 0
    var totalPrice: Int = 0
    var totalTax: Int = 0
    var currencyCode: String? = null
}
