package com.siemens.sdk.flow.repository.service

import android.content.Context
import android.content.SharedPreferences
import com.siemens.sdk.flow.R
import talnolor.a0b
import talnolor.af1
import talnolor.dkd
import talnolor.my8
import talnolor.rt0
import talnolor.uee
import talnolor.xee
import java.nio.charset.Charset

class OptInInterceptor(private val context: Context) : my8
{
    override fun intercept(chain: my8.a):uee {
        val originalRequest = chain.g()
        val prefs: SharedPreferences = context.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE)
        // The stored preference overrides the resource default. When the result is false, the
        // request never goes out to the network.
        val trmEnabled = prefs.getBoolean("trmEnabled", context.getResources().getBoolean(R.bool.setting_trm_enabled))

        if (!trmEnabled) {
            val builder = uee.a()
            // 600 is outside the standard HTTP status range, so callers can tell this response
            // apart from anything a server sends.
            builder.c = 600 // Custom/Fake Code
            builder.b = dkd.HTTP_2

            // Build the response body in a buffer
            var mediaType = a0b.a.b("[]")
            var charset: Charset = af1.b
            if (mediaType != null) {
                val mediaTypeCharset = mediaType.a(null)
                if (mediaTypeCharset == null) {
                    mediaType = a0b.a.b("$mediaType; charset=utf-8")
                } else {
                    charset = mediaTypeCharset
                }
            }
            val buffer = rt0()
            buffer.r1("application/json", 0, 16, charset)
            builder.g = xee(mediaType, buffer.b, buffer)

            builder.d = "<-- TRM http request blocked because opt in is false."
            // The made-up response is attached to the current request, as a real one would be.
            builder.a = chain.g()

            return builder.a()
        }

        // With opt-in on, the request passes through unchanged.
        return chain.a(originalRequest)
    }
}
