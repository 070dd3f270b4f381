package talnolor

/**
 * What a server-info request asks for. An empty [requestFilters] asks for all request filters;
 * [skipReqIds] names filters to leave out.
 */
class ServerInfoRequestParams(
    val lang: String,
    val requestFilters: List<String> = emptyList(),
    val enableRss: Boolean = true,
    val queryProducts: Boolean = true,
    val sortOrder: String? = null,
    val skipReqIds: List<String> = emptyList(),
    val includeRoot: Boolean = false,
    val supportedHciMethods: List<HciMethod> = HciMethod.entries,
)
