package talnolor

import android.content.Intent
import android.os.Parcelable

/** Reads the products that the app puts into a CART intent (typed getter of API 33 and above). */
object CartProductsReader {
    fun readCartProducts(intent: Intent): ArrayList<Parcelable>? =
        intent.getParcelableArrayListExtra("de.rendavia.mobility.CART_PRODUCTS", Parcelable::class.java)
}
