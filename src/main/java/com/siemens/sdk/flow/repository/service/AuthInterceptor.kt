package com.siemens.sdk.flow.repository.service

import android.content.Context
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.utils.Utils
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.HttpUrl
import okhttp3.Request

// Adds the user and apiKey query parameters and an Accept header to all requests
class AuthInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()

        val url: HttpUrl.Builder = originalRequest.url.newBuilder()
        // Both parameters are added to the query the request already has. The key comes from a
        // string resource, not from the caller.
        url.addQueryParameter("user", Utils.getInstance().getRandomUserId())
        url.addQueryParameter("apiKey", context.getResources().getString(R.string.setting_trm_api_key))
        val urlFinal = url.build()

        // Build the new request with the extended URL
        val request: Request.Builder = originalRequest.newBuilder()
        request.header("Accept", "application/json")
        // The URL is set on a builder copied from the original request, so its other headers and
        // its body are kept.
        request.url(urlFinal)

        return chain.proceed(request.build())
    }
}
