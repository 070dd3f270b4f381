package com.siemens.sdk.flow.loyalty.data

import java.io.Serializable

// A loyalty campaign as the user sees it: its status for the user (2: not subscribed) and the campaign
data class LoyaltyCampaignInfo(val id: Int, val status: Int, val loyaltyCampaignRef: LoyaltyCampaign) : Serializable

// subscriptionType 1: the user subscribes by hand
data class LoyaltyCampaign(val id: Int, val name: String, val subscriptionType: Int) : Serializable
