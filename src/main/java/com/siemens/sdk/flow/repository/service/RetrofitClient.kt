package com.siemens.sdk.flow.repository.service

import android.content.Context
import com.siemens.sdk.flow.repository.AmenityApi
import com.siemens.sdk.flow.repository.ContentApi
import com.siemens.sdk.flow.repository.LoyaltyApi
import com.siemens.sdk.flow.repository.PoiApi
import com.siemens.sdk.flow.utils.LibConst
import talnolor.bcc
import talnolor.do6
import talnolor.eo6
import talnolor.my8
import talnolor.qfe
import talnolor.rfe
import talnolor.sfe
import talnolor.u89
import talnolor.vlh
import talnolor.wk8
import talnolor.x89
import java.lang.reflect.Type
import java.util.Date
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * This is a singleton, so only the context passed to the first getInstance call is used. Later
 * contexts are ignored.
 */
class RetrofitClient private constructor(context: Context) {
    val poiApi: PoiApi
    val loyaltyApi: LoyaltyApi
    val contentApi: ContentApi
    val amenityApi: AmenityApi

    init {
        // Content API
        val contentBuilder = qfe.b()
        val contentGsonBuilder = do6()
        // Content dates go through the rfe adapter. The other APIs parse dates with a fixed
        // pattern that includes a zone offset.
        contentGsonBuilder.b(Date::class.java, rfe())
        val contentGson = contentGsonBuilder.a()
        contentBuilder.a(eo6(contentGson))
        // OptInInterceptor comes before ContentInterceptor, so a blocked request returns before
        // ContentInterceptor runs.
        contentBuilder.b = Objects.requireNonNull(createHttpClient(listOf(createLoggingInterceptor(), OptInInterceptor(context), ContentInterceptor(context))), "client == null")
        // Retrofit requires the base URL to end with "/", so one is added to the configured value.
        contentBuilder.b(LibConst.getInstance().BASE_URL_CONTENT + "/")
        this.contentApi = contentBuilder.c().b(ContentApi::class.java)

        // Loyalty API
        val loyaltyBuilder = qfe.b()
        val loyaltyGsonBuilder = do6()
        loyaltyGsonBuilder.c("yyyy-MM-dd'T'HH:mm:ssZ")
        val loyaltyGson = loyaltyGsonBuilder.a()
        loyaltyBuilder.a(eo6(loyaltyGson))
        // OptInInterceptor comes before AuthInterceptor, so a blocked request never gets the user
        // and apiKey parameters.
        loyaltyBuilder.b = Objects.requireNonNull(createHttpClient(listOf(createLoggingInterceptor(), OptInInterceptor(context), AuthInterceptor(context))), "client == null")
        loyaltyBuilder.b(LibConst.getInstance().BASE_URL_LOY + "/")
        this.loyaltyApi = loyaltyBuilder.c().b(LoyaltyApi::class.java)

        // POI API
        val poiBuilder = qfe.b()
        val poiGsonBuilder = do6()
        poiGsonBuilder.c("yyyy-MM-dd'T'HH:mm:ssZ")
        val poiGson = poiGsonBuilder.a()
        poiBuilder.a(eo6(poiGson))
        poiBuilder.b = Objects.requireNonNull(createHttpClient(listOf(createLoggingInterceptor(), OptInInterceptor(context), AuthInterceptor(context))), "client == null")
        poiBuilder.b(LibConst.getInstance().BASE_URL_POI + "/")
        this.poiApi = poiBuilder.c().b(PoiApi::class.java)

        // AMENITY API
        val amenityBuilder = qfe.b()
        val amenityGsonBuilder = do6()
        amenityGsonBuilder.c("yyyy-MM-dd'T'HH:mm:ssZ")
        val amenityGson = amenityGsonBuilder.a()
        amenityBuilder.a(eo6(amenityGson))
        amenityBuilder.b = Objects.requireNonNull(createHttpClient(listOf(createLoggingInterceptor(), OptInInterceptor(context), AuthInterceptor(context))), "client == null")
        amenityBuilder.b(LibConst.getInstance().BASE_URL_LOY + "/")
        this.amenityApi = amenityBuilder.c().b(AmenityApi::class.java)
    }

    private fun createHttpClient(interceptors: List<my8>): bcc {
        // Create the OkHttpClient with the given interceptors
        val httpClient = bcc().d()
        // Two of the client timeouts are set to 60 seconds each.
        httpClient.w = vlh.b(60, TimeUnit.SECONDS)
        httpClient.v = vlh.b(60, TimeUnit.SECONDS)
        interceptors.forEach(sfe(httpClient))
        return bcc(httpClient)
    }

    private fun createLoggingInterceptor(): wk8 {
        val loggingInterceptor = wk8()
        return loggingInterceptor
    }

    companion object {
        private var instance: RetrofitClient? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): RetrofitClient {
            if (instance == null) {
                instance = RetrofitClient(context)
            }
            return instance!!
        }

        @JvmStatic
        fun parseDate(json: x89, type: Type, context: u89): Date {
            val ma = json.f()

            // Check if it's a number (Unix time) or a string
            val millis = if (ma.a is Number) {
                ma.o().toLong()
            } else {
                // Otherwise parse the string value
                ma.g().toLong()
            }

            return Date(millis)
        }
    }
}
