package talnolor

/** The kind of a page as the server's page configuration names it. */
enum class PageType {
    APP_CTX, HTML, UNDEF, URL_APP, URL_EXT, URL_INT, URL_INT_EMBEDDED, URL_INT_OVERLAY, URL_UNIVERSAL,
    LIB_TARIFF, WEBVIEW_TARIFF, XBOOK_CTX, POST_REQUEST, TKTLIB_EOS_PRODDATA, TKTLIB_EOS_RELDATA, TKTLIB_EOS_SERIALDATA,
}

/** The kind of a page as page tracking reports it (PageTypeMapper). */
enum class TrackingPage {
    UNDEFINED, APP_CONTEXT, HTML, URL_INTER_APP, URL_EXTERNAL, URL_INTERNAL, URL_INTERNAL_EMBEDDED, URL_INTERNAL_OVERLAY,
    URL_UNIVERSAL, TARIFF_LIBRARY, TARIFF_WEBVIEW, TARIFF_XBOOK, POST_REQUEST, EOS_PRODUCT_DATA, EOS_RELATION_DATA, EOS_SERIAL_DATA,
}

/** A tracked page: its kind and URL. */
data class TrackingPageInfo(val type: TrackingPage, val url: String?)

/** A page as the configuration gives it: its kind and URL. */
class PageRef(val type: PageType?, val url: String?)

/** What is known of a page view: the page shown ([target]), the pages it came from, its zone (index into the zone configuration) and texts. */
class PageTrackingData(
    val target: PageRef?,
    val referrers: List<PageRef>,
    val zoneIndex: Int?,
    val label: String?,
    val detail: String?,
    val source: String?,
    val extra: String?,
)

/** A zone of the page configuration. */
class ZoneEntry(val name: String?)

/** The zones of the page configuration. */
class ZoneConfig(val zones: List<ZoneEntry>?)

/** A page view as tracking reports it: the page, the pages it came from, its texts and zone name. */
data class PageInfo(
    val target: TrackingPageInfo,
    val referrers: List<TrackingPageInfo>,
    val label: String?,
    val detail: String?,
    val zoneName: String?,
    val source: String?,
    val extra: String?,
)

/** The entry of [list] at [index]; null without an index or past the end. */
fun <T> getElementByProductConfig(list: List<T>, index: Int?): T? = index?.let { list.getOrNull(it) }
