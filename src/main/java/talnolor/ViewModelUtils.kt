/*
 * Extension helpers that get a CacheHolder view model and return its cache, either scoped to the
 * activity or built from a location-specific factory.
 */
package talnolor

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

fun Fragment.activityViewModel() = activityViewModels<CacheHolder>(
    factoryProducer = ActivityFactoryProvider(this)
).value.cache

fun LocationRequest.viewModelFor() = viewModels<CacheHolder>(
    factoryProducer = LocationViewModelFactory(
        request = this,
    )
).value.cache

val scope = CoroutineScope(context = Dispatchers.Main)
