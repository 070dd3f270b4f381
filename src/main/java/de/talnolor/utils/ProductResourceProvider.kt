package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import talnolor.StationProduct

/** The icon of a journey's product: a bus or a train. */
class ProductResourceProvider(private val context: Context, private val product: StationProduct) {
    fun getDrawableResourceId(): Int =
        if (product.line.name.startsWith("Bus")) R.drawable.haf_prod_bus else R.drawable.haf_prod_train
}
