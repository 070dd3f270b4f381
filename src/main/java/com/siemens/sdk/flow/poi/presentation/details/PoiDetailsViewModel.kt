/*
 * Backs a POI detail screen. init wires in the context, the preferences helper, the POI manager
 * and the POI API, and it must run before any other call because those fields are lateinit.
 * requestPoiById fetches one POI asynchronously. It posts that POI, or null, to poiResult and then
 * false to isLoading, and the screen observes both. Favorites are kept in shared preferences as a
 * JSON array of POI id strings: getFavorites reads them and favoriteToggle rewrites the whole
 * array.
 */
package com.siemens.sdk.flow.poi.presentation.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import com.siemens.sdk.flow.poi.PoiManager
import com.siemens.sdk.flow.poi.data.TrmPoi
import com.siemens.sdk.flow.repository.PoiApi
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.SingleLiveEvent
import com.siemens.sdk.flow.utils.Utils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PoiDetailsViewModel : ViewModel()
{
    @SuppressLint("StaticFieldLeak")
    private lateinit var context: Context
    private lateinit var poiManager: PoiManager
    private lateinit var api: PoiApi
    private lateinit var utils: Utils

    val TAG = "PoiDetailsViewModel"

    private val _poiResult: SingleLiveEvent<TrmPoi> by lazy {
        SingleLiveEvent()
    }
    val poiResult: SingleLiveEvent<TrmPoi> get() = _poiResult

    private val _isLoading: SingleLiveEvent<Boolean> by lazy {
        SingleLiveEvent()
    }
    val isLoading: SingleLiveEvent<Boolean> get() = _isLoading

    fun init(ctx: Context, activity: Activity) {
        context = ctx
        utils = Utils.getInstance().init(activity)
        poiManager = PoiManager.getInstance(ctx)
        api = RetrofitClient.getInstance(ctx).poiApi
    }

    /**
     * This replaces the whole stored list. apply writes to disk in the background, but the
     * in-memory preferences hold the new value at once, so a getFavorites call right after it
     * reads the update.
     */
    private fun saveFavorites(poiIds: ArrayList<String>) {
        val editor = utils.prefs.edit()
        editor.putString("poi_favorites", Gson().toJson(poiIds))
        editor.apply()
    }

    /**
     * Example: stored ids ["3","7"] and poi.id 7 give ["3"], while poi.id 9 gives ["3","7","9"].
     * With nothing stored yet, poi.id 9 gives ["9"]. Ids are compared as the strings produced by
     * toString.
     */
    fun favoriteToggle(poi: TrmPoi) {
        var favorites = getFavorites()

        // If it exists, remove it; otherwise add it.
        if (favorites != null) {
            if (favorites.contains(poi.id.toString())) {
                favorites.remove(poi.id.toString())
            } else {
                favorites.add(poi.id.toString())
            }
        } else {
            favorites = arrayListOf(poi.id.toString())
        }

        saveFavorites(favorites)
    }


    /**
     * Returns null, not an empty list, when the poi_favorites key has never been written, because
     * Gson yields null for a null input string.
     */
    fun getFavorites(): ArrayList<String>? {
        val gson = Gson()

        return gson.fromJson(
            utils.prefs.getString("poi_favorites", null),
            object : TypeToken<ArrayList<String>?>() {}.type
        )
    }

    fun getLabel(value: String?): String {
        return if (value != null) {
            utils.getLabel(value)
        } else ""
    }

    /**
     * The coroutine only enqueues the call and then ends, so the returned Job completes before the
     * response arrives, and cancelling the Job does not cancel the HTTP call.
     */
    fun requestPoiById(id: Int): Job {

        // Launches the request in the view model's scope
        return viewModelScope.launch {
            api.getPoiById(id).enqueue(object : Callback<List<TrmPoi>> {
                override fun onResponse(call: Call<List<TrmPoi>>, response: Response<List<TrmPoi>>) {
                    // Every response calls stopLoading. A non-empty list's first POI is the
                    // TrmPoi that poiResult carries.
                    val pois = response.body()
                    if (pois != null && !pois.isEmpty()) {
                        _poiResult.postValue(pois.first())
                    } else {
                        _poiResult.postValue(null)
                    }
                    stopLoading()
                }

                // Network errors and response conversion errors both arrive here. The POI id is
                // logged and observers receive null, just as they do for an empty or missing body.
                override fun onFailure(call: Call<List<TrmPoi>>, t: Throwable) {
                    Log.e(TAG, "Something went wrong loading the POI with id $id")

                    _poiResult.postValue(null)
                    stopLoading()

                }
            })
        }
    }

    fun startLoading() {
        _isLoading.postValue(true)
    }

    fun stopLoading() {
        _isLoading.postValue(false)
    }
}
