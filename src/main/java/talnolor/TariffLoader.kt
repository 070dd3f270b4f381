/*
 * An abstract loader whose update reads the tariff filter configuration from a raw JSON resource
 * on a background coroutine. It then publishes that configuration into the passed live data,
 * together with a default selection and a flag for available tariff info.
 */
package talnolor

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.tariff.TariffResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import java.io.IOException

public abstract class TariffLoader(val context: Context, val lifecycleOwner: LifecycleOwner) {
    abstract fun getTariff(): TariffResult?

    public open fun update(
        errorText: MutableObservableLiveData<String>,
        tariffList: MutableObservableLiveData<TariffResult?>,
        variantList: MutableObservableLiveData<List<TariffVariant>?>,
        isLoading: MutableObservableLiveData<Boolean>,
        filterInfo: MutableObservableLiveData<TariffFilterInfo>,
    ) {
        // This runs on the IO dispatcher inside the owner's lifecycle scope, so it is cancelled
        // when that lifecycle is destroyed, and results must be posted with postValue.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val filterConfig = try {
                val filterStream =
                    context.getResources().openRawResource(de.talnolor.android.R.raw.haf_tariff_filters)
                // Both a null stream and a null decoded value fall back to a default
                // TariffFilterConfig.
                filterStream?.use {
                    Json.decodeFromStream<TariffFilterConfig?>(it)
                } ?: TariffFilterConfig()
            } catch (e: Exception) {
                // Resource, read, API and argument errors are wrapped in TariffLoadException; any
                // thrown exception ends the coroutine before the posts below run.
                when (e) {
                    is Resources.NotFoundException,
                    is IOException,
                    is ApiException,
                    is IllegalArgumentException,
                        -> {
                        throw TariffLoadException("cannot load filter configuration", e)
                    }

                    else -> throw e
                }
            }

            // This is true only if the first message of the first group has text attributes and
            // some filter message list is non-empty.
            val hasTariffInfo =
                tariffList.value?.messages?.takeIf { it.isNotEmpty() }?.get(0)?.messages?.takeIf { it.isNotEmpty() }?.get(0)?.text?.attributes?.isNotEmpty() == true &&
                        filterConfig.messages.any { it.isNotEmpty() }

            isLoading.postValue(false)
            filterInfo.postValue(TariffFilterInfo(filterConfig, TariffFilterSelection(filterConfig), hasTariffInfo))
        }
    }
}
