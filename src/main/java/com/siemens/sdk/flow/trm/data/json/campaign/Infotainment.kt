package com.siemens.sdk.flow.trm.data.json.campaign

// An infotainment campaign: its title, text and the link it opens
data class Infotainment(val id: Int = 0, val name: String? = null, val description: String? = null, val clickParams: String? = null)
