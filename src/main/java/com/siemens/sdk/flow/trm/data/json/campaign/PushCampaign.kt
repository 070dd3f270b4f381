package com.siemens.sdk.flow.trm.data.json.campaign

// A campaign sent by push: its content (JSON with title, text, image URLs, translations), the user
// segments it is for, the infotainment it refers to and the beacon that triggers it
data class PushCampaign(
    val id: Int = 0,
    val campaignContent: String? = null,
    val segmentFilters: List<String>? = null,
    val contentRefs: String? = null,
    val beaconIdRef: String? = null,
)
