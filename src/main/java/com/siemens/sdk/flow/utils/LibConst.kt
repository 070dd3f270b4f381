package com.siemens.sdk.flow.utils

/**
 * Base URLs of the TRM services. They hang under one server URL, the system property `trm.url`.
 */
class LibConst private constructor() {
    @JvmField val BASE_URL_CON: String = server() + "/con"
    @JvmField val BASE_URL_CONTENT: String = server() + "/content"
    @JvmField val BASE_URL_LOY: String = server() + "/loyalty"
    @JvmField val BASE_URL_POI: String = server() + "/poi"

    private fun server(): String = System.getProperty("trm.url", "http://127.0.0.1").trimEnd('/')

    companion object {
        private var instance: LibConst? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): LibConst = instance ?: LibConst().also { instance = it }
    }
}
