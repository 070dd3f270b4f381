/*
 * Backs the loyalty campaign details screen. It works out which campaign to show from the
 * launching intent, looks up labels, decides whether a campaign counts as unsubscribed, and sends
 * a subscribe request whose outcome is published through subscribeResult. init must run first,
 * because api and utils are lateinit and every other method except isCampaignUnsubscribed reads
 * one of them. The resolved campaign is written to the shared Utils instance, so a later call
 * without intent extras still returns it.
 */
package com.siemens.sdk.flow.loyalty.presentation.campaigns.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.repository.LoyaltyApi
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.Utils
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoyaltyCampaignDetailsViewModel : ViewModel() {

    private lateinit var api: LoyaltyApi
    private lateinit var utils: Utils

    /**
     * Emits true only when the request returned a body whose "result" is OK or absent. Failures
     * and empty bodies emit false.
     */
    private val _subscribeResult: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val subscribeResult: LiveData<Boolean>
        get() = _subscribeResult

    /**
     * Checks the extras in a fixed order: a serialized "campaign" first, then "loyaltyData" parsed
     * as JSON from its string form. If neither is present, it returns the campaign last stored in
     * utils.loyalty, which may be null.
     */
    fun getCurrentCampaign(intent: Intent): LoyaltyCampaignInfo? {
        return if (intent.hasExtra("campaign")) {
            val campaign = intent.getSerializableExtra("campaign") as LoyaltyCampaignInfo
            utils.loyalty = campaign
            campaign
        } else if (intent.hasExtra("loyaltyData")) {
            val campaign = Gson().fromJson(
                    intent.getSerializableExtra("loyaltyData").toString(),
                    LoyaltyCampaignInfo::class.java
            )
            utils.loyalty = campaign
            campaign
        } else {
            utils.loyalty
        }
    }

    fun getDetailLabel(data: String): String =
        utils.getLabel(data)

    fun init(context: Context, activity: Activity) {
        utils = Utils.getInstance().init(activity)
        api = RetrofitClient.getInstance(context).loyaltyApi
    }

    /**
     * True only when both fields match. For example, status 2 with subscription type 1 gives true,
     * but status 2 with any other type gives false.
     */
    fun isCampaignUnsubscribed(campaign: LoyaltyCampaignInfo): Boolean =
        (campaign.status == 2
                && campaign.loyaltyCampaignRef.subscriptionType == 1)

    fun subscribeCampaign(campaignId: Int) {
        viewModelScope.launch {
            // enqueue returns at once, so the coroutine finishes before the request does and the
            // result reaches the LiveData later through the callback.
            api.subscribeLoyaltyCampaign(campaignId).enqueue(object : Callback<JSONObject?> {
                override fun onFailure(call: Call<JSONObject?>, t: Throwable) {
                    _subscribeResult.value = false
                }

                override fun onResponse(call: Call<JSONObject?>, response: Response<JSONObject?>) {
                    val root = response.body() ?: run {
                        _subscribeResult.value = false
                        return
                    }
                    // A body without a "result" field counts as success
                    if (root.optString("result", "OK") == "OK") {
                        _subscribeResult.value = true
                    } else {
                        _subscribeResult.value = false
                    }
                }
            })
        }
    }
}
