/*
 * Builds one Retrofit service for each of the content, loyalty, POI and amenity backends, each
 * with its own Gson setup and its own OkHttpClient, and keeps them in a process-wide instance
 * created by the first getInstance call. Every client runs logging first, then the opt-in check,
 * then either ContentInterceptor or AuthInterceptor. A disabled opt-in therefore stops a request
 * before any later interceptor sees it. The content Gson reads Date values through parseDate,
 * while the other three read them with a fixed pattern.
 */
package com.siemens.sdk.flow.repository.service

import android.content.Context
import com.siemens.sdk.flow.repository.AmenityApi
import com.siemens.sdk.flow.repository.ContentApi
import com.siemens.sdk.flow.repository.LoyaltyApi
import com.siemens.sdk.flow.repository.PoiApi
import com.siemens.sdk.flow.utils.LibConst
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import okhttp3.Interceptor
import org.json.JSONObject
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.util.Date
import java.util.Objects
import java.util.concurrent.TimeUnit

class RetrofitClient private constructor(context: Context) {
    val poiApi: PoiApi
    val loyaltyApi: LoyaltyApi
    val contentApi: ContentApi
    val amenityApi: AmenityApi

    init {
        // Content API
        val contentBuilder = Retrofit.Builder()
        val contentGsonBuilder = GsonBuilder()
        // Date fields from the content backend are read as epoch milliseconds, given either as a
        // JSON number or as a numeric string; see parseDate.
        contentGsonBuilder.registerTypeAdapter(Date::class.java, JsonDeserializer(::parseDate))
        val contentGson = contentGsonBuilder.create()
        contentBuilder.addConverterFactory(GsonConverterFactory.create(contentGson))
        contentBuilder.client(Objects.requireNonNull(createHttpClient(listOf(createLoggingInterceptor(), OptInInterceptor(context), ContentInterceptor(context))), "client == null"))
        // Retrofit rejects a base URL that does not end in a slash, which is why "/" is appended
        // here and for the other three builders.
        contentBuilder.baseUrl(LibConst.getInstance().BASE_URL_CONTENT + "/")
        this.contentApi = contentBuilder.build().create(ContentApi::class.java)

        // Loyalty API
        val loyaltyBuilder = Retrofit.Builder()
        val loyaltyGsonBuilder = GsonBuilder()
        // Z in this pattern expects an RFC 822 offset such as +0100.
        loyaltyGsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        // Bodies read as org.json objects (the subscription's result) are parsed by org.json
        loyaltyGsonBuilder.registerTypeAdapter(JSONObject::class.java, JsonDeserializer { json, _, _ -> JSONObject(json.toString()) })
        val loyaltyGson = loyaltyGsonBuilder.create()
        loyaltyBuilder.addConverterFactory(GsonConverterFactory.create(loyaltyGson))
        loyaltyBuilder.client(Objects.requireNonNull(createHttpClient(listOf(createLoggingInterceptor(), OptInInterceptor(context), AuthInterceptor(context))), "client == null"))
        loyaltyBuilder.baseUrl(LibConst.getInstance().BASE_URL_LOY + "/")
        this.loyaltyApi = loyaltyBuilder.build().create(LoyaltyApi::class.java)

        // POI API
        val poiBuilder = Retrofit.Builder()
        val poiGsonBuilder = GsonBuilder()
        poiGsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        val poiGson = poiGsonBuilder.create()
        poiBuilder.addConverterFactory(GsonConverterFactory.create(poiGson))
        poiBuilder.client(Objects.requireNonNull(createHttpClient(listOf(createLoggingInterceptor(), OptInInterceptor(context), AuthInterceptor(context))), "client == null"))
        poiBuilder.baseUrl(LibConst.getInstance().BASE_URL_POI + "/")
        this.poiApi = poiBuilder.build().create(PoiApi::class.java)

        // AMENITY API
        val amenityBuilder = Retrofit.Builder()
        val amenityGsonBuilder = GsonBuilder()
        amenityGsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        val amenityGson = amenityGsonBuilder.create()
        amenityBuilder.addConverterFactory(GsonConverterFactory.create(amenityGson))
        amenityBuilder.client(Objects.requireNonNull(createHttpClient(listOf(createLoggingInterceptor(), OptInInterceptor(context), AuthInterceptor(context))), "client == null"))
        amenityBuilder.baseUrl(LibConst.getInstance().BASE_URL_LOY + "/")
        this.amenityApi = amenityBuilder.build().create(AmenityApi::class.java)
    }

    /**
     * Interceptors are added in list order, and OkHttp runs application interceptors in that
     * order, so the order of the list decides which interceptor can short-circuit the others.
     * Connect and read time out after 60 seconds, and the write timeout keeps OkHttp's default.
     */
    private fun createHttpClient(interceptors: List<Interceptor>): OkHttpClient {
        // Create the OkHttpClient with the given interceptors
        val httpClient = OkHttpClient().newBuilder()
        httpClient.connectTimeout(60, TimeUnit.SECONDS)
        httpClient.readTimeout(60, TimeUnit.SECONDS)
        interceptors.forEach { httpClient.addInterceptor(it) }
        return httpClient.build()
    }

    /**
     * The level of HttpLoggingInterceptor defaults to NONE and is not changed here, so this
     * interceptor logs nothing.
     */
    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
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
        fun parseDate(json: JsonElement, type: Type, context: JsonDeserializationContext): Date {
            val primitive = json.asJsonPrimitive

            // Check if it's a number (Unix time) or a string
            val millis = if (primitive.isNumber) {
                primitive.asLong
            } else {
                // Otherwise parse the string value
                primitive.asString.toLong()
            }

            return Date(millis)
        }
    }
}
