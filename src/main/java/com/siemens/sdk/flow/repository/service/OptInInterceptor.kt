/*
 * Short-circuits every outgoing request while the trmEnabled preference is false, answering
 * locally with a status-600 response whose JSON body is an empty array. The preference is read
 * from MyFlowPrefs on each request, and the setting_trm_enabled resource supplies the default.
 */
package com.siemens.sdk.flow.repository.service

import android.content.Context
import android.content.SharedPreferences
import com.siemens.sdk.flow.R
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import java.nio.charset.Charset

class OptInInterceptor(private val context: Context) : Interceptor
{
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val prefs: SharedPreferences = context.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE)
        val trmEnabled = prefs.getBoolean("trmEnabled", context.getResources().getBoolean(R.bool.setting_trm_enabled))

        // chain.proceed is never called on this path, so later interceptors and the network are
        // skipped. Because 600 lies outside 200..299, Retrofit treats the reply as unsuccessful:
        // body() is null and "[]" ends up in errorBody.
        if (!trmEnabled) {
            val builder = Response.Builder()
            builder.code(600) // Custom/Fake Code
            builder.protocol(Protocol.HTTP_2)

            // Build the response body in a buffer
            var mediaType = "application/json".toMediaTypeOrNull()
            var charset: Charset = Charsets.UTF_8
            // application/json carries no charset, so charset(null) returns null. The type then
            // becomes application/json; charset=utf-8, and the body is written as UTF-8.
            if (mediaType != null) {
                val mediaTypeCharset = mediaType.charset(null)
                if (mediaTypeCharset == null) {
                    mediaType = "$mediaType; charset=utf-8".toMediaTypeOrNull()
                } else {
                    charset = mediaTypeCharset
                }
            }
            val buffer = Buffer()
            buffer.writeString("[]", charset)
            builder.body(buffer.asResponseBody(mediaType, buffer.size))

            builder.message("<-- TRM http request blocked because opt in is false.")
            builder.request(chain.request())

            return builder.build()
        }

        return chain.proceed(originalRequest)
    }
}
