/*
 * Declares the loyalty service's Retrofit calls as Call objects that the caller runs: subscribing
 * to a campaign, listing voucher types and posting a voucher's feedback answers.
 */
package com.siemens.sdk.flow.repository

import com.siemens.sdk.flow.loyalty.data.LoyaltyFeedbackResponse
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface LoyaltyApi {
    @POST("campaigns/{id}/subscribe")
    fun subscribeLoyaltyCampaign(@Path("id") campaignId: Int): Call<JSONObject?>

    @GET("voucherTypes")
    fun getLoyaltyVoucherTypes(): Call<List<LoyaltyVoucherType>>

    /**
     * The body carries the voucher id, the time and the answers.
     */
    @POST("vouchers/feedback")
    fun setMyVoucherFeedback(@Body feedback: LoyaltyFeedbackResponse): Call<LoyaltyVoucher>
}
