package com.siemens.sdk.flow.repository

import com.siemens.sdk.flow.poi.data.TrmPoi
import retrofit2.Call
import retrofit2.http.GET

// The TRM content delivery (CDN): published copies of the services' data
interface ContentApi {
    @get:GET("pois.json")
    val trmPois: Call<List<TrmPoi>>
}
