package com.siemens.sdk.flow.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import java.util.Locale
import java.util.UUID

/** The SDK's shared state: its preferences, the anonymous user id and the language. */
class Utils private constructor() {
    private lateinit var context: Context

    val prefs: SharedPreferences get() = context.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE)

    /** The loyalty campaign last opened, and the voucher types last loaded. */
    var loyalty: LoyaltyCampaignInfo? = null
    var loyaltyVoucherTypes: List<LoyaltyVoucherType> = listOf()
        private set

    fun setLoyaltyVoucherType(types: List<LoyaltyVoucherType>) {
        loyaltyVoucherTypes = types
    }

    /** The host's ticketing, handed in by the host app. */
    lateinit var ticketing: TrmTicketing

    fun init(ctx: Context): Utils = apply { context = ctx.applicationContext }

    fun getGson(): Gson = Gson()

    fun getGson(dateFormat: String): Gson = GsonBuilder().setDateFormat(dateFormat).create()

    /** The infotainments of the content cache (key "trm_infotainments"); null for an unknown id. */
    fun getInfotainmentById(id: Int): Infotainment? =
        getGson().fromJson<List<Infotainment>?>(prefs.getString("trm_infotainments", null), object : TypeToken<List<Infotainment>?>() {}.type)
            ?.firstOrNull { it.id == id }

    /** A campaign with no segment filters is for everyone, else for the user's segments (key "trm_segments"). */
    fun isItForMe(segmentFilters: List<String>?): Boolean {
        if (segmentFilters.isNullOrEmpty()) return true
        val mine = getGson().fromJson<List<String>?>(prefs.getString("trm_segments", null), object : TypeToken<List<String>?>() {}.type).orEmpty()
        return segmentFilters.any { it in mine }
    }

    /** [receiver] gets the broadcast "<package><action>" once, [delay] ms from now. */
    fun setTimer(receiver: BroadcastReceiver, action: String, delay: Long, ctx: Context) {
        val name = ctx.packageName + action
        val app = ctx.applicationContext
        ContextCompat.registerReceiver(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                app.unregisterReceiver(this)
                receiver.onReceive(context, intent)
            }
        }, IntentFilter(name), ContextCompat.RECEIVER_NOT_EXPORTED)
        Handler(Looper.getMainLooper()).postDelayed({ app.sendBroadcast(Intent(name).setPackage(app.packageName)) }, delay)
    }

    /** Whether the host app is a debug build (short refresh delays). */
    fun LibBuildConfig(): LibBuildConfig = LibBuildConfig(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)

    class LibBuildConfig(private val debug: Boolean) {
        fun isDEBUG(): Boolean = debug
    }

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
        /** An amount in the currency's minor unit, e.g. 250 EUR as "2,50 €" (German locale); no code: euro. */
        @JvmStatic
        fun formatCurrency(amount: Int, currencyCode: String?): String =
            java.text.NumberFormat.getCurrencyInstance(Locale.getDefault()).apply {
                currency = java.util.Currency.getInstance(currencyCode ?: "EUR")
            }.format(amount / 100.0)

        private const val USER_ID = "trm_user_id"
        private val instance = Utils()

        @JvmStatic
        fun getInstance(): Utils = instance
    }
}
