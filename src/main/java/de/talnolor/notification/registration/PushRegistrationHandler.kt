package de.talnolor.notification.registration

import android.content.Context
import talnolor.HciMethod
import talnolor.HciSubscrChannel
import talnolor.HciSubscrUserCreateRequest
import talnolor.HciSubscrUserResult
import talnolor.PushException
import talnolor.PushUtils

/**
 * The device's push registration: the push token that Firebase hands the app's messaging service
 * and the user id that the HCI server gives the device for it (shared preferences "push_registration").
 */
class PushRegistrationHandler private constructor() {

    private fun prefs(context: Context) = context.getSharedPreferences("push_registration", Context.MODE_PRIVATE)

    fun getUserId(context: Context): String? = prefs(context).getString("userId", null)

    fun getToken(context: Context): String? = prefs(context).getString("token", null)

    /** A new push token: kept; a registered device sends it to the server again. */
    suspend fun onNewToken(context: Context, token: String) {
        prefs(context).edit().putString("token", token).apply()
        if (getUserId(context) != null) register(context)
    }

    /** Registers the device's token at the server (SUBSCR_USER_CREATE) and keeps the user id it gives. */
    suspend fun register(context: Context): String {
        val token = getToken(context) ?: throw PushException(-2, "no push token")
        val req = HciSubscrUserCreateRequest(getUserId(context), listOf(HciSubscrChannel(address = token)))
        val userId = (PushUtils.call(context, req, HciMethod.SUBSCR_USER_CREATE) as HciSubscrUserResult).userId
        prefs(context).edit().putString("userId", userId).apply()
        return userId
    }

    fun unregistered(context: Context) = prefs(context).edit().remove("userId").apply()

    companion object {
        private val instance = PushRegistrationHandler()

        @JvmStatic
        fun getInstance(): PushRegistrationHandler = instance
    }
}
