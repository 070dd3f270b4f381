package talnolor

/**
 * Parameters of a request: the base of a connection request (TalnolorRequestParams) and, by
 * itself, a station-board request at [startLocation], limited to the stations of [stationFilter].
 * [arrival] asks for arrivals instead of departures; a null [date] means now. [options] holds
 * further options by key, among them the paging state of the last search, which is not encoded.
 */
@kotlinx.serialization.Serializable(with = RequestParamsSerializer::class)
open class RequestParams @JvmOverloads constructor(
    val startLocation: GeoPoint2? = null,
    val date: DateTimeValue? = null,
    val arrival: Boolean = false,
    val productMask: ProductMask? = null,
    val requestOptions: RequestOptions? = null,
    val requestConfig: RequestConfig? = null,
    val stationFilter: List<GeoPoint2> = emptyList(),
) {
    private val optionMap = LinkedHashMap<String, Any?>()

    val options: Map<String, Any?>
        get() = optionMap

    /** The board's location (its start). */
    val location: GeoPoint2? get() = startLocation

    /** Whether the board asks for departures (not arrivals). */
    val isDeparture: Boolean get() = !arrival
    val departure: Boolean get() = isDeparture

    /** A copy at [date]. */
    open fun copy(date: DateTimeValue? = this.date): RequestParams = Builder(this).also { it.date = date }.build()

    /** The server's reference to the connection a search is made around, if any. */
    val resultReference: String?
        get() = optionMap[RESULT_REFERENCE] as String?

    /** Sets the given options; a null value removes one. */
    fun applyOptions(options: Map<String, Any?>) {
        for ((key, value) in options) {
            if (value == null) optionMap.remove(key) else optionMap[key] = value
        }
    }

    /** A copy with the given options applied. */
    open fun applyMap(map: LinkedHashMap<String, Any?>): RequestParams =
        Builder(this).build().apply { applyOptions(map) }

    /** A copy whose start is the location of key "startLocation", when that key is present. */
    open fun withLocationsFromMap(locations: Map<String, GeoPoint2>): RequestParams {
        val builder = Builder(this)
        if (locations.containsKey("startLocation")) {
            builder.startLocation = locations["startLocation"]
        }
        return builder.build()
    }

    /** The anti vias (locations to avoid); connection params have them. */
    open val antiVias: List<GeoPoint2?> get() = emptyList()

    /** The via at [index]; connection params have them. */
    open fun getVia(index: Int): GeoPoint2? = null

    fun encode(flags: Int): String = toEncodedString(flags)

    /** The encoded values by key, locations as [GeoPoint2]; subclasses leave parts out by flags. */
    open fun toMap(flags: Int): LinkedHashMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        if (startLocation != null) map["startLocation"] = startLocation
        if (date != null) map["date"] = date
        map["arrival"] = arrival
        if (productMask != null) map["productMask"] = productMask
        return map
    }

    /** One "key=value" line per entry of [toMap]; [deserialize] reads it back. */
    open fun toEncodedString(flags: Int): String {
        val builder = StringBuilder()
        for ((key, value) in toMap(flags)) {
            val text = when (value) {
                is GeoPoint2 -> value.name
                is Boolean -> if (value) "1" else "0"
                else -> value.toString()
            }
            builder.append(key).append('=').append(text).append('\n')
        }
        return builder.toString()
    }

    open class Builder(rp: RequestParams?) {
        var startLocation: GeoPoint2? = rp?.startLocation
        var date: DateTimeValue? = rp?.date
        var arrival: Boolean = rp?.arrival ?: false
        var productMask: ProductMask? = rp?.productMask
        var requestOptions: RequestOptions? = rp?.requestOptions
        var requestConfig: RequestConfig? = rp?.requestConfig
        var stationFilter: List<GeoPoint2> = rp?.stationFilter ?: emptyList()
        val options = LinkedHashMap<String, Any?>(rp?.options ?: emptyMap())

        /** The server's context of the last search. */
        var requestContext: String?
            get() = options[REQUEST_CONTEXT] as String?
            set(value) { options[REQUEST_CONTEXT] = value }

        /** The server's context for earlier/later results of the last search. */
        var scrollContext: String?
            get() = options[SCROLL_CONTEXT] as String?
            set(value) { options[SCROLL_CONTEXT] = value }

        var resultReference: String?
            get() = options[RESULT_REFERENCE] as String?
            set(value) { options[RESULT_REFERENCE] = value }

        /** Takes the values of an encoded text (see [deserialize]); a missing key clears its value. */
        open fun applyMap(map: Map<String, @JvmSuppressWildcards Any?>): Builder = apply {
            startLocation = LocationStrings.parse(map["startLocation"] as String?)
            date = (map["date"] as String?)?.let { DateTimeValue.parse(it) }
            arrival = map["arrival"] == "1"
            productMask = (map["productMask"] as String?)?.let { ProductMask.parse(it) }
        }

        /** An encoded text of connection params ("type=0"), which [build] gives back as such. */
        private var connection: Map<String, Any?>? = null

        fun setOptions(options: Map<String, Any?>): Builder = applyMap(options).also { connection = options.takeIf { it["type"] == "0" } }

        open fun build(): RequestParams = connection?.let { TalnolorRequestParams.Builder().applyMap(it).build() }
            ?: RequestParams(startLocation, date, arrival, productMask, requestOptions, requestConfig, stationFilter).apply {
                applyOptions(this@Builder.options)
            }
    }

    companion object {
        private const val REQUEST_CONTEXT = "requestContext"
        private const val SCROLL_CONTEXT = "scrollContext"
        private const val RESULT_REFERENCE = "resultReference"

        /** [deserialize] of a stored text; null for none. */
        @JvmStatic
        fun parse(s: String?): RequestParams? = s?.let { deserialize(it) }

        /** Reads the text of [toEncodedString]; the line "type=0" marks connection params. */
        @JvmStatic
        fun deserialize(s: String): RequestParams? {
            val map = LinkedHashMap<String, Any?>()
            for (line in s.lines()) {
                val at = line.indexOf('=')
                if (at > 0) map[line.substring(0, at)] = line.substring(at + 1)
            }
            if (map.isEmpty()) return null
            val builder = if (map["type"] == "0") TalnolorRequestParams.Builder() else Builder(null)
            return builder.applyMap(map).build()
        }
    }
}

/** Request params as their encoded text (see [RequestParams.toEncodedString]), e.g. in a cached board. */
object RequestParamsSerializer : kotlinx.serialization.KSerializer<RequestParams> {
    override val descriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor("talnolor.RequestParams", kotlinx.serialization.descriptors.PrimitiveKind.STRING)

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: RequestParams) = encoder.encodeString(value.toEncodedString(0))

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): RequestParams =
        RequestParams.deserialize(decoder.decodeString()) ?: RequestParams()
}
