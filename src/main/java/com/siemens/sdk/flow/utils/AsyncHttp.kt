package com.siemens.sdk.flow.utils

import android.content.Context
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import com.loopj.android.http.ResponseHandlerInterface

/** The SDK's plain HTTP calls outside its Retrofit clients (the device's push registration). */
object AsyncHttp {
    private val client = AsyncHttpClient()

    /** GETs [url] (with [params]) and hands the JSON answer to [handler]. */
    @JvmStatic
    fun getSpecialJson(ctx: Context, url: String, params: RequestParams?, handler: ResponseHandlerInterface) {
        client.get(ctx, url, params, handler)
    }
}
