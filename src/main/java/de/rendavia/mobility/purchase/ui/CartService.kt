package de.rendavia.mobility.purchase.ui

import kotlinx.coroutines.flow.MutableStateFlow

/** A product in the cart, as the CART intent hands it over. */
typealias CartProduct = talnolor.MobilityProduct

/** The cart's content: the products still to buy. */
class CartService {
    val products = MutableStateFlow<List<CartProduct>>(emptyList())

    fun setProducts(cartProducts: List<CartProduct>) {
        products.value = cartProducts
    }

    fun remove(product: CartProduct) {
        products.value = products.value - product
    }
}
