/*
 * Keeps the list of points of interest in an in-memory cache backed by a JSON string in shared
 * preferences. Two fetch methods load the list asynchronously from the content API or the POI
 * service. Each drops entries without a category and passes the rest to saveAllPois, which writes
 * the JSON and replaces the cache on an IO coroutine. getSavedPois loads the cache from
 * preferences while it is empty, and getPoiById looks entries up by id. Both fetches do nothing
 * when the POI resource switch is off.
 */
package com.siemens.sdk.flow.poi

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.poi.data.TrmPoi
import com.siemens.sdk.flow.repository.ContentApi
import com.siemens.sdk.flow.repository.PoiApi
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.SingletonHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date
import java.util.NoSuchElementException

class PoiManager private constructor(val context: Context) {
    private var api: PoiApi = RetrofitClient.getInstance(context).poiApi
    private var cdn: ContentApi = RetrofitClient.getInstance(context).contentApi
    private var prefs: SharedPreferences = context.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE)
    /**
     * Read once when the instance is constructed, so it gates every later fetch of this instance.
     */
    private val isPoiEnabled: Boolean = context.resources.getBoolean(R.bool.setting_trm_poi_switch)
    /**
     * An empty list stands for "not loaded", so getSavedPois rereads preferences each time while
     * it stays empty.
     */
    var cachedPois: List<TrmPoi> = listOf()
    private val TAG = "PoiManager"

    // Runs the given block only when POI support is switched on in the resources
    private fun execute(block: () -> Unit) {
        if (isPoiEnabled) {
            block.invoke()
        }
    }

    fun getAndSavePoisFromS3() = execute {
        cdn.trmPois.enqueue(object : Callback<List<TrmPoi>> {
            override fun onResponse(call: Call<List<TrmPoi>>, response: Response<List<TrmPoi>>) {
                // If the body is empty or no entry has a category, saveAllPois gets an empty list
                // and ignores it, so stored data is kept; failures in onFailure also leave it
                // untouched.
                if (null != response.body())
                    saveAllPois(response.body()?.filter { poi -> poi.poiCategory != null })
            }
            override fun onFailure(call: Call<List<TrmPoi>>, t: Throwable) {
            }
        })
    }

    fun getAndSavePoisFromService() = execute {
        api.trmPois.enqueue(object : Callback<List<TrmPoi>> {
            override fun onResponse(call: Call<List<TrmPoi>>, response: Response<List<TrmPoi>>) {
                if (null != response.body())
                    saveAllPois(response.body()?.filter { poi -> poi.poiCategory != null })
            }
            override fun onFailure(call: Call<List<TrmPoi>>, t: Throwable) {
            }
        })
    }

    fun getPoiById(poiId: Int): TrmPoi {
        val pois = getSavedPois()
        // The fetch started here is asynchronous, so the exception is thrown before any data
        // arrives and callers must retry later; with POI disabled no fetch happens at all.
        if (pois.isEmpty()) {
            getAndSavePoisFromS3()
            throw NoSuchElementException("getSavedPois: No POI with $poiId was found.")
        }
        // first also throws NoSuchElementException when the list is non-empty but no id matches.
        return pois.first { it.id == poiId }
    }

    fun getSavedPois(): List<TrmPoi> {
        val start = Date()
        if (cachedPois.isEmpty()) {
            try {
                // With nothing stored the default "[]" yields an empty list; on a parse error the
                // cache keeps its previous value.
                cachedPois = Gson().fromJson(prefs.getString(CACHED_POIS, "[]"), object : TypeToken<List<TrmPoi>?>() {}.type)
            } catch (ex: JsonParseException) {
                Log.e(TAG, "getSavedPois: Something went wrong from POI cache.")
            }
        }
        Log.i(TAG, "getSavedPois: Took ${Date().time - start.time} ms")
        return cachedPois
    }

    /**
     * Both the write and the cache update run later on an IO coroutine, so a read right after this
     * call may still return the old list; null or empty input leaves everything unchanged.
     */
    fun saveAllPois(pois: List<TrmPoi>?) = CoroutineScope(Dispatchers.IO).launch {
        if (!pois.isNullOrEmpty()) {
            Gson().toJson(pois).let {
                prefs.edit().putString(CACHED_POIS, it).apply()
                cachedPois = pois
            }
        }
    }

    /**
     * Instances come from this SingletonHolder, built on the private constructor that takes a
     * Context.
     */
    companion object : SingletonHolder<PoiManager, Context>(::PoiManager) {
        private const val POI_DB = "poi_db"
        private const val CACHED_POIS = "pois"
    }
}
