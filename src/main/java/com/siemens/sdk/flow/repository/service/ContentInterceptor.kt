package com.siemens.sdk.flow.repository.service

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

// Content (CDN) requests carry no user or key, only the Accept header
class ContentInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
