/*
 * Declares the POI service's Retrofit calls: all POIs, or the list matching one id.
 */
package com.siemens.sdk.flow.repository

import com.siemens.sdk.flow.poi.data.TrmPoi
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PoiApi {
    @get:GET("pois")
    val trmPois: Call<List<TrmPoi>>

    @GET("pois")
    fun getPoiById(@Query("id") id: Int): Call<List<TrmPoi>>
}
