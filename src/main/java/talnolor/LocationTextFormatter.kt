package talnolor

/** The texts of a location's details. */
object LocationTextFormatter {
    /** The text of [location] under [code] (TE its phone number, PRICING_DESCRIPTION its prices), null without one. */
    fun format(location: GeoPoint2, code: String): String? = location.infoTexts[code]?.trim()?.takeIf { it.isNotEmpty() }
}
