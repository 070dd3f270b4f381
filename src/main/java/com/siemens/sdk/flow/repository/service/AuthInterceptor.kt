package com.siemens.sdk.flow.repository.service

import android.content.Context
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.utils.Utils
import talnolor.my8
import talnolor.uee
import talnolor.wl8
import talnolor.y9e

// Adds the user and apiKey query parameters and an Accept header to all requests
class AuthInterceptor(private val context: Context) : my8 {
    override fun intercept(chain: my8.a): uee {
        val originalRequest: y9e = chain.g()

        val url: wl8.a = originalRequest.a.f()
        // Both parameters are added to the query the request already has. The key comes from a
        // string resource, not from the caller.
        url.a("user", Utils.getInstance().getRandomUserId())
        url.a("apiKey", context.getResources().getString(R.string.setting_trm_api_key))
        val urlFinal = url.b()

        // Build the new request with the extended URL
        val request: y9e.a = originalRequest.b()
        request.b("Accept", "application/json")
        // The URL is set on a builder copied from the original request, so its other headers and
        // its body are kept.
        request.a = urlFinal

        return chain.a(request.a())
    }
}
