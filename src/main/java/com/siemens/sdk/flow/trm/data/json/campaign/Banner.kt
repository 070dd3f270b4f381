package com.siemens.sdk.flow.trm.data.json.campaign

// A campaign's banner message (CMS or HIM): its title, text and the link it opens
data class Banner(val name: String? = null, val description: String? = null, val clickParams: String? = null)
