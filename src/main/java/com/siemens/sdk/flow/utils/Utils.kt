package com.siemens.sdk.flow.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import java.util.UUID

/** The SDK's shared state: its preferences, the anonymous user id and the language. */
class Utils private constructor() {
    private lateinit var context: Context

    val prefs: SharedPreferences get() = context.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE)

    fun init(ctx: Context): Utils = apply { context = ctx.applicationContext }

    /** The user is known to the TRM services only by a random id, made once and kept. */
    fun getRandomUserId(): String = prefs.getString(USER_ID, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(USER_ID, it).apply() }

    fun getLanguage(): String = Locale.getDefault().language

    /** A label key of the services as the app's string of that name; an unknown key stays as it is. */
    fun getLabel(value: String): String {
        val id = context.resources.getIdentifier(value, "string", context.packageName)
        return if (id != 0) context.getString(id) else value
    }

    companion object {
        private const val USER_ID = "trm_user_id"
        private val instance = Utils()

        @JvmStatic
        fun getInstance(): Utils = instance
    }
}
