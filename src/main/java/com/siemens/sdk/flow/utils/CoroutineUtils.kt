/*
 * Launches a coroutine in the activity's lifecycle scope that asks the ticketing component whether
 * a product can be bought and, if it can, shows that product on the main thread.
 */
package com.siemens.sdk.flow.utils

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns null and does nothing when the activity is not a LifecycleOwner; otherwise the job is
 * cancelled with that lifecycle.
 */
fun isPurchaseableProductAsync(
    activity: Activity,
    product: String
): Job? =
    (activity as? LifecycleOwner)?.lifecycleScope?.launch {
        if (
            Utils.getInstance()
                .init(activity)
                .ticketing
                .isPurchaseableProduct(product)
        ) {
            withContext(Dispatchers.Main) {
                TrmTicketing.showProduct(activity, product)
            }
        }
        // unknown products are ignored
    }
