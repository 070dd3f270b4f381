package com.siemens.sdk.flow.utils

import android.app.Activity

/** The host app's ticketing as the SDK reaches it; the host hands it in as Utils.ticketing. */
interface TrmTicketing {
    /** Whether the host's ticketing sells [product]. */
    suspend fun isPurchaseableProduct(product: String): Boolean

    /** Opens [product] in the host's ticketing. */
    fun showProduct(activity: Activity, product: String)

    companion object {
        fun showProduct(activity: Activity, product: String) = Utils.getInstance().ticketing.showProduct(activity, product)
    }
}
