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
import talnolor.co6
import talnolor.hah
import talnolor.j41
import talnolor.lsh
import talnolor.nu0
import talnolor.p41
import talnolor.rsh
import talnolor.vee
import talnolor.xn1
import talnolor.y19

class PoiDetailsViewModel : lsh()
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

    /**
     * Must run before any other method, because every lateinit field is assigned only here.
     */
    fun init(ctx: Context, activity: Activity) {
        context = ctx
        utils = Utils.getInstance().init(activity)
        poiManager = PoiManager.getInstance(ctx)
        api = RetrofitClient.getInstance(ctx).poiApi
    }

    /**
     * Favorites are kept as one serialized string under "poi_favorites", the same key getFavorites
     * reads back.
     */
    private fun saveFavorites(poiIds: ArrayList<String>) {
        val editor = utils.prefs.edit()
        editor.putString("poi_favorites", co6().h(poiIds))
        editor.apply()
    }

    fun favoriteToggle(poi: TrmPoi) {
        // A null result means nothing is stored yet, so the branch below starts a new one-element
        // list.
        var favorites = getFavorites()

        // If it exists, remove it; otherwise add it.
        if (favorites != null) {
            // Ids are stored and compared as strings, so the same id always maps to the same
            // entry.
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


    fun getFavorites(): ArrayList<String>? {
        val gson = co6()

        return gson.d(
            utils.prefs.getString("poi_favorites", null),
            object : hah<ArrayList<String>?>() {}.type
        )
    }

    fun getLabel(value: String?): String {
        return if (value != null) {
            utils.getLabel(value)
        } else ""
    }

    fun requestPoiById(id: Int): y19 {

        // Launches the request in the view model's scope
        return nu0.c(rsh.a(this), null, null, { _, _ ->
            api.getPoiById(id).o(object : p41<List<TrmPoi>> {
                override fun onResponse(call: j41<List<TrmPoi>>, response: vee<List<TrmPoi>>) {
                    // Only a non-empty list calls stopLoading. xn1.M reduces the list to the
                    // single TrmPoi that poiResult carries.
                    val pois = response.b
                    if (pois != null) {
                        if (!pois.isEmpty()) {
                            _poiResult.postValue(xn1.M(pois))
                            stopLoading()
                        } else {
                            _poiResult.postValue(null)
                        }
                    }
                }

                override fun onFailure(call: j41<List<TrmPoi>>, t: Throwable) {
                    Log.e(TAG, "Something went wrong loading the POI with id $id")

                    // Failure and an empty list both post null, so observers cannot tell them
                    // apart from the value alone.
                    _poiResult.postValue(null)

                }
            })
        }, 3)
    }

    fun startLoading() {
        // postValue lets callers use this from any thread.
        _isLoading.postValue(true)
    }

    fun stopLoading() {
        _isLoading.postValue(false)
    }
}
