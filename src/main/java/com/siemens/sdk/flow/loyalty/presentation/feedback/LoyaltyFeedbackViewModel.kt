/*
 * Drives a loyalty voucher feedback screen: it works out which voucher and voucher type the screen
 * is for, loads voucher types from the loyalty API, submits answers, and keeps answered feedback
 * as a JSON list in shared preferences. init must run before any other method, because it sets the
 * lateinit utils and api and the ids that later calls read. Results reach the UI through two
 * single-shot live events: the matching voucher type, and whether a submission succeeded.
 * getPreviousAnswer and saveResponse share the "feedback_answered_vouchers" preference entry.
 */
package com.siemens.sdk.flow.loyalty.presentation.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.siemens.sdk.flow.loyalty.data.LoyaltyAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyAnswerDeserializer
import com.siemens.sdk.flow.loyalty.data.LoyaltyFeedbackResponse
import com.siemens.sdk.flow.loyalty.data.LoyaltyQuestionItem
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.loyalty.data.QuestionParamType
import com.siemens.sdk.flow.repository.LoyaltyApi
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.SingleLiveEvent
import com.siemens.sdk.flow.utils.Utils
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.time.Instant
import java.util.Date

class LoyaltyFeedbackViewModel : ViewModel() {

    private lateinit var utils: Utils

    private lateinit var api: LoyaltyApi

    private var voucherId = 0
    private var voucherTypeId = 0

    fun init(context: Context, activity: Activity, savedInstanceState: Bundle?) {
        utils = Utils.getInstance().init(activity)
        api = RetrofitClient.getInstance(context).loyaltyApi

        // An id missing from both the intent and the saved bundle falls back to 0, so
        // getPreviousAnswer then matches stored entries whose voucherRef is 0.
        voucherId = getVoucherId(activity.intent, savedInstanceState) ?: 0
        voucherTypeId = getVoucherTypeId(activity.intent, savedInstanceState) ?: 0
    }

    /**
     * The three rating checks split RATING_GROUP questions by label and sub-elements. An empty
     * label with sub-elements is inline, a label with sub-elements is multi, and a label without
     * sub-elements is single-title. An empty label with no sub-elements matches none of them.
     */
    fun isInlineRating(question: LoyaltyQuestionItem): Boolean {

        return question.type == QuestionParamType.RATING_GROUP && question.label.isEmpty() && !question.subElements.isNullOrEmpty()
    }

    fun isMultiRating(question: LoyaltyQuestionItem): Boolean {

        return question.type == QuestionParamType.RATING_GROUP && question.label.isNotEmpty() && !question.subElements.isNullOrEmpty()
    }

    fun isSingleTitleRating(question: LoyaltyQuestionItem): Boolean {

        return question.type == QuestionParamType.RATING_GROUP &&
                question.label.isNotEmpty() && question.subElements.isNullOrEmpty()
    }

    private val _responseResult by lazy { SingleLiveEvent<Boolean>() }
    val responseResult: SingleLiveEvent<Boolean>
        get() = _responseResult

    /**
     * The intent is checked before the saved bundle, so when both hold the key the intent's value
     * wins.
     */
    private fun getVoucherId(intent: Intent, savedInstanceState: Bundle?): Int? {
        return if (intent.hasExtra("voucherId")) { //activity is opened with an intent
            intent.getIntExtra("voucherId", 0)

        } else if (savedInstanceState != null && savedInstanceState.containsKey("voucherId")) { // activity recreated by system
            savedInstanceState.getInt("voucherId")

        } else null
    }

    /**
     * Resolves "voucherTypeId" in the same order as getVoucherId.
     */
    private fun getVoucherTypeId(intent: Intent, savedInstanceState: Bundle?): Int? {
        return if (intent.hasExtra("voucherTypeId")) { //activity is opened with an intent
            intent.getIntExtra("voucherTypeId", 0)

        } else if (savedInstanceState != null && savedInstanceState.containsKey("voucherTypeId")) { // activity recreated by system
            savedInstanceState.getInt("voucherTypeId")

        } else null
    }

    fun getPreviousAnswer(): LoyaltyFeedbackResponse? {
        // Returns null when nothing has been stored yet, because Gson returns null for a null JSON
        // string. saveResponse keeps one entry per voucherRef, so the first match is the latest.
        return getAnsweredResponses()?.firstOrNull { it?.voucherRef == voucherId }
    }

    private val _voucherTypeResult by lazy { SingleLiveEvent<LoyaltyVoucherType>() }
    val voucherTypeResult: SingleLiveEvent<LoyaltyVoucherType>
        get() = _voucherTypeResult

    /**
     * The coroutine only enqueues the call, and the result arrives in the Retrofit callback.
     * Setting value directly there relies on Retrofit running callbacks on the Android main
     * thread.
     */
    fun getCurrentVoucher() = viewModelScope.launch {
        api.getLoyaltyVoucherTypes().enqueue(object : Callback<List<LoyaltyVoucherType>> {
            override fun onResponse(
                call: Call<List<LoyaltyVoucherType>>,
                response: Response<List<LoyaltyVoucherType>>

            ) {
                // A response without a body, such as an error status, updates neither the cached
                // types nor the event.
                response.body()?.let { voucherTypes ->
                    utils.setLoyaltyVoucherType(voucherTypes)

                    // find gives null when no type has voucherTypeId, so observers can receive a
                    // null value. The full list is cached in utils first.
                    _voucherTypeResult.value = voucherTypes.find { it.id == voucherTypeId }
                }
            }

            override fun onFailure(call: Call<List<LoyaltyVoucherType>>, t: Throwable) {
                Log.e("LoyaltyVouchersViewModel", t.message.toString())
            }

        })
    }

    fun getLabel(data: String): String = utils.getLabel(data)

    private fun getAnsweredResponses(): ArrayList<LoyaltyFeedbackResponse?>? {
        // The deserializer is registered only for reading. saveResponse writes with a plain Gson.
        val gson = Gson().newBuilder()
            .registerTypeAdapter(LoyaltyAnswer::class.java, LoyaltyAnswerDeserializer())
            .create()

        // The TypeToken keeps the generic element type, so entries come back as
        // LoyaltyFeedbackResponse objects rather than generic maps.
        val listType = object : TypeToken<ArrayList<LoyaltyFeedbackResponse?>?>() {}.type
        return gson.fromJson(
            utils.prefs
                .getString("feedback_answered_vouchers", null), listType
        )
    }

    fun saveResponse(feedbackResponse: LoyaltyFeedbackResponse) {
        val savedVouchers = getAnsweredResponses()

        val ids = if (savedVouchers != null) {
            ArrayList(savedVouchers.map { it?.voucherRef ?: 0 })
        } else null

        // With nothing stored, the list starts with this response alone.
        val answers = if (savedVouchers != null && ids != null) {
            // Replaces older entries for the same voucherRef, so lookups by voucherRef see the
            // latest one.
            savedVouchers.removeAll { it?.voucherRef == feedbackResponse.voucherRef }
            savedVouchers.add(feedbackResponse)
            savedVouchers

        } else arrayListOf(feedbackResponse)

        utils.prefs.edit().let { editor ->
            val json = Gson().toJson(answers)
            editor.putString("feedback_answered_vouchers", json)
            // apply writes the preference asynchronously, but a following read in this process
            // already sees the new value.
            editor.apply()
        }
    }

    fun sendFeedback(answers: List<LoyaltyAnswer>) {
        // createdAt is stamped when the request is built, not when the server answers.
        val feedbackResponse = LoyaltyFeedbackResponse(
            voucherRef = voucherId,
            createdAt = Date.from(Instant.now()),
            answers = answers

        )
        api.setMyVoucherFeedback(feedbackResponse)
            .enqueue(object : Callback<LoyaltyVoucher> {

                override fun onResponse(
                    call: Call<LoyaltyVoucher>,
                    response: Response<LoyaltyVoucher>
                ) {

                    //TODO handle errors
                    _responseResult.value = response.isSuccessful
                    // The answer is stored locally only once the call returns a successful response.
                    // onFailure saves nothing.
                    if (response.isSuccessful) saveResponse(feedbackResponse)
                }

                override fun onFailure(call: Call<LoyaltyVoucher>, t: Throwable) {
                    Log.e("LoyaltyVouchersViewModel", t.message.toString())

                    // A transport failure reports false, the same as a non-successful HTTP
                    // response.
                    _responseResult.value = false
                }

            })
    }
}
