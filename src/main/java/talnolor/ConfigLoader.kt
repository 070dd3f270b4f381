/*
 * Loads the network maps and product filters from JSON files in the app's private storage and
 * publishes them into ConfigStore. It also fetches server info when the configuration needs it. A
 * file that is missing or malformed counts as an empty list. Each file load is serialized on a
 * lock named after its file, and fetchServerInfo turns failed or empty results into localized
 * errors.
 */
package talnolor

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LiveData
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.ProductFilter
import de.talnolor.maps.NetworkMapWorker
import de.talnolor.model.NetworkMap
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import java.io.IOException

/**
 * Each file name is also the monitor for the synchronized block that reads that file.
 */
private const val NETWORK_MAP_CONFIG = "networkmap_config.json"
private const val PRODUCT_FILTER_CONFIG = "product_filter_config.json"

@Suppress("MemberVisibilityCanBePrivate")
@OptIn(ExperimentalSerializationApi::class)
object ConfigLoader {

    val store = ConfigStore

    /**
     * Returns success with Unit, without a request, when the design is UNGROUPED or server info is
     * already cached.
     */
    suspend fun ensureServerInfo(context: Context): Result<Any?> {
        if (MainConfig.instance.systemRequestDesign() != MainConfig.SystemRequestDesign.UNGROUPED) {
            if (ConfigStore.serverInfo == null) {
                return fetchServerInfo(context)
            }
        }
        return Result.success(Unit)
    }

    fun loadNetworkMap(context: Context, reload: Boolean = false): LiveData<List<NetworkMap>> {
        if (ConfigStore.networkMap.value == null || reload) {
            synchronized(NETWORK_MAP_CONFIG) {
                val decoded = try {
                    // A missing file raises an IOException and malformed JSON raises an
                    // IllegalArgumentException, so both become an empty list; any other exception
                    // propagates.
                    context.openFileInput(NETWORK_MAP_CONFIG).use { Json.decodeFromStream<List<NetworkMap>?>(it) }
                } catch (e: Exception) {
                    when (e) {
                        is IOException, is IllegalArgumentException -> {
                            null
                        }

                        else -> throw e
                    }
                }
                // postValue delivers on the main thread later, so the returned LiveData may still
                // show the old value right after this call.
                ConfigStore.networkMap.postValue(decoded ?: emptyList())
            }
        }
        return ConfigStore.networkMap
    }

    /** Downloads the network plans again (NetworkMapWorker), unless a download runs. */
    fun obtainUpdate(context: Context) = NetworkMapWorker.enqueue(context)

    fun loadProductFilters(
        context: ContextWrapper,
        reload: Boolean,
    ) {
        if (ConfigStore.productFilters == null || reload) {
            synchronized(PRODUCT_FILTER_CONFIG) {
                val decoded = try {
                    context.openFileInput(PRODUCT_FILTER_CONFIG).use { Json.decodeFromStream<List<ProductFilter>?>(it) }
                } catch (e: Exception) {
                    when (e) {
                        is IOException, is IllegalArgumentException -> {
                            null
                        }

                        else -> throw e
                    }
                }

                val products = decoded ?: emptyList()

                ConfigStore.productFilterStore.update(products)

                // Once this is non-null, later calls without reload skip reading the file.
                ConfigStore.productFilters = products
            }
        }
    }

    suspend fun fetchServerInfo(context: Context): Result<Any?> {
        val config = ServerInfoRequestConfig(forceUpdate = true)
        val result = ServerInfoRequester.requestServerInfo(context, config)
        // Success is passed on only if the request succeeded and left ConfigStore.serverInfo
        // non-null.
        return if (result.isFailure) {
            Result.failure(Exception(context.getString(R.string.haf_error_serverinfo_unavailable)))
        } else if (ConfigStore.serverInfo == null) {
            Result.failure(Exception(context.getString(R.string.haf_error_serverinfo_empty)))
        } else {
            result
        }
    }
}
