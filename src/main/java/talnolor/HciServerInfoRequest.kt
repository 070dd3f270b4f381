package talnolor

import kotlinx.serialization.Serializable

/** Request of the HCI method SERVER_INFO. */
@Serializable
class HciServerInfoRequest(
    val requestFilters: List<String>,
    val enableRss: Boolean,
    val queryProducts: Boolean,
    val lang: String,
    val sortOrder: String?,
    val skipReqIds: List<String>,
    val includeRoot: Boolean,
    val supportedHciMethods: List<HciMethod>,
)
