/*
 * Converts page types into tracking pages and builds PageInfo from tracking data. The target and
 * each referrer go through toTrackingPage, and the zone name is looked up through the optional
 * zone config using the data's zone index.
 */
package talnolor

/**
 * Maps a page type concept into a TrackingPage.
 */
object PageTypeMapper {

    fun toTrackingPage(pageType: PageType?, url: String?): TrackingPageInfo {
        // Both null and UNDEF map to UNDEFINED, and the else branch sends any type not listed here
        // to UNDEFINED as well.
        val type = when(pageType) {
            null -> TrackingPage.UNDEFINED
            PageType.APP_CTX -> TrackingPage.APP_CONTEXT
            PageType.HTML -> TrackingPage.HTML
            PageType.UNDEF -> TrackingPage.UNDEFINED
            PageType.URL_APP -> TrackingPage.URL_INTER_APP
            PageType.URL_EXT -> TrackingPage.URL_EXTERNAL
            PageType.URL_INT -> TrackingPage.URL_INTERNAL
            PageType.URL_INT_EMBEDDED -> TrackingPage.URL_INTERNAL_EMBEDDED
            PageType.URL_INT_OVERLAY -> TrackingPage.URL_INTERNAL_OVERLAY
            PageType.URL_UNIVERSAL -> TrackingPage.URL_UNIVERSAL
            PageType.LIB_TARIFF -> TrackingPage.TARIFF_LIBRARY
            PageType.WEBVIEW_TARIFF -> TrackingPage.TARIFF_WEBVIEW
            PageType.XBOOK_CTX -> TrackingPage.TARIFF_XBOOK
            PageType.POST_REQUEST -> TrackingPage.POST_REQUEST
            PageType.TKTLIB_EOS_PRODDATA -> TrackingPage.EOS_PRODUCT_DATA
            PageType.TKTLIB_EOS_RELDATA -> TrackingPage.EOS_RELATION_DATA
            PageType.TKTLIB_EOS_SERIALDATA -> TrackingPage.EOS_SERIAL_DATA

            else -> TrackingPage.UNDEFINED
        }

        // The url is passed through as given, null included.
        return TrackingPageInfo(type, url)
    }

    fun toPageInfo(data: PageTrackingData, zoneConfig: ZoneConfig?): PageInfo? {
        data.let { fi ->
            val targetInfoTrackingPage = fi.target?.let {
                toTrackingPage(it.type, it.url)
            } ?: return null
            // Referrers keep their order, and an empty list yields an empty list.
            val referrerInfoTrackingPages = fi.referrers.map {
                toTrackingPage(it.type, it.url)
            }

            // Find zone name.
            val zoneName = zoneConfig?.let {
                val zones = it.zones
                // zoneName stays null when the config or its zones are null, or when the element
                // found or its name is null.
                val zone = zones?.let { getElementByProductConfig(it, fi.zoneIndex) } as ZoneEntry?

                zone?.name
            }

            // Label, detail, source and extra are copied from the tracking data without change.
            return PageInfo(
                targetInfoTrackingPage,
                referrerInfoTrackingPages,
                fi.label,
                fi.detail,
                zoneName,
                fi.source,
                fi.extra
            )
        }
    }
}
